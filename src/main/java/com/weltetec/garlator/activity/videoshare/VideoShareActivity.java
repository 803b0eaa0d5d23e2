/*
 * Shows share previews for one video in a ViewPager2, with previous and next buttons that treat
 * pages 0 and 2 as the ends, and handles the results of the screens it opens. Callers launch it
 * through start, which passes the video path as an intent extra. onCreate binds the layout, quits
 * on an empty path, and wires the adapter, the navigation listeners and the page callback, each of
 * which holds this activity. openSampleImage and onActivityResult pair up through request code 80
 * to show and hide binding.mainView around the sample-image screen. A Google sign-in result under
 * request code 0 becomes a GoogleAccount handed to a background TaskDispatcher, and onDestroy
 * tears down the lazily built sign-in and drive helpers.
 */
package com.weltetec.garlator.activity.videoshare;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.accarunit.slowmotion.cn.R;
import com.github.mmin18.widget.RealtimeBlurView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.play.core.assetpacks.u1_2;
import com.weltetec.garlator.manager.googledrive.GoogleAccount;

import app.tasks.BaseActivity;

import app.binding.BlurPanelBinding;

import app.googledrive.DriveClientFactory;
import app.googledrive.GoogleDriveManager;

import storage.FrameListenerHolder;

import app.tasks3.TaskDispatcher;

import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

import videoshare.NavClickListener;
import videoshare.PageChangeListener;

import views.ViewLookup;

import java.util.Objects;

public class VideoShareActivity extends BaseActivity {

    /**
     * Request code that onActivityResult reads as a Google sign-in result, whose data it parses
     * into a GoogleAccount.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN = 0;

    /**
     * Video path from the launch extra. When it is null or empty, onCreate finishes the activity
     * before any adapter is set.
     */
    public String sharePath;

    /**
     * Set only after onCreate finds every required view, which is why the other methods null-check
     * it.
     */
    public BlurPanelBinding binding;
    public VideoShareAdapter previewAdapter;
    /**
     * Created lazily by getGoogleSignInManager and cleared in onDestroy after its client is signed
     * out.
     */
    public DriveClientFactory googleSignInManager;
    /**
     * Created lazily by getCacheManager; onDestroy drops its references and then nulls it.
     */
    public GoogleDriveManager cacheManager;

    /**
     * The activity is started for result with request code 70, so the calling activity, not this
     * one, receives the result when this screen finishes.
     */
    public static void start(Activity context, String videoPath) {
        Intent intent = new Intent(context, VideoShareActivity.class);
        intent.putExtra("input_key_video_share_path", videoPath);
        context.startActivityForResult(intent, 70);
    }

