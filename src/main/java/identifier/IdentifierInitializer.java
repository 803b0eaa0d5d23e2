package identifier;

import android.content.Context;

/**
 * The context and app id that the identifier lookup was set up with.
 */
public final class IdentifierInitializer {
    public static IdentifierInitializer instance;

    public final Context context;
    public final String appId;

    public IdentifierInitializer(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }
}
