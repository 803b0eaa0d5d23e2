/*
 * Builds a two-page pager of on-device audio. Its pages are SearchInputHolder views rather than
 * fragments, served by an inline PagerAdapter. This fragment listens to both holders, and
 * onSoundChosen passes the chosen SoundInfo to the host activity's importLocalAudio. The two tabs
 * above the pager are labelled for the recent list and the full list.
 */
package app.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.audio.SoundInfo;
import com.weltetec.garlator.view.CustomScrollViewPager;

import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import search.SearchInputHolder;

/**
 * The audio files on this device in two pages: those added lately, then all of them. A chosen file
 * goes to the screen for import.
 */
public final class LocalAudioFragment extends Fragment implements SearchInputHolder.Listener {
    public CustomScrollViewPager viewPager;
    public final SearchInputHolder[] pages = new SearchInputHolder[2];

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_audio_pages, container, false);
        for (int i = 0; i < pages.length; i++) {
            // New holders are built on every onCreateView, and only page 0 gets true.
            pages[i] = new SearchInputHolder(getContext(), i == 0);
            pages[i].listener = this;
        }
        viewPager = root.findViewById(R.id.audio_pages);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the holder view itself as the page key, so identity is
                // the whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                pager.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                // The view leaves the pager but stays in pages, so instantiateItem can add the
                // same holder back later.
                pager.removeView((View) object);
            }
        });
        TextView first = root.findViewById(R.id.tab_first);
        TextView second = root.findViewById(R.id.tab_second);
        first.setText(R.string.tab_local_recent);
        second.setText(R.string.tab_local_all);
        first.setOnClickListener(new ClickDispatcher(this, 18));
        second.setOnClickListener(new ClickHandler(this, 17));
        return root;
    }

    @Override
    public final void onSoundChosen(SoundInfo soundInfo) {
        ((Callback) getActivity()).importLocalAudio(soundInfo);
    }

    public interface Callback {
        void importLocalAudio(SoundInfo soundInfo);
    }
}
