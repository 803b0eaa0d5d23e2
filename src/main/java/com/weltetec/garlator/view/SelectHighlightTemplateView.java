/*
 * Shows highlight templates in a two-column staggered grid and picks which fully shown template's
 * preview should play. The constructor loads the list from HighLightInfo.ins() and shares it with
 * the adapter. The position helpers read the grid's per-column first and last positions, falling
 * back from fully to partly visible and then to 0. onScrollIdle joins them with a file check under
 * PathConfig and passes the found position to HighlightListener.onPlay. It does nothing while
 * paused, with no listener, or when the listener reports finished.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.HighLightTemplateAdapter;
import app.binding.RecyclerBinding;
import app.common.PathConfig;
import views.ViewFinder;
import app.ui.EmptyScrollListener;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.config.HighLightInfo;

import java.io.File;
import java.util.List;

public class SelectHighlightTemplateView extends RelativeLayout {
    public RecyclerBinding binding;
    public int selectedPosition = -1;

    public HighLightTemplateAdapter adapter;
    public List<HighLightInfo> infos;
    public StaggeredGridLayoutManager layoutManager;
    public Context context;

    public SelectHighlightTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_select_highlight_template, this, false);
        addView(view);
        RecyclerView listView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.highlightRV);
        if (listView == null) {
            String resourceName = view.getResources().getResourceName(R.id.highlightRV);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new RecyclerBinding((RelativeLayout) view, listView);

        // infos and adapter.highlightInfos are the same list object, so positions from the grid
        // index straight into infos.
        infos = HighLightInfo.ins().getInfos();
        adapter = new HighLightTemplateAdapter(this.context);
        // Two spans; every position helper reads into an int[2], which must match this count.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.listView.setLayoutManager(layoutManager);
        binding.listView.setAdapter(adapter);
        adapter.highlightInfos = infos;
        // Needed because the list is handed over after setAdapter.
        adapter.notifyDataSetChanged();
        adapter.selectListener = new HighlightCheckCallback(this);
        binding.listView.addOnScrollListener(new EmptyScrollListener());
    }

    /**
     * When both reads of the last position return the same L, the condition holds for any first
     * position F and the search starts at F. For example F=2 and L=5 check 2, 3 and 4 in order and
     * return the first whose preview file exists, or -1 if none does; with F equal to L the loop
     * body never runs and the result is -1.
     */
    private int getFirstCompletelyDownloadedPosition() {
        int lastCompletelyPosition = getLastCompletelyPosition();
        int firstCompletelyPosition = getFirstCompletelyPosition();
        int currentLastPosition = getLastCompletelyPosition();
        if ((firstCompletelyPosition > currentLastPosition || lastCompletelyPosition >= firstCompletelyPosition
                && currentLastPosition >= lastCompletelyPosition) && (currentLastPosition
                > firstCompletelyPosition || currentLastPosition >= lastCompletelyPosition
                || lastCompletelyPosition >= firstCompletelyPosition)) {
            int startPosition = firstCompletelyPosition;
            int task;
            if (lastCompletelyPosition == currentLastPosition) {
                task = firstCompletelyPosition;
            } else {
                task = lastCompletelyPosition + 1;
            }
            // walks the visible range, wrapping back to its start, looking for a downloaded preview
            while (task != lastCompletelyPosition) {
                HighLightInfo info = infos.get(task);
                // The path comes from PathConfig for the template's show video; only its existence
                // on disk is tested.
                File file = new File(PathConfig.getInstance().getHighlightPreviewPath(info.getShowVideo()));
                if (file.exists()) {
                    return task;
                }
                if (task == currentLastPosition) {
                    task = startPosition;
                } else {
                    ++task;
                }
            }
            return -1;
        }
        return firstCompletelyPosition;
    }

    /**
     * The result array is fixed at two slots, so a span count above 2 throws. Takes the smaller of
     * the two entries, falls back to getFirstPosition on -1, and then to 0, so it never returns
     * -1.
     */
    private int getFirstCompletelyPosition() {
        int[] firstCompletelyPositions = layoutManager.findFirstCompletelyVisibleItemPositions(new int[2]);
        // Column results such as [-1, 3] also give -1, so one empty column alone triggers the
        // fallback.
        int result = Math.min(firstCompletelyPositions[0], firstCompletelyPositions[1]);
        if (result == -1) {
            result = getFirstPosition();
        }
        return result == -1 ? 0 : result;
    }

    /**
     * As getFirstCompletelyPosition, but partly shown items count too. It can return -1, which its
     * caller turns into 0.
     */
    private int getFirstPosition() {
        int[] firstPositions = layoutManager.findFirstVisibleItemPositions(new int[2]);
        return Math.min(firstPositions[0], firstPositions[1]);
    }

    /**
     * Mirrors getFirstCompletelyPosition using max: columns [4, 7] give 7, [-1, -1] fall back to
     * getLastPosition, and -1 there becomes 0.
     */
    private int getLastCompletelyPosition() {
        int[] lastCompletelyPositions = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
        int result = Math.max(lastCompletelyPositions[0], lastCompletelyPositions[1]);
        if (result == -1) {
            result = getLastPosition();
        }
        return result == -1 ? 0 : result;
    }

    private int getLastPosition() {
        int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[2]);
        return Math.max(lastPositions[0], lastPositions[1]);
    }

    /**
     * position must lie within infos, or List.get throws IndexOutOfBoundsException.
     */
    public final HighLightInfo getInfoAt(int position) {
        return infos.get(position);
    }

    public SelectHighlightCallback callback;

    public void setCb(SelectHighlightCallback callback) {
        this.callback = callback;
    }

    public interface SelectHighlightCallback{

    }

    /** The home screen's listener: item taps and which preview plays once scrolling stops. */
    public HighlightListener highlightListener;
    public boolean paused;

    public void setHighLightTemplateRecyclerViewListener(HighlightListener listener) {
        this.highlightListener = listener;
    }

    /**
     * Only sets the flag; onScrollIdle checks it, so no new preview starts while paused.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Picks a preview right away instead of waiting for the next scroll stop.
        onScrollIdle();
    }

    /** Paid templates show their lock by the VIP state. */
    public void refreshVipState() {
        adapter.notifyDataSetChanged();
    }

    /** Once scrolling stops, the first fully shown template whose preview is on disk plays. */
    public void onScrollIdle() {
        if (paused || highlightListener == null || highlightListener.isFinished()) {
            return;
        }
        int position = getFirstCompletelyDownloadedPosition();
        if (position != -1) {
            // The position goes out as its decimal string, so 3 becomes "3".
            highlightListener.onPlay(String.valueOf(position));
        }
    }

    public interface HighlightListener {
        /**
         * When true, onScrollIdle does nothing.
         */
        boolean isFinished();

        void onItemClick(HighLightInfo info);

        void onPlay(String position);

        void onPlayFailed(String playFailedPosition);

        int getScrollY();
    }
}
