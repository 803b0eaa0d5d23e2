/*
 * Keeps the selected category in step with the pager: the page at each position selects the
 * category at the same index in the activity's list, passing true.
 */
package app.listener;

import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.garlator.activity.main.TemplateCategoryPageActivity;

public final class TemplateCategoryPageListener extends ViewPager2.OnPageChangeCallback {
    public final TemplateCategoryPageActivity activity;

    public TemplateCategoryPageListener(TemplateCategoryPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectCategory(activity.categories.get(position), true);
    }
}
