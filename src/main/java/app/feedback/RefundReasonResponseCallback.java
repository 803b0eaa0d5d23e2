/*
 * Handles a refund reason response, with a JSON copy in the activity's cache directory as a
 * fallback. A response with reasons is saved to reason.json and shown. A null or empty response
 * makes it read and parse that file instead, showing the cached reasons only if they parse to a
 * non-empty list. Rendering goes through the activity's runOnUi to RefundReasonListPopulator.
 */
package app.feedback;

import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;

import java.io.File;

import callback.ResultCallback;
import files.FileUtil;
import json.JsonUtil;

public final class RefundReasonResponseCallback implements ResultCallback {
    public final RefundFormActivity activity;

    public RefundReasonResponseCallback(RefundFormActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(Object result) {
        WechatRefundReasonResponse reasonResponse = (WechatRefundReasonResponse) result;
        // A missing response, a null list and an empty list all take the cache path; with no cache
        // file, nothing is shown and the current rows stay as they are.
        if (reasonResponse == null || reasonResponse.reasons == null || reasonResponse.reasons.isEmpty()) {
            File localReasonFile = new File(activity.cacheDir + "/reason.json");
            if (localReasonFile.exists()) {
                String localReasonResponseStr = FileUtil.readText(localReasonFile.getAbsolutePath());
                WechatRefundReasonResponse localReasonResponse = null;
                try {
                    // A parse failure is printed and leaves localReasonResponse null, which then
                    // skips the display.
                    localReasonResponse = JsonUtil.fromJson(localReasonResponseStr, WechatRefundReasonResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (localReasonResponse != null && localReasonResponse.reasons != null && !localReasonResponse.reasons.isEmpty()) {
                    activity.runOnUi(new RefundReasonListPopulator(activity, localReasonResponse));
                }
            }
        } else {
            String strResp = null;
            try {
                // A serialization failure skips only the cache write; the reasons are still shown
                // below.
                strResp = JsonUtil.toJson(reasonResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (strResp != null) {
                // Each saved response overwrites the earlier file, so the fallback holds the most
                // recent list that was written successfully.
                FileUtil.writeText(strResp, activity.cacheDir + "/reason.json");
            }
            activity.runOnUi(new RefundReasonListPopulator(activity, reasonResponse));
        }
    }


    
}
