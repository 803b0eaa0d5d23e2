/*
 * Builds a two-page pager of favorites. Each page is a FavoriteListFragment whose arguments carry
 * favorite_type 0 or 1, and a FragmentListAdapter on the child fragment manager serves them. Two
 * text tabs above the pager choose the page.
 */
package app.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.CustomScrollViewPager;

import java.util.ArrayList;

import app.adapter.FragmentListAdapter;
import app.tasks.ClickHandler;
import audiopanel.FavoriteListFragment;

/**
 * The collected sounds in two pages, music then sound effects, each a FavoriteListFragment.
 */
public final class FavoriteAudioFragment extends Fragment {
    public final ArrayList<Fragment> pageFragments = new ArrayList<>();
    public CustomScrollViewPager viewPager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_audio_pages, container, false);
        // The list is cleared first, so a view created again after the old one was destroyed holds
        // two pages, not four.
        pageFragments.clear();
        for (int type = 0; type < 2; type++) {
            FavoriteListFragment page = new FavoriteListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("favorite_type", type);
            page.setArguments(bundle);
            pageFragments.add(page);
        }
        viewPager = root.findViewById(R.id.audio_pages);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), pageFragments));
        TextView first = root.findViewById(R.id.tab_first);
        TextView second = root.findViewById(R.id.tab_second);
        first.setText(R.string.tab_favorite_music);
        second.setText(R.string.tab_favorite_sound);
        // The first tab jumps straight to page 0. The second tab's click goes through ClickHandler
        // with kind 16.
        first.setOnClickListener(v -> viewPager.setCurrentItem(0));
        second.setOnClickListener(new ClickHandler(this, 16));
        return root;
    }

    public interface Callback {
    }
}
