/*
 * Common base for the app's screens. It wraps each content layout in a base layout with notch and
 * content containers, hides the navigation bar on resume, pins resources to a default
 * configuration and kills the process if the shared app context is missing. A counted wait screen
 * lets overlapping tasks share one loading dialog, which is restored on resume while the count
 * stays above zero.
 */
package app.tasks;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import java.util.concurrent.atomic.AtomicInteger;

import app.ads.banner.BannerAdActivity;
import app.clicks.AppUtils;
import app.common.CommonUtils;
import app.dialog.WaitDialog;
import app.window.WindowAttachListener;
import app.window.WindowAttachManager;

public abstract class BaseActivity extends BannerAdActivity {

    private static final String SAVE_KEY_WAITING_USER_RATE_FOR_FREE_TRIAL = "SAVE_KEY_WAITING_USER_RATE_FOR_FREE_TRIAL";

    /**
     * Simple class name of the concrete subclass, used as the log tag.
     */
    public final String TAG;

    public FrameLayout mNotchContainer;
    public FrameLayout mContentContainer;
    private WaitDialog loadingDialog;

    public BaseActivity() {
        TAG = getClass().getSimpleName();
    }

    public final Context getContext() {
        return this;
    }

    public final ViewGroup getRootView() {
        Window window = getWindow();
        return window.getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Resets the configuration to defaults on every call, so the font scale is forced back to 1
     * and user display settings do not change text sizes.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also checked in onResume, so a screen restored without the shared context exits before
        // using it.
        checkAppContextNull();
    }

    public void onDestroy() {
        super.onDestroy();
        App.eventBusDef().unregister(this);
    }

    public void onResume() {
        super.onResume();
        checkAppContextNull();
        hideNavgationBar();
        checkLoadingDialog();
    }

    private void checkAppContextNull() {
        if (CommonUtils.appContext == null) {//出现异常 应直接重启
            AppUtils.reportEvent("DEBUG", "context null");
            App.killSelf();
        }
    }

    /**
     * Re-syncs the dialog with the count after resume: it is shown while any wait is pending and
     * dismissed and dropped otherwise. A failed show clears the reference so the next call creates
     * a fresh dialog.
     */
    private void checkLoadingDialog() {
        if (setWaitScreenCount.get() > 0) {
            if (loadingDialog == null) {
                loadingDialog = new WaitDialog(this);
            }
            try {
                loadingDialog.show();
            } catch (Exception e) {
                Log.e(TAG, "checkLoadingDialog: ", e);
                loadingDialog = null;
            }
        } else {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "checkLoadingDialog: ", e);
                }
                loadingDialog = null;
            }
        }
    }

    /**
     * Adds the hide-navigation and immersive-sticky bits to the current flags and installs a
     * listener that reapplies them each time the system changes visibility. Each call replaces the
     * previous listener.
     */
    public void hideNavgationBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // 隐藏屏幕底部导航栏
        decorView.setSystemUiVisibility(uiOptions);

        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiListener(decorView));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A new attach-state listener is added on each focus gain, tying the decor view to the
        // shared WindowAttachManager.
        if (hasFocus) {
            WindowAttachManager attachManager = WindowAttachManager.getInstance();
            getWindow().getDecorView().addOnAttachStateChangeListener(new WindowAttachListener(attachManager, this));
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Inflates the base layout instead of the given one, then inflates layoutResID into the
     * content container, so findViewById still finds the child's views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_notch_compat_base);

        mNotchContainer = findViewById(R.id.notch_container);
        mNotchContainer.setTag("notch_container");
        mContentContainer = findViewById(R.id.content_container);

        onBindContentContainer(layoutResID);
    }

    /**
     * Same wrapping as the resource version, with the given view added as the content container's
     * child.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_notch_compat_base);

        mNotchContainer = findViewById(R.id.notch_container);
        mNotchContainer.setTag("notch_container");

        mContentContainer = findViewById(R.id.content_container);
        mContentContainer.addView(view);
    }

    /**
     * 绑定子布局
     *
     * @param layoutResId 子布局资源ID
     */
    private void onBindContentContainer(int layoutResId) {
        LayoutInflater.from(this).inflate(layoutResId, mContentContainer, true);
    }


    /**
     * Number of outstanding setWaitScreen(true) calls; the dialog stays up while it is above zero.
     */
    private AtomicInteger setWaitScreenCount = new AtomicInteger();

    /**
     * Calls nest. Two true calls raise the count to 2; one false lowers it to 1 and keeps the
     * dialog; a second false reaches 0 and dismisses it. A false at count 0 does nothing, so the
     * count never goes negative.
     */
    public void setWaitScreen(boolean isIn) {
        Log.e(TAG, "setWaitScreen: "+isIn+"  "+setWaitScreenCount);
        if (isIn) {
            setWaitScreenCount.incrementAndGet();
            Log.e(TAG, "setWaitScreen: incrementAndGet :" + setWaitScreenCount);
            if (loadingDialog == null) {
                loadingDialog = new WaitDialog(this);
            }
            try {
                loadingDialog.show();
            } catch (Exception e) {
                Log.e(TAG, "setWaitScreen: ", e);
                loadingDialog = null;
            }
        } else {
            if (setWaitScreenCount.get() > 0) {
                if (setWaitScreenCount.decrementAndGet() == 0) {
                    if (loadingDialog != null) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            Log.e(TAG, "setWaitScreen: ", e);
                        }
                        loadingDialog = null;
                    }
                }
                Log.e(TAG, "setWaitScreen: decrementAndGet :" + setWaitScreenCount);
            }
        }
    }
}
