/*
 * Serves one of two roles, depending on which constructor built it. The (int, Supplier) form is a
 * bounded object pool: acquire reuses the oldest pooled object or asks the supplier for a new one,
 * and recycle returns objects until maxSize is reached, all under one lock. The (String, String[])
 * form is a logger: lock holds the tag, pool holds a prefix text and maxSize holds the lowest
 * loggable level. Each role's methods cast the fields to that role's types, so calling them on the
 * other form fails with ClassCastException.
 */
package util.pool;

import android.util.Log;

import logging.TagSupplier;

import androidx.core.util.Supplier;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Locale;

public final class SimpleObjPool {
    public final Object lock;
    public final Serializable pool;
    public final Object factory;
    public final int maxSize;

    public SimpleObjPool(String tag, String[] prefixes) {
        {
            String s;
            // With no prefixes the prefix is empty; otherwise it is the prefixes joined by commas
            // inside brackets plus a space, so {"a","b"} gives "[a,b] ".
            if (prefixes.length == 0) {
                s = "";
            } else {
                final StringBuilder sb = new StringBuilder();
                sb.append('[');
                for (String p : prefixes) {
                    // A length above 1 means at least one prefix already follows the opening
                    // bracket.
                    if (sb.length() > 1) {
                        sb.append(",");
                    }
                    sb.append(p);
                }
                sb.append(']').append(' ');
                s = sb.toString();
            }
            pool = s;
        }
        this.lock = tag;
        this.factory = new TagSupplier(tag);
        // Finds the lowest level from 2 (VERBOSE) to 7 (ASSERT) that Log.isLoggable accepts for
        // the tag; if it accepts none, i ends at 8.
        int i = 2;
        for (; 7 >= i; i++) {
            if (Log.isLoggable((String) lock, i)) {
                break;
            }
        }
        maxSize = i;
    }

    public SimpleObjPool(int maxSize, Supplier factory) {
        // A fresh empty array is the monitor that guards every pool access.
        lock = new int[0];
        pool = new LinkedList<>();
        this.maxSize = maxSize;
        this.factory = factory;
    }

    public final void clear2() {
        synchronized ((int[]) lock) {
            ((LinkedList<Object>) pool).clear();
        }
    }

    public final void logDebug(String format, Object... args) {
        // Debug output is written only when the lowest loggable level is DEBUG or below.
        if (maxSize <= Log.DEBUG) {
            Log.d((String) lock, format(format, args));
        }
    }

    public final void logError(String msg, Object... args) {
        Log.e((String) lock, format(msg, args));
    }

    /**
     * 统一的log显示格式
     */
    public final String format(String msg, Object... args) {
        // Without args the message is used as is, so a % in it is not treated as a format.
        if (args.length > 0) {
            msg = String.format(Locale.US, msg, args);
        }
        return ((String) pool).concat(msg);
    }

    public final Object acquire() {
        synchronized ((int[]) lock) {
            if (!((LinkedList<Object>) pool).isEmpty()) {
                // removeFirst paired with addLast in recycle makes reuse first in, first out.
                return ((LinkedList<Object>) pool).removeFirst();
            } else {
                return ((Supplier) factory).get();
            }
        }
    }

    public final void recycle(Object obj) {
        synchronized ((int[]) lock) {
            // A null object is logged and never pooled.
            if (obj == null) {
                Log.e("SimpleObjPool", "onRecycle: null");
            } else {
                // Once the pool holds maxSize objects, any further object is logged and not kept.
                if (((LinkedList<Object>) pool).size() < maxSize) {
                    ((LinkedList<Object>) pool).addLast(obj);
                } else {
                    Log.e("SimpleObjPool", "doRecycle: reach maxPoolSize limit! " + maxSize);
                }
            }
        }
    }
}
