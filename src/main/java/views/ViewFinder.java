package views;

import android.view.View;

import app.common.CommonUtils;

/**
 * Finds a view among the descendants of a root, for the view bindings. Each lookup returns null
 * when no child holds the id, so the caller can name the missing view.
 */
public class ViewFinder {

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return CommonUtils.findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return CommonUtils.findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildById(View rootView, int id) {
        return CommonUtils.findChildViewById(rootView, id);
    }

    public static <T extends View> T find(View rootView, int id) {
        return CommonUtils.findChildViewById(rootView, id);
    }
}
