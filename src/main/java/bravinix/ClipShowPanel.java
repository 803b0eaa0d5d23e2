/*
 * Panel that lists a template's clips in a horizontal RecyclerView. ClipEditPanel reaches this
 * panel's adapter through a CallbackRouter listener to refresh a single item after a clip changes.
 * The adapter holds the same list object the constructor received, and release drops only the
 * activity and the binding.
 */
package bravinix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClipEditAdapter;
import app.dispatch2.EventRouter;
import app.thumb.SystemUtils;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.manager.LLinearLayoutManager;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import java.util.List;

import holder.BitmapHolder;

import panel.BasePanel;

public final class ClipShowPanel extends BasePanel {
    public BitmapHolder binding;

    /**
     * release does not clear this field; ClipEditPanel reads it and skips the item refresh only
     * when it is null.
     */
    public ClipEditAdapter adapter;
    public final List<ClipResBean> clips;
    public boolean visible = true;

    public ClipShowPanel(EditTemplateActivity activity, List<ClipResBean> clips) {
        super(activity);
        this.clips = clips;
    }

    @Override
    public final void createView(ViewGroup content) {
        if (activity == null) return;
        View view = activity.getLayoutInflater().inflate(R.layout.threedimen_panel_clip_show, content, false);
        RecyclerView rvClipShow = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_clip_show);
        if (rvClipShow == null) {
            String resourceName = view.getResources().getResourceName(R.id.rv_clip_show);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new BitmapHolder((FrameLayout) view, rvClipShow, 11);
        adapter = new ClipEditAdapter();
        // A value of -1 means no clip is selected when the list first appears.
        adapter.setSelectedPosition(-1);
        adapter.clips = clips;
        adapter.notifyDataSetChanged();
        // Item events from the adapter go to an EventRouter bound to this panel.
        adapter.listener = new EventRouter(this, 18);
        ((RecyclerView) binding.firstView).setAdapter(adapter);
        ((RecyclerView) binding.firstView).setLayoutManager(new LLinearLayoutManager(activity, RecyclerView.HORIZONTAL));
    }

    @Override
    public final void release() {
        activity = null;
        binding = null;
    }

    @Override
    public final int getHeight() {
        // Fixed height of 160 dp, converted to pixels.
        return SystemUtils.dpToPx(160.0F);
    }

    @Override
    public final View getView() {
        return binding == null ? null : binding.getRoot();
    }
}
