/*
 * Runs a floating overlay that shows a "Data" badge and a text line for events over other apps.
 * onCreate builds the overlay window and stores its window manager, root layout, layout params and
 * both text views in the DisplayManager singleton, then registers a broadcast receiver for the
 * service's operation action. onDestroy removes the overlay, clears the singleton and unregisters
 * the receiver, so the next start builds everything again.
 */
package com.prilaren.googleanalysis.debug.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import java.util.Objects;

import app.common.CommonUtils;
import app.debugmenu.DebugMenuTrigger;
import debugview.DisplayManager;
import floatview.receiver.FloatViewReceiver;

/**
 * 悬浮窗显示事件的service
 */
public class FloatViewService extends Service {

    public FloatViewReceiver eventReceiver;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onCreate() {
        Log.e("FloatViewService", "onCreate: ");
        // With the debug menu off, the service stops itself at once and builds no overlay or
        // receiver.
        if (!DebugMenuTrigger.enabled) {
            stopSelf();
        } else {
            DisplayManager displayManager = DisplayManager.getInstance();
            Objects.requireNonNull(displayManager);
            Context context = CommonUtils.appContext;
            // The overlay is built only when the application context is set. The receiver below is
            // registered either way.
            if (context != null) {
                displayManager.service = this;
                displayManager.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                displayManager.windowManager.getDefaultDisplay().getSize(point);
                displayManager.rootLayout = new LinearLayout(CommonUtils.appContext);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                displayManager.layoutParams = params;
                // overlay window type depends on the API level
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                // Not focusable, so key input keeps going to the app underneath the overlay.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.RGBA_8888;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.x = 0;
                // Starts the overlay below the center by 40% of the screen height, since gravity
                // is CENTER; for example, a height of 2000 px gives y = 800.
                params.y = (int) (point.y * 0.4F);
                params.gravity = Gravity.CENTER;
                displayManager.rootLayout.setGravity(Gravity.CENTER);
                displayManager.rootLayout.setOrientation(LinearLayout.VERTICAL);
                displayManager.windowManager.addView(displayManager.rootLayout, displayManager.layoutParams);

                displayManager.dataView = new TextView(CommonUtils.appContext);
                displayManager.dataView.setText("Data");
                displayManager.dataView.setBackground(CommonUtils.appContext.getResources().getDrawable(R.drawable.shape_event_float_bg));
                displayManager.dataView.setTextColor(Color.BLACK);
                displayManager.dataView.setGravity(Gravity.CENTER);
                // The data badge is a fixed 70 dp square, converted to pixels.
                LinearLayout.LayoutParams dataParams = new LinearLayout.LayoutParams(DisplayManager.dpToPx(70.0F), DisplayManager.dpToPx(70.0F));
                displayManager.rootLayout.addView(displayManager.dataView, dataParams);

                displayManager.eventView = new TextView(CommonUtils.appContext);
                displayManager.eventView.setBackgroundColor(Color.parseColor("#FFEB3B"));
                displayManager.eventView.setTextColor(Color.BLACK);
                displayManager.eventView.setGravity(Gravity.CENTER);
                // Event text wraps at 60% of the screen width, so a 1080 px wide screen gives a
                // maximum of 648 px.
                displayManager.eventView.setMaxWidth((int) (point.x * 0.6F));
                LinearLayout.LayoutParams eventParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                displayManager.rootLayout.addView(displayManager.eventView, eventParams);
                // Touches on the whole overlay go to the display manager's listener.
                displayManager.rootLayout.setOnTouchListener(displayManager.touchListener);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_float_service_op");
            eventReceiver = new FloatViewReceiver(this);
            // The receiver takes this service, so broadcasts with the action
            // "action_float_service_op" can act on it.
            registerReceiver(eventReceiver, filter);
        }
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Log.e("FloatViewService", "onDestroy: ");
        super.onDestroy();
        DisplayManager displayManager = DisplayManager.getInstance();
        ViewManager windowManager = displayManager.windowManager;
        if (windowManager != null) {
            LinearLayout rootLayout = displayManager.rootLayout;
            if (rootLayout != null) {
                // The overlay view must be taken out of the window manager, or its window outlives
                // the service.
                windowManager.removeView(rootLayout);
            }
        }
        // Dropping the singleton means the next getInstance call gives a fresh manager with none
        // of these views.
        DisplayManager.instance = null;
        displayManager.service = null;
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
        }
    }
}
