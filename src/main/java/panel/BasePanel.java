package panel;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.views.ContainerView;

/**
 * A panel of the template edit page: either a page of the bottom pager, or a panel shown over it
 * in the edit container. Shown panels stack through previousPanel; the top one gets the
 * activity's results.
 */
public abstract class BasePanel {

    public EditTemplateActivity activity;
    public BasePanel previousPanel;
    public ViewGroup container;

    public BasePanel(EditTemplateActivity activity) {
        this.activity = activity;
    }

    public abstract void createView(ViewGroup container);

    public abstract View getView();

    public abstract int getHeight();

    public abstract void release();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Builds the panel's view. With a container the panel goes on top of the activity's result
     * panels; page panels pass null and are added by the pager.
     */
    public final void attachView(ContainerView container) {
        if (container != null && activity != null) {
            previousPanel = activity.resultHandler;
            activity.resultHandler = this;
        }
        createView(container);
    }

    /**
     * Adds the built view to the container, at the panel's height.
     */
    public final void attachTo(ViewGroup container) {
        View view = getView();
        if (container == null || view == null) return;
        this.container = container;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight()));
    }

    public final void hide() {
        View view = getView();
        if (container != null && view != null) {
            container.removeView(view);
        }
        container = null;
    }

    /**
     * Takes the panel off the stack, so results go to the panel below again.
     */
    public final void notifyClosed() {
        if (activity != null && activity.resultHandler == this) {
            activity.resultHandler = previousPanel;
        }
        previousPanel = null;
    }

    /**
     * A touch on the panel stops playback.
     */
    public final void onInteraction() {
        if (activity != null) {
            activity.pausePlayer();
        }
    }
}
