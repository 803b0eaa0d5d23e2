package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/** Replacement for androidx FragmentPagerAdapter (served only as an AAR): each page is a fragment added to the pager. */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem runs every time and destroyItem removes; androidx reuses the tagged fragment and
        // only detaches it.
        Fragment fragment = getItem(position);
        fragment.mContainer = container;
        mFragmentManager.beginTransaction().add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + position).commitNow();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentManager.beginTransaction().remove((Fragment) object).commitNow();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
