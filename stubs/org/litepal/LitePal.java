package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Replacement for LitePal (served only as an AAR): one SQLite database in which each saved model class gets a
 * table of its fields.
 */
public final class LitePal {
    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Another application (a new process under test) opens its own database.
        if (application != sContext) {
            sDatabase = null;
        }
        sContext = application;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            if (sContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) has not been called");
            }
            sDatabase = sContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }
}
