/*
 * Receives add, update and remove notifications, each carrying the affected ClipResBean.
 */
package app.timeline.callback;

import com.prilaren.libtemplate.bean.res.ClipResBean;

public interface ClipResCallback {

    void onResAdded(ClipResBean res);

    void onResUpdated(ClipResBean res);

    void onResRemoved(ClipResBean res);

}