    /**
     * Static helper that takes the activity explicitly. It reveals binding.mainView first, and
     * onActivityResult hides it again when request 80 returns, whatever the result code.
     */
    public static void openSampleImage(VideoShareActivity activity,int imageType){
        if (activity.binding != null) {
            activity.binding.mainView.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(activity, VideoShareSampleImageActivity.class);
        intent.putExtra("input_key_image_type", imageType);
        activity.startActivityForResult(intent, 80);
    }

    /**
     * Builds the drive manager on first use from the shared FrameListenerHolder's cache directory,
     * creating that singleton with the arguments 4 and null if no instance exists yet. Later calls
     * return the same manager until onDestroy clears it.
     */
    public final GoogleDriveManager getCacheManager() {
        if (cacheManager == null) {
            if (FrameListenerHolder.instance == null) {
                FrameListenerHolder.instance = new FrameListenerHolder(4, null);
            }
            cacheManager = new GoogleDriveManager(FrameListenerHolder.instance.cacheDir);
        }
        return cacheManager;
    }

    /**
     * Creates the sign-in factory around this activity only once. onActivityResult goes through
     * this getter, so the factory exists before its client is read.
     */
    public final DriveClientFactory getGoogleSignInManager() {
        if (googleSignInManager == null) {
            googleSignInManager = new DriveClientFactory(this);
        }
        return googleSignInManager;
    }

    /**
     * Reads the pager's current page. subtitleView is hidden on page 0 and titleView on page 2;
     * any other page, for example page 1, shows both. onCreate calls this once for the starting
     * page.
     */
    public final void updateNavButtons() {
        if (binding != null) {
            int position = ((ViewPager2) binding.detailView).getCurrentItem();
            binding.subtitleView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            binding.titleView.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only request codes 80 and 0 are handled; any other code is ignored after the super call.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80) {
            if (binding!=null) {
                binding.mainView.setVisibility(View.INVISIBLE);
            }
        } else if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // The getter never returns null, so this check only forces the factory to exist
                // before its client is read below.
                Objects.requireNonNull(getGoogleSignInManager());
                // Stays null when data is null, when sign-in throws, or when the account has no
                // email. The task below still starts in each of these cases, with a null account.
                GoogleAccount googleAccount = null;
                if (data != null) {
                    try {
                        // getResult rethrows the failed sign-in's ApiException. It is only
                        // logged, and the user is not told.
                        GoogleSignInAccount signedIn = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                        Account account;
                        // An account without an email yields no GoogleAccount.
                        if (signedIn != null && signedIn.getEmail() != null) {
                            account = new Account(signedIn.getEmail(), "com.google");
                        } else {
                            account = null;
                        }
                        if (account != null) {
                            // Copies the email and the fixed "com.google" type from the platform
                            // Account into the app's own account type.
                            googleAccount = new GoogleAccount(account.name, account.type);
                        }
                    } catch (ApiException e) {
                        Log.e("MyGoogleSignIn", "signInResult:failed", e);
                    }
                }
                // signOut runs for both success and failure, before the wait screen and task start,
                // so the next sign-in asks for the account again.
                GoogleSignInClient client = getGoogleSignInManager().client;
                if (client != null) {
                    client.signOut();
                }

                // The wait screen is shown before the dispatcher is queued on TaskRunner, with
                // this activity and the possibly null account passed to it.
                setWaitScreen(true);
                TaskRunner.execute(new TaskDispatcher(this, googleAccount, 17));
            } else {
                // Any result code other than RESULT_OK, such as a cancelled sign-in, shows the
                // upload-failure toast and starts no task.
                ToastUtils.showShortToast(getString(R.string.video_upload_fail));
            }
        }
    }

    /**
     * Looks up each required view in a fixed order and records its id in missingId before each
     * lookup; the first null stops the chain and falls through to the exception at the end. For
     * example, if backBtn and blur_mask_view are found but nextBtn is not, missingId is
     * R.id.nextBtn and the message names that resource.
     */
    @Override
    public final void onCreate(Bundle bk) {
        super.onCreate(bk);

        View view = getLayoutInflater().inflate(R.layout.activity_video_share, null, false);
        int missingId = R.id.backBtn;
        ImageView backBtn = (ImageView) ViewLookup.findChildViewById(view, R.id.backBtn);
        if (backBtn != null) {
            missingId = R.id.blur_mask_view;
            RealtimeBlurView blurView = (RealtimeBlurView) ViewLookup.findChildViewById(view, R.id.blur_mask_view);
            if (blurView != null) {
                missingId = R.id.nextBtn;
                View nextBtn = ViewLookup.findChildViewById(view, R.id.nextBtn);
                if (nextBtn != null) {
                    missingId = R.id.previousBtn;
                    View previousBtn = ViewLookup.findChildViewById(view, R.id.previousBtn);
                    if (previousBtn != null) {
                        missingId = R.id.topColumnRL;
                        RelativeLayout topColumn = (RelativeLayout) ViewLookup.findChildViewById(view, R.id.topColumnRL);
                        if (topColumn != null) {
                            missingId = R.id.viewPager;
                            ViewPager2 viewPager = (ViewPager2) ViewLookup.findChildViewById(view, R.id.viewPager);
                            if (viewPager != null) {
                                binding = new BlurPanelBinding((RelativeLayout) view, backBtn, blurView, nextBtn,
                                        previousBtn, topColumn, viewPager);
                                // The content view is set before the path check, so a bad extra
                                // finishes an activity that already has its layout.
                                setContentView(binding.getRoot());

                                sharePath = getIntent().getStringExtra("input_key_video_share_path");
                                if (sharePath == null || sharePath.equals("")) {
                                    finish();
                                    return;
                                }

                                // The path is set on the adapter before the adapter is attached,
                                // so it is in place before the pager can bind any page.
                                previewAdapter = new VideoShareAdapter(this);
                                previewAdapter.videoPath = sharePath;
                                ((ViewPager2) binding.detailView).setAdapter(previewAdapter);

                                // Sets the buttons for the starting page before the page-change
                                // callback is registered.
                                updateNavButtons();

                                // One shared listener, which holds this activity, is set on
                                // iconView, subtitleView and titleView.
                                NavClickListener navClickListener = new NavClickListener(this);
                                binding.iconView.setOnClickListener(navClickListener);
                                binding.subtitleView.setOnClickListener(navClickListener);
                                binding.titleView.setOnClickListener(navClickListener);
                                ((ViewPager2) binding.detailView).registerOnPageChangeCallback(new PageChangeListener(this));
                                // Assigned last, after the adapter is already attached to the
                                // pager.
                                this.previewAdapter.listener = new PreviewItemListener(this);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns missingId into the
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Recycles the adapter's thumbnail as the screen closes, unless it is null or already
        // recycled.
        if (previewAdapter != null) {
            Bitmap bitmap = previewAdapter.thumbnail;
            if (bitmap != null && !bitmap.isRecycled()) {
                previewAdapter.thumbnail.recycle();
            }
        }
        // Signs the client out, then drops both the client and the factory references.
        if (googleSignInManager != null) {
            GoogleSignInClient client = googleSignInManager.client;
            if (client != null) {
                client.signOut();
                googleSignInManager.client = null;
            }
            googleSignInManager = null;
        }
        // Clears the drive manager's credential and directory references, then releases the
        // manager.
        if (cacheManager != null) {
            u1_2 task = cacheManager.credential;
            if (task != null) {
                task.a = 2;
                cacheManager.credential = null;
            }
            cacheManager.dir = null;
            cacheManager.credential = null;
            cacheManager = null;
        }
        super.onDestroy();
    }
}
