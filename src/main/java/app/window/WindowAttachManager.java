package app.window;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities whose windows are attached, in the order they were attached.
 */
public final class WindowAttachManager {
    private static WindowAttachManager instance;

    public final List<Activity> attached = new ArrayList<>();

    public static synchronized WindowAttachManager getInstance() {
        if (instance == null) {
            instance = new WindowAttachManager();
        }
        return instance;
    }
}
