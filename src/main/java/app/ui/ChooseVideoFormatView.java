/*
 * Panel that lists five video format codes in a horizontal RecyclerView and lets the user confirm
 * one. showFormats() fills the adapter and shows the panel. onClick() either hides the panel, or
 * reads the adapter's selected index, maps it to a format code and passes it to a cut activity
 * through the listener before hiding. The listener must be set, and showFormats() must have run,
 * before the confirm view is clicked.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FormatAdapter;
import app.binding.PlayerPanelBinding2;
import app.common.CommonUtils;
import app.dispatch2.EventRouter;
import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class ChooseVideoFormatView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by showFormats() and shared with the adapter, so the adapter's selectedIndex indexes
     * into this same list.
     */
    public ArrayList<Integer> formats;
    public Listener listener;
    public PlayerPanelBinding2 binding;
    public Context context;
    public FormatAdapter adapter;

    public interface Listener {
    }

    public ChooseVideoFormatView(Context context) {
        super(context, null, 0);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_video_format, this, false);
        addView(inflate);
        RelativeLayout relativeLayout = (RelativeLayout) inflate;
        // i tracks the ID being looked up, so the exception below names the first view the layout
        // lacks.
        int i = R.id.nextBtnRL;
        RelativeLayout relativeLayout2 = (RelativeLayout) CommonUtils.findChildViewById(inflate, R.id.nextBtnRL);
        if (relativeLayout2 != null) {
            i = R.id.textChoosevideoformatRL;
            RelativeLayout relativeLayout3 = (RelativeLayout) CommonUtils.findChildViewById(inflate, R.id.textChoosevideoformatRL);
            if (relativeLayout3 != null) {
                i = R.id.textNextTV;
                TextView textView = (TextView) CommonUtils.findChildViewById(inflate, R.id.textNextTV);
                if (textView != null) {
                    i = R.id.videoFormatRV;
                    RecyclerView recyclerView = (RecyclerView) CommonUtils.findChildViewById(inflate, R.id.videoFormatRV);
                    if (recyclerView != null) {
                        // The root layout is passed as two of the binding's arguments, followed by
                        // the four child views found above.
                        this.binding = new PlayerPanelBinding2(relativeLayout, relativeLayout, relativeLayout2, relativeLayout3, textView, recyclerView);
                        this.context = context;
                        this.adapter = new FormatAdapter(context);
                        // Horizontal. The layout is not reversed.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        ((RecyclerView) this.binding.listView).setLayoutManager(linearLayoutManager);
                        ((RecyclerView) this.binding.listView).setAdapter(this.adapter);
                        ((RelativeLayout) this.binding.contentView).setOnClickListener(this);
                        ((RelativeLayout) this.binding.secondaryView).setOnClickListener(this);
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Builds a new list of the codes 0 to 4 on each call, hands it to the adapter, refreshes the
     * adapter, and only then shows the panel.
     */
    public final void showFormats() {
        this.formats = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4)}));
        this.adapter.formats = this.formats;
        this.adapter.notifyDataSetChanged();
        setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View view) {
        int id2 = view.getId();
        // A click on contentView only hides the panel.
        if (id2 == ((RelativeLayout) this.binding.contentView).getId()) {
            setVisibility(View.GONE);
        } else if (id2 == ((RelativeLayout) this.binding.secondaryView).getId()) {
            // Confirm path: the code sent is formats[selectedIndex], so selectedIndex 2 sends 2.
            // The listener must be a non-null EventRouter, or the cast or the read of router.type
            // throws. Type 7 sends the code to a CutActivity, and any other type sends it to a
            // CMCutActivity.
            Listener callback = this.listener;
            int intValue = this.formats.get(this.adapter.selectedIndex);
            EventRouter router = (EventRouter) callback;
            switch (router.type) {
                case 7:
                    ((CutActivity) router.target).confirmCut(intValue);
                    break;
                default:
                    ((CMCutActivity) router.target).confirmCut(intValue);
                    break;
            }
            setVisibility(View.GONE);
        }
    }

    public void setChooseVideoFormatViewListener(Listener callback) {
        this.listener = callback;
    }
}
