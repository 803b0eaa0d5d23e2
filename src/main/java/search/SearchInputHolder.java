/*
 * Shows a searchable list of audio files. load() reads the list off the main thread, and update()
 * filters soundList by the search text and passes the matches to the adapter. Every edit of the
 * field runs update() through afterTextChanged. Attaching the view registers it on the event bus
 * and loads the list; detaching unregisters it and stops any preview playback. In recent mode, a
 * LocalAudioAddedEvent reloads the list.
 */
package search;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.audio.SoundInfo;
import com.weltetec.garlator.App;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SoundListAdapter;
import app.callbacks.CallbackRouter;
import app.fade.TaskRunnable;
import app.keyboard.KeyboardVisibilityListener;
import app.tasks.ClickDispatcher;
import app.tasks.DispatchRunnable;
import app.thumb.TaskRunner;
import event.LocalAudioAddedEvent;
import event.PauseEvent;

/**
 * A list of local audio files with a search field: in recent mode the files added lately, else
 * every audio file on the device. The list is read off the main thread and filtered by the
 * search text; a chosen file goes to the listener.
 */
public final class SearchInputHolder extends LinearLayout implements TextWatcher {
    public static final int QUERY_CODE = 0;

    public final boolean recentMode;
    public final EditText searchInput;
    public final SoundListAdapter adapter;
    /**
     * Null until a load has set it; update() then shows an empty list instead of failing.
     */
    public List<SoundInfo> soundList;
    public Listener listener;
    public KeyboardVisibilityListener keyboardListener;

    public SearchInputHolder(Context context, boolean recentMode) {
        super(context);
        this.recentMode = recentMode;
        setOrientation(VERTICAL);
        View root = LayoutInflater.from(context).inflate(R.layout.view_search_input, this, true);
        searchInput = root.findViewById(R.id.search_input);
        searchInput.addTextChangedListener(this);
        root.findViewById(R.id.search_bar).setOnClickListener(new ClickDispatcher(this, 17));
        adapter = new SoundListAdapter(new ArrayList<>(), context, recentMode ? "recent" : "local");
        adapter.listener = new CallbackRouter(this, 0);
        RecyclerView recyclerView = root.findViewById(R.id.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view can be attached again after a detach, and EventBus throws if the same
        // subscriber registers twice, so the check comes first.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        TaskRunner.post(new DispatchRunnable(this, getContext() instanceof Activity ? getContext() : null, 9));
        // The list is read again on each attach, so files added while the view was detached
        // appear.
        load();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, bus events no longer reach the view, and a preview that was playing stops
        // with it.
        App.eventBusDef().unregister(this);
        adapter.stopPlayback();
    }

    /** Reads the list off the main thread; update() shows it when it is in. */
    public final void load() {
        TaskRunner.execute(new TaskRunnable(this, 26));
    }

    /** Shows the sounds whose title holds the search text, ignoring case. */
    public final void update() {
        // For example, the text "  Rain " becomes "rain", which matches the title "Summer Rain"
        // but not "Storm".
        String query = searchInput.getText().toString().trim().toLowerCase();
        List<SoundInfo> shown = new ArrayList<>();
        if (soundList != null) {
            for (SoundInfo sound : soundList) {
                // An empty query shows every sound. A sound with no title only shows while the
                // query is empty.
                if (query.isEmpty() || (sound.title != null && sound.title.toLowerCase().contains(query))) {
                    shown.add(sound);
                }
            }
        }
        adapter.setSounds(shown);
    }

    /**
     * Delivered on the main thread, because load() and the adapter work with views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalAudioAdded(LocalAudioAddedEvent event) {
        if (recentMode) {
            load();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseEvent(PauseEvent event) {
        adapter.stopPlayback();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Each edit filters the whole list again from scratch, not the previous result, so
        // deleting characters widens the list again.
        update();
    }

    public interface Listener {
        void onSoundChosen(SoundInfo soundInfo);
    }

    public interface Callback {
    }
}
