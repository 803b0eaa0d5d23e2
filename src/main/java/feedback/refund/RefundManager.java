package feedback.refund;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import gammamath.AppContext;

/**
 * The refund requests' account: the app's id on the support server and this install's token,
 * made once and kept in the "SP_NAME" prefs that the feedback screens share.
 */
public final class RefundManager {
    private static RefundManager instance;

    public String appId;
    private String token;

    public static synchronized RefundManager getInstance() {
        if (instance == null) {
            instance = new RefundManager();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            SharedPreferences sp = AppContext.context.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
            token = sp.getString("REFUND_TOKEN", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                sp.edit().putString("REFUND_TOKEN", token).apply();
            }
        }
        return token;
    }
}
