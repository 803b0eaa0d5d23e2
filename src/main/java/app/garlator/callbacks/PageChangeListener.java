/*
 * Keeps the editor's resultHandler pointed at the handler of the selected page; scroll events are
 * ignored.
 */
package app.garlator.callbacks;

import androidx.viewpager.widget.ViewPager;

import com.weltetec.garlator.activity.template.EditTemplateActivity;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final EditTemplateActivity activity;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // pageHandlers must hold one entry per page, in page order; otherwise get(position) picks
        // the wrong handler or throws.
        this.activity.resultHandler = this.activity.pageHandlers.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public PageChangeListener(EditTemplateActivity activity) {
        this.activity = activity;
    }
}
