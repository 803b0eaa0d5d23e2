/*
 * Builds the audio library's category picker. onCreateView reads the content type from the
 * arguments and takes the matching config from AudioConfigManager. It passes that config's data to
 * a SoundCategoryAdapter shown in a two-column grid, with a CallbackRouter over a CategoryPage as
 * the adapter's listener.
 */
package app.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.audio.SoundConfig;
import com.prilaren.audio.SoundGroupConfig;

import app.adapter.SoundCategoryAdapter;
import app.callbacks.CallbackRouter;

/**
 * A grid of the library's categories: music for content_type 1, sounds for 2. A tapped category
 * goes to the screen, which opens its list.
 */
public final class AudioListFragment extends Fragment {
    public Callback listener;
    public SoundCategoryAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement Callback; otherwise this cast throws ClassCastException
        // when the view is built.
        listener = (Callback) getActivity();
        // Missing arguments or a missing key give 1, and any value other than 2, for example 3,
        // takes the music config below.
        int contentType = getArguments() == null ? 1 : getArguments().getInt("content_type", 1);
        AudioConfigManager manager = AudioConfigManager.getInstance();
        SoundConfig config = contentType == 2 ? manager.getSoundConfig() : manager.getMusicConfig();
        // A null config hands null data to the adapter.
        adapter = new SoundCategoryAdapter(config == null ? null : config.data, getContext());
        adapter.listener = new CallbackRouter(new CategoryPage(this), 0);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public final void refresh() {
        // Before onCreateView has run, the adapter is null and refresh does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** What the category adapter's router points at. */
    public static final class CategoryPage {
        public final AudioListFragment fragment;

        public CategoryPage(AudioListFragment fragment) {
            this.fragment = fragment;
        }
    }

    public interface Callback {
        void openAudioCategory(SoundGroupConfig soundGroupConfig);
    }
}
