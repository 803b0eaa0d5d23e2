/*
 * Builds and sends a refund request. onCreate binds the views, wires the listeners, asks the
 * server for the reason list and loads saved data on a background thread. Every text change and
 * added deal picture reruns isFormValid(false) to set the submit button's selected state. submit
 * writes the form as JSON under storageDir/adrefund, sets REFUND_HISTORY and starts
 * StartUploadsTask. submitRefund posts the fields and the uploaded addresses; on success it clears
 * REFUND_HISTORY, sets SHOW_REFUND_ENTRY and finishes with RESULT_OK. Pictures picked from the
 * gallery are copied into adrefund/pics and shown in one of two rows, each capped at MAX_PICS.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;
import com.prilaren.feedback.refund.model.WechatRefund;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import app.feedback.RefundDealGridSizer;
import app.feedback.RefundDeleteImageClick;
import app.feedback.RefundDeleteImageClickAlt;
import app.feedback.RefundInputWatcher;
import app.feedback.RefundPhotoGridSizer;
import app.feedback.RefundReasonResponseCallback;
import app.feedback.ShowSubmitErrorTask;
import app.feedback.StartUploadsTask;
import app.image.KeyboardVisibilityListener;
import app.player3.PlayerTask;
import feedback.http.HttpHelper;
import feedback.refund.RefundManager;
import files.FileUtil;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;

/**
 * The refund request form: a reason picked from the server's list, its details, pictures of the
 * order (deal pictures, at least one) and of anything else, the order number, amount and WeChat
 * id. Submitting uploads the deal pictures, then the others, then sends the form. The form is kept
 * as a draft until the server has it; FROM_TYPE 1 fills it from a refund handed in the intent.
 */
public class RefundFormActivity extends Activity {
    /** The most pictures in each group. */
    public static final int MAX_PICS = 3;
    /**
     * PickClick passes these request codes to startActivityForResult, and onActivityResult uses
     * them to choose the group the copied picture joins.
     */
    public static final int REQUEST_DEAL_PIC = 1;
    public static final int REQUEST_OTHER_PIC = 2;

    public ViewGroup rootView;
    public TextView reasonText;
    public TextView reasonDisplay;
    public View reasonPanel;
    public LinearLayout reasonContainer;
    public View duplicateChargeRow;
    public EditText reasonDetailInput;
    public TextView reasonDetailCount;
    public LinearLayout dealPicsContainer;
    public TextView dealPicsCountText;
    public View dealPicsAddButton;
    public LinearLayout otherPicsContainer;
    public TextView otherPicsCountText;
    public View otherPicsAddButton;
    public EditText orderNumberText;
    public EditText orderMoneyInput;
    public View orderMoneyClear;
    public EditText wxidText;
    public View submitButton;
    public View progressView;
    public View focusedInput;

    /**
     * Edge in pixels of each square picture view; addPicView uses the value as both width and
     * height.
     */
    public int dealPicsSize;
    public int otherPicsSize;
    /** Each group's pictures: the picture view's tag, and the file's path. */
    public final Map<Object, String> dealPicsTags = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so the paths reach refundData.dealPics and otherPics in
     * the order they were added. Each key is a new Object per view, so two pictures with the same
     * path still get separate entries.
     */
    public final Map<Object, String> otherPicsTags = new LinkedHashMap<>();
    /** The upload batches: the deal pictures go first, then the others. */
    public final Map<Object, String> pendingImages = dealPicsTags;
    /**
     * These fields point to the same map instances as the group maps, not copies, so adding or
     * removing a picture in a group changes the matching upload batch at once.
     */
    public final Map<Object, String> imagePaths = otherPicsTags;
    /**
     * submitRefund sends uploadedImageUrls as dealPics and uploadedUrls as otherPics, each encoded
     * as a JSON array.
     */
    public final List<String> uploadedImageUrls = new ArrayList<>();
    public final List<String> uploadedUrls = new ArrayList<>();
    public final Semaphore uploadPermits = new Semaphore(2);
    /** Set by the first failed upload; later callbacks then neither report nor submit. */
    public volatile boolean failed;

