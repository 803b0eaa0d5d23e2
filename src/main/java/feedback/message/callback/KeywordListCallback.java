/*
 * Loads keyword strings into the MessageManager reached through a MessageManagerAdapter, which the
 * listener must be. When a listener is given, every outcome replaces the manager's keywords: a
 * network error or an unparseable body sets them to null, so old keywords do not survive a failed
 * load.
 */
package feedback.message.callback;

import android.util.Log;

import app.effect.base.KeywordListProvider;
import json.JsonUtil;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;

import java.util.List;

public final class KeywordListCallback implements ResponseCallback {
    public final KeywordListProvider listener;

    @Override
    public final void onError(HttpError error, String errMessage) {
        Log.e("MessageManager", "onError: 关键词列表加载失败");
        if (listener != null) {
            ((MessageManagerAdapter) listener).messageManager.keywords = null;
        }
    }

    @Override
    public final void onSuccess(String body) {
        List<String> keywordList = null;
        try {
            // StringListType carries the List<String> element type, which a plain class literal
            // cannot express.
            keywordList = JsonUtil.fromJsonType(body, new StringListType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            ((MessageManagerAdapter) listener).messageManager.keywords = keywordList;
        }
    }

    public KeywordListCallback(KeywordListProvider listener) {
        this.listener = listener;
    }
}
