package support;

import android.content.Context;

/**
 * Gives the device's advertising identifier (OAID), or null where there is none.
 */
public interface IdSupplier {
    String getOaid(Context context);
}