    public int fromType;
    public SharedPreferences prefs;
    public String storageDir;
    public String cacheDir;
    public WechatRefund refundData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_form);
        // The draft and the picture copies are kept in the files directory, not the cache
        // directory.
        storageDir = getFilesDir().getAbsolutePath();
        cacheDir = getCacheDir().getAbsolutePath();
        rootView = findViewById(R.id.root_view);
        reasonText = findViewById(R.id.tv_reason);
        reasonDisplay = findViewById(R.id.tv_reason_display);
        reasonPanel = findViewById(R.id.ll_reason_panel);
        reasonContainer = findViewById(R.id.ll_reason_container);
        duplicateChargeRow = findViewById(R.id.tv_duplicate_charge);
        reasonDetailInput = findViewById(R.id.et_reason_detail);
        reasonDetailCount = findViewById(R.id.tv_reason_detail_count);
        dealPicsContainer = findViewById(R.id.ll_deal_pics);
        dealPicsCountText = findViewById(R.id.tv_deal_pics_count);
        dealPicsAddButton = findViewById(R.id.iv_deal_pics_add);
        otherPicsContainer = findViewById(R.id.ll_other_pics);
        otherPicsCountText = findViewById(R.id.tv_other_pics_count);
        otherPicsAddButton = findViewById(R.id.iv_other_pics_add);
        orderNumberText = findViewById(R.id.et_order_number);
        orderMoneyInput = findViewById(R.id.et_order_money);
        orderMoneyClear = findViewById(R.id.iv_order_money_clear);
        wxidText = findViewById(R.id.et_wxid);
        submitButton = findViewById(R.id.tv_submit);
        progressView = findViewById(R.id.progress_view);
        // The counters start at 0. addDealPicView and addOtherPicView refresh the picture counts,
        // and the text watcher refreshes the detail count.
        dealPicsCountText.setText(getString(R.string.img_dvi_num, 0));
        otherPicsCountText.setText(getString(R.string.img_dvi_num, 0));
        reasonDetailCount.setText(getString(R.string.text_details_num, 0));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the panel: it opens when it is GONE or INVISIBLE and closes when
                // it is visible.
                toggleReasonPanel(reasonPanel.getVisibility() != View.VISIBLE);
            }
        });
        dealPicsAddButton.setOnClickListener(new PickClick(REQUEST_DEAL_PIC));
        otherPicsAddButton.setOnClickListener(new PickClick(REQUEST_OTHER_PIC));
        orderMoneyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderMoneyInput.setText("");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // One watcher is shared by all four inputs. Whichever input changes, it refreshes the
        // detail counter and the submit button state, and shows no toast because showTips is
        // false.
        TextWatcher validator = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                reasonDetailCount.setText(getString(R.string.text_details_num, reasonDetailInput.getText().length()));
                submitButton.setSelected(isFormValid(false));
            }
        };
        // Remembers the last input that gained focus. Losing focus does not clear it, so it always
        // holds the most recently focused field.
        View.OnFocusChangeListener focusTracker = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedInput = v;
                }
            }
        };
        for (EditText input : new EditText[]{reasonDetailInput, orderNumberText, orderMoneyInput, wxidText}) {
            input.addTextChangedListener(validator);
            input.setOnFocusChangeListener(focusTracker);
        }
        new KeyboardVisibilityListener(getWindow().getDecorView(), new RefundInputWatcher(this));
        dealPicsContainer.post(new RefundDealGridSizer(this));
        otherPicsContainer.post(new RefundPhotoGridSizer(this));
        // The reason list arrives asynchronously, and its callback gets null when the request or
        // the parsing fails.
        requestReasons();
        // Reads the draft or the handed-in refund off the UI thread, then fills the form.
        new Thread(new PlayerTask(this, 27)).start();
    }

    /**
     * showUploadError and submitRefund's success path use this to run view work on the UI thread
     * from inside request callbacks.
     */
    public final void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public final void toggleReasonPanel(boolean show) {
        reasonPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the form can be sent: a reason, at least one deal picture, the order number, an
     * amount above zero and the WeChat id. showTips tells the user when it cannot.
     */
    public final boolean isFormValid(boolean showTips) {
        // The order number and wxid are trimmed, so input made only of spaces fails. For the
        // amount, "0.00" parses to 0 and fails, "abc" becomes 0 in parseMoney and fails, and
        // "12.5" passes.
        boolean valid = !TextUtils.isEmpty(reasonText.getText())
                && !dealPicsTags.isEmpty()
                && !TextUtils.isEmpty(orderNumberText.getText().toString().trim())
                && parseMoney() > 0f
                && !TextUtils.isEmpty(wxidText.getText().toString().trim());
        if (!valid && showTips) {
            Toast.makeText(this, R.string.refund_form_incomplete, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * Empty or non-numeric input gives 0, which isFormValid rejects. Float.parseFloat also accepts
     * "1e3" (1000) and "NaN", and since NaN > 0 is false, NaN fails too.
     */
    private float parseMoney() {
        try {
            return Float.parseFloat(orderMoneyInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Keeps the form as a draft, then uploads its pictures; the last upload sends the form. */
    public final void submit() {
        if (!isFormValid(true)) {
            return;
        }
        // A new WechatRefund is built on each submit. submitRefund reads it on the upload thread,
        // so it must be filled before that thread starts.
        refundData = new WechatRefund();
        refundData.refundReason = reasonText.getText().toString();
        refundData.refundReasonDetail = reasonDetailInput.getText().toString();
        refundData.wxorderNum = orderNumberText.getText().toString().trim();
        refundData.wxorderMoney = parseMoney();
        refundData.wxid = wxidText.getText().toString().trim();
        // These are copies of the current paths, so later picture changes do not alter the saved
        // draft.
        refundData.dealPics = new ArrayList<>(dealPicsTags.values());
        refundData.otherPics = new ArrayList<>(otherPicsTags.values());
        FileUtil.createDirs(storageDir + "/adrefund");
        // The draft is written before any upload, so a failed upload still leaves it on disk.
        // REFUND_HISTORY stays true until the server accepts the request.
        FileUtil.writeText(JsonUtil.toJson(refundData), storageDir + "/adrefund/" + "wxrefund.json");
        getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).edit().putBoolean("REFUND_HISTORY", true).apply();
        progressView.setVisibility(View.VISIBLE);
        // Reset here so that a retry after a failed run can report errors and submit again.
        failed = false;
        new Thread(new StartUploadsTask(this)).start();
    }

    /** Sends the form with the uploaded pictures' addresses. Runs on an upload's thread. */
    public final void submitRefund() {
        RefundManager manager = RefundManager.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", manager.appId);
        params.put("token", manager.getToken());
        params.put("refundReason", refundData.refundReason);
        params.put("refundReasonDetail", refundData.refundReasonDetail);
        params.put("wxorderNum", refundData.wxorderNum);
        // The amount is sent in Float.toString form, so 12.5 becomes "12.5" and 10 becomes "10.0".
        params.put("wxorderMoney", String.valueOf(refundData.wxorderMoney));
        params.put("wxid", refundData.wxid);
        params.put("dealPics", JsonUtil.toJson(uploadedImageUrls));
        params.put("otherPics", JsonUtil.toJson(uploadedUrls));
        // On success, view work is posted through runOnUi before any view is touched; on error,
        // showUploadError also posts to the UI thread.
        HttpHelper.instance.request(getString(R.string.feedback_server_url) + "guest/refund/apply", params, new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress(RefundFormActivity.this);
                        // The server has the request: the draft is done, and the feedback screen
                        // shows the way to its progress from now on.
                        getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).edit()
                                .putBoolean("REFUND_HISTORY", false)
                                .putBoolean("SHOW_REFUND_ENTRY", true)
                                .apply();
                        // RESULT_OK tells the screen that launched this form that the refund was
                        // filed.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onError(HttpError error, String errorMsg) {
                showUploadError(RefundFormActivity.this, error);
            }
        });
    }

    private void requestReasons() {
        final RefundReasonResponseCallback callback = new RefundReasonResponseCallback(this);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("appId", RefundManager.getInstance().appId);
        HttpHelper.instance.request(getString(R.string.feedback_server_url) + "guest/list/refund/reason", params, new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                // A body that fails to parse is logged and then treated like a network error, so
                // the callback gets null in both cases.
                WechatRefundReasonResponse response = null;
                try {
                    response = JsonUtil.fromJson(body, WechatRefundReasonResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(response);
            }

            @Override
            public void onError(HttpError error, String errorMsg) {
                callback.onResult(null);
            }
        });
    }

    public static void dismissProgress(RefundFormActivity activity) {
        activity.progressView.setVisibility(View.GONE);
    }

    public static void showUploadError(RefundFormActivity activity, HttpError error) {
        activity.runOnUi(new ShowSubmitErrorTask(activity, error));
    }

    /** Where the picture uploaded to url is kept on this device. */
    public static String resolvePicPath(RefundFormActivity activity, String url) {
        // Only the url's last path segment is kept. For example, .../upload/abc.jpg maps to
        // storageDir/adrefund/pics/abc.jpg, so two urls ending in the same name map to the same
        // file.
        FileUtil.createDirs(activity.storageDir + "/adrefund/pics");
        return activity.storageDir + "/adrefund/pics/" + Uri.parse(url).getLastPathSegment();
    }

    public static void addDealPicView(RefundFormActivity activity, String path) {
        addPicView(activity, path, activity.dealPicsContainer, activity.dealPicsAddButton, activity.dealPicsTags,
                activity.dealPicsSize, new RefundDeleteImageClick(activity));
        // Count and submit state are refreshed after the add, because only deal pictures count
        // toward validity.
        activity.dealPicsCountText.setText(activity.getString(R.string.img_dvi_num, activity.dealPicsTags.size()));
        activity.submitButton.setSelected(activity.isFormValid(false));
    }

    public static void addOtherPicView(RefundFormActivity activity, String path) {
        addPicView(activity, path, activity.otherPicsContainer, activity.otherPicsAddButton, activity.otherPicsTags,
                activity.otherPicsSize, new RefundDeleteImageClickAlt(activity));
        // Other pictures are optional, so the submit state is not recomputed here.
        activity.otherPicsCountText.setText(activity.getString(R.string.img_dvi_num, activity.otherPicsTags.size()));
    }

    /** Shows one picture before the add button; a full group hides the button. */
    private static void addPicView(RefundFormActivity activity, String path, LinearLayout container, View addButton,
                                   Map<Object, String> tags, int size, View.OnClickListener deleteClick) {
        // A full group ignores the add: no view is created and the count stays at MAX_PICS.
        if (tags.size() >= MAX_PICS) {
            return;
        }
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes a quarter of each side, a sixteenth of the pixels, which is
        // enough for a thumbnail and uses less memory.
        options.inSampleSize = 4;
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
        // The delete listener can read this Object key back with getTag to find the view's own
        // path, even when two pictures share a path.
        Object tag = new Object();
        view.setTag(tag);
        view.setOnClickListener(deleteClick);
        tags.put(tag, path);
        // The view is inserted at the add button's current index, so pictures appear in the order
        // added and the button stays last.
        container.addView(view, container.indexOfChild(addButton), new LinearLayout.LayoutParams(size, size));
        if (tags.size() >= MAX_PICS) {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no uri, adds nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picture is copied, so the form keeps it even when the user deletes the original.
        FileUtil.createDirs(storageDir + "/adrefund/pics");
        // The copy is named after the current time in milliseconds.
        String path = storageDir + "/adrefund/pics/" + System.currentTimeMillis() + ".jpg";
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(new File(path))) {
            // Copies in 8 KB chunks until the end of the stream. If opening or copying fails, the
            // picture is dropped and no view is added.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (requestCode == REQUEST_DEAL_PIC) {
            addDealPicView(this, path);
        } else if (requestCode == REQUEST_OTHER_PIC) {
            addOtherPicView(this, path);
        }
    }

    /** Opens the gallery to add a picture to one group. */
    public final class PickClick implements View.OnClickListener {
        public final int requestCode;

        public PickClick(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        }
    }
}
