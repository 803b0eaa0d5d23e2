/*
 * Process-wide store of KeyframeItem lists keyed by string; groups starts as null.
 */
package app.session;

import app.media.KeyframeItem;

import java.util.HashMap;
import java.util.List;

public final class GroupStore {

    public static GroupStore instance = new GroupStore();

    public HashMap<String, List<KeyframeItem>> groups;
}
