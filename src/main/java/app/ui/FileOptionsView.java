/*
 * A panel of file actions (convert, video info, play, rename, delete, close) inflated from a
 * layout, hidden by default and wired to one shared FileOptionsClickListener. That listener reads
 * filePath and the listener set through setCb at tap time, and with no listener a tap only hides
 * the panel. Construction throws if any required child view is missing from the layout.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;

import app.binding.FileOptionsBinding;
import app.common.CommonUtils;

public final class FileOptionsView extends RelativeLayout {
    public FileOptionsBinding binding;

    /**
     * Read by FileOptionsClickListener, which casts it to DialogCallback; null makes every button
     * just hide the panel.
     */
    public Listener listener;

    /**
     * Path the actions apply to. It is read at click time and not copied into the click listener,
     * so changing it retargets the next tap.
     */
    public String filePath;

    public FileOptionsView(Context context) {
        super(context, null, 0);
        // Inflated with attachToRoot false and then added, so the layout root becomes this view's
        // single child.
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.view_fc_file_operation_options, this,
                false);
        this.addView(root);
        // i always holds the ID being looked up, so a failed lookup names that view in the
        // exception below. For example, if convertOptionBtn is missing, i is R.id.convertOptionBtn
        // and the message ends with its resource name.
        int i = R.id.closeBtn;
        ImageView closeBtn = (ImageView) CommonUtils.findChildViewById(root, R.id.closeBtn);
        if (closeBtn != null) {
            i = R.id.convertOptionBtn;
            RelativeLayout convertOptionBtn = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.convertOptionBtn);
            if (convertOptionBtn != null) {
                i = R.id.deleteOptionBtn;
                RelativeLayout deleteOptionBtn = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.deleteOptionBtn);
                if (deleteOptionBtn != null) {
                    RelativeLayout rootLayout = (RelativeLayout) root;
                    i = R.id.optionsLL;
                    LinearLayout optionsLL = (LinearLayout) CommonUtils.findChildViewById(root, R.id.optionsLL);
                    if (optionsLL != null) {
                        i = R.id.playOptionBtn;
                        RelativeLayout playOptionBtn = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.playOptionBtn);
                        if (playOptionBtn != null) {
                            i = R.id.renameOptionBtn;
                            RelativeLayout renameOptionBtn = (RelativeLayout) CommonUtils.findChildViewById(root, R.id.renameOptionBtn);
                            if (renameOptionBtn != null) {
                                i = R.id.renameOptionLine;
                                View renameOptionLine = CommonUtils.findChildViewById(root, R.id.renameOptionLine);
                                if (renameOptionLine != null) {
                                    i = R.id.videoinformationOptionBtn;
                                    RelativeLayout videoinformationOptionBtn = (RelativeLayout) CommonUtils.findChildViewById(root,
                                            R.id.videoinformationOptionBtn);
                                    if (videoinformationOptionBtn != null) {
                                        // The root layout fills two of the binding's parameters.
                                        this.binding = new FileOptionsBinding(rootLayout, closeBtn, convertOptionBtn, deleteOptionBtn, rootLayout, optionsLL, playOptionBtn, renameOptionBtn, renameOptionLine, videoinformationOptionBtn);
                                        // Starts hidden, before any click listeners are attached.
                                        this.hide();
                                        // One listener instance serves every button and tells them
                                        // apart by view ID.
                                        FileOptionsClickListener cl = new FileOptionsClickListener(this);
                                        this.binding.convertOptionBtn.setOnClickListener(cl);
                                        ((RelativeLayout) this.binding.videoinformationOptionBtn).setOnClickListener(cl);
                                        ((RelativeLayout) this.binding.playOptionBtn).setOnClickListener(cl);
                                        ((RelativeLayout) this.binding.renameOptionBtn).setOnClickListener(cl);
                                        this.binding.deleteOptionBtn.setOnClickListener(cl);
                                        this.binding.closeBtn.setOnClickListener(cl);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null.
        String resource = (root.getResources().getResourceName(i));
        throw new NullPointerException("Missing required view with ID: ".concat(resource));

    }

    public void setCb(Listener l) {
        this.listener = l;
    }

    public final void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * Has no methods; FileOptionsClickListener expects the instance to be a DialogCallback.
     */
    public interface Listener {
    }
}
