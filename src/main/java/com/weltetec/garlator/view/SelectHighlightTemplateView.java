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

/**
 * Grid of highlight templates backed by the list from HighLightInfo.ins().
 */
public class SelectHighlightTemplateView extends RelativeLayout {
    public RecyclerBinding binding;
    /**
     * Starts at -1, before any position has been chosen.
     */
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

        infos = HighLightInfo.ins().getInfos();
        adapter = new HighLightTemplateAdapter(this.context);
        layoutManager = new StaggeredGridLayoutManager();
        binding.listView.setLayoutManager(layoutManager);
        binding.listView.setAdapter(adapter);
        // The adapter shares the infos list object. The list is set after setAdapter, so
        // notifyDataSetChanged makes the grid draw it.
        adapter.infos = infos;
        adapter.notifyDataSetChanged();
        adapter.selectListener = new HighlightCheckCallback(this);
        binding.listView.addOnScrollListener(new EmptyScrollListener());
    }

    /**
     * Looks for the first position whose preview file exists, or returns -1 when the scan finds
     * none. Both "last" values are read back to back, so they match and the scan starts at
     * firstCompletelyPosition. Example: first 3 and last 7 check 3, 4, 5 and 6 but stop before 7.
     * When first equals last, nothing is checked and -1 comes back.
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
                // Only the file's existence counts; its size or content is not checked.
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
     * The result array is fixed at two slots, so a manager.r above 2 throws. Takes the smaller of
     * the two entries, falls back to getFirstPosition on -1, and then to 0, so it never returns
     * -1.
     */
    private int getFirstCompletelyPosition() {
        int[] firstCompletelyPositions = new int[2];
        int result;

        StaggeredGridLayoutManager manager = layoutManager;
        int i;
        if (2 >= manager.r) {
            i = 0;
        } else {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:" + layoutManager.r + ", array size:" + 2);
        }

        int result2;
        while (true) {
            if (i >= manager.r) {
                result2 = Math.min(firstCompletelyPositions[0], firstCompletelyPositions[1]);
                break;
            }

            StaggeredGridLayoutManager.d_2 span = manager.s[i];
            // getLastCompletelyPosition makes the same two calls with the branches swapped. Keep
            // the pair mirrored when editing either.
            if (manager.y) {
                result = span.i(span.a.size() - 1, -1, true);
            } else {
                result = span.i(0, span.a.size(), true);
            }

            firstCompletelyPositions[i] = result;

            ++i;
        }

        result = result2;
        if (result2 == -1) {
            result = getFirstPosition();
        }

        if (result == -1) {
            return 0;
        } else {
            return result;
        }
    }

    /**
     * Same loop as getFirstCompletelyPosition but passes false as the last argument. It can return
     * -1, which its caller turns into 0.
     */
    private int getFirstPosition() {
        int[] firstPositions = new int[2];
        StaggeredGridLayoutManager manager = layoutManager;
        if (2 >= manager.r) {
            int i = 0;

            while (i < manager.r) {
                StaggeredGridLayoutManager.d_2 span = manager.s[i];
                int result;
                if (manager.y) {
                    result = span.i(span.a.size() - 1, -1, false);
                } else {
                    result = span.i(0, span.a.size(), false);
                }

                firstPositions[i] = result;
                ++i;
            }

            return Math.min(firstPositions[0], firstPositions[1]);
        } else {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:" + layoutManager.r + ", array size:" + 2);
        }
    }

    /**
     * Mirror of getFirstCompletelyPosition: it takes the larger entry, falls back to
     * getLastPosition on -1, and then to 0.
     */
    private int getLastCompletelyPosition() {
        int[] lastCompletelyPositions = new int[2];
        int result;

        StaggeredGridLayoutManager manager = layoutManager;
        int i;
        if (2 >= manager.r) {
            i = 0;
        } else {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:" + layoutManager.r + ", array size:" + 2);
        }

        int result2;
        while (true) {
            if (i >= manager.r) {
                result2 = Math.max(lastCompletelyPositions[0], lastCompletelyPositions[1]);
                break;
            }

            StaggeredGridLayoutManager.d_2 span = manager.s[i];
            if (manager.y) {
                result = span.i(0, span.a.size(), true);
            } else {
                result = span.i(span.a.size() - 1, -1, true);
            }

            lastCompletelyPositions[i] = result;

            ++i;
        }

        result = result2;
        if (result2 == -1) {
            result = getLastPosition();
        }

        if (result == -1) {
            return 0;
        } else {
            return result;
        }
    }

    /**
     * Can return -1. getLastCompletelyPosition maps that to 0.
     */
    private int getLastPosition() {
        int[] lastPositions = new int[2];
        StaggeredGridLayoutManager manager = layoutManager;
        if (2 >= manager.r) {
            int i = 0;

            while (i < manager.r) {
                StaggeredGridLayoutManager.d_2 span = manager.s[i];
                int result;
                if (manager.y) {
                    result = span.i(0, span.a.size(), false);
                } else {
                    result = span.i(span.a.size() - 1, -1, false);
                }

                lastPositions[i] = result;
                ++i;
            }

            return Math.max(lastPositions[0], lastPositions[1]);
        } else {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
                    + layoutManager.r + ", array size:" + 2);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside infos.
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

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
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
            highlightListener.onPlay(String.valueOf(position));
        }
    }

    public interface HighlightListener {
        boolean isFinished();

        void onItemClick(HighLightInfo info);

        void onPlay(String position);

        void onPlayFailed(String playFailedPosition);

        int getScrollY();
    }
}
