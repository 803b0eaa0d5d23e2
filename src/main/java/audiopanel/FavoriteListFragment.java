package audiopanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.audio.SoundInfo;
import com.weltetec.garlator.App;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.SoundListAdapter;
import app.audio.UserCollectionManager;
import event.PauseEvent;

/**
 * The collected library sounds: music for favorite_type 0, sound effects for 1. A chosen sound
 * goes to the screen.
 */
public final class FavoriteListFragment extends Fragment implements SoundListAdapter.SoundChangeListener {
    public SoundListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserCollectionManager manager = UserCollectionManager.getInstance();
        boolean sounds = getArguments() != null && getArguments().getInt("favorite_type", 0) == 1;
        adapter = new SoundListAdapter(sounds ? manager.collectedSoundInfos : manager.collectedMusicInfos,
                getContext(), "favorite");
        adapter.listener = this;
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        return recyclerView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        App.eventBusDef().unregister(this);
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseEvent(PauseEvent event) {
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public final void onSoundChosen(SoundInfo sound) {
        ((Callback) getActivity()).onAudioPicked(sound);
    }

    public interface Callback {
        void onAudioPicked(SoundInfo soundInfo);
    }
}
