/*
 * Keeps a horizontal tab row and a ViewPager2 in step over one category list. Both adapters get
 * the same list, so a category's index is both its tab position and its page. openCategory turns
 * the pager, and selectCategory records the id and redraws the tabs. onCreate calls both for the
 * starting category, and falls back to the first category when getCateById returns null.
 */
package com.weltetec.garlator.activity.main;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateCateBean;
import com.weltetec.garlator.config.TemplateCateData;

import app.adapter.TemplateCateAdapter;
import app.adapter.TemplateTextAdapter;
import app.listener.TemplateCategoryTabCallback;
import app.listener.TemplateCategoryPageCallback;
import app.listener.TemplateCategoryPageListener;
import app.tasks.BaseActivity;
import app.tasks.ClickHandler;

import java.util.List;

/**
 * The template categories from home: a tab row of category names over one page of templates per
 * category. It opens on the category in the extra "template_cate_id".
 */
public class TemplateCategoryPageActivity extends BaseActivity {
    public static final int REQUEST_CODE = 103;

    public Binding binding;
    public List<TemplateCateBean> categories;
    /** Id of the category shown. */
    public String category;
    public TemplateTextAdapter tabAdapter;
    public TemplateCateAdapter pageAdapter;

    public static final class Binding {
        public final View backButton;
        public final RecyclerView tabBar;
        public final ViewPager2 pager;

        public Binding(View backButton, RecyclerView tabBar, ViewPager2 pager) {
            this.backButton = backButton;
            this.tabBar = tabBar;
            this.pager = pager;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_category_page);
        // The casts require the tab_bar and viewPager ids to name a RecyclerView and a ViewPager2
        // in the layout, or onCreate throws ClassCastException.
        binding = new Binding(findViewById(R.id.backBtn), (RecyclerView) findViewById(R.id.tab_bar),
                (ViewPager2) findViewById(R.id.viewPager));
        binding.backButton.setOnClickListener(new ClickHandler(this, 11));
        categories = TemplateCateData.ins().getCates();

        tabAdapter = new TemplateTextAdapter(this);
        // The tabs and the pages share this one list instance, so a position found with
        // categories.indexOf is valid for both.
        tabAdapter.cates = categories;
        tabAdapter.listener = new TemplateCategoryTabCallback(this);
        binding.tabBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.tabBar.setAdapter(tabAdapter);

        pageAdapter = new TemplateCateAdapter(this);
        pageAdapter.cates = categories;
        pageAdapter.listener = new TemplateCategoryPageCallback(this);
        binding.pager.setAdapter(pageAdapter);
        binding.pager.registerOnPageChangeCallback(new TemplateCategoryPageListener(this));

        // If the list is empty and no category matches, start stays null, and neither the pager
        // nor the tabs are set.
        TemplateCateBean start = TemplateCateData.ins().getCateById(getIntent().getStringExtra("template_cate_id"));
        if (start == null && !categories.isEmpty()) {
            start = categories.get(0);
        }
        if (start != null) {
            // Passing false jumps straight to the page without the scroll animation.
            openCategory(start, false);
            // Passing true scrolls the tab into view, because the starting category may lie beyond
            // the visible tabs.
            selectCategory(start, true);
        }
    }

    /**
     * Turns the pager to the category's page; the page change then marks its tab.
     */
    public final void openCategory(TemplateCateBean cate, boolean smooth) {
        // indexOf compares by equals. For example, with [A, B, C] and C this gives 2, so page 2 is
        // shown. A category not in the list gives -1, and the pager is left alone.
        int index = categories.indexOf(cate);
        if (index >= 0) {
            binding.pager.setCurrentItem(index, smooth);
        }
    }

    /**
     * Marks the category's tab, and with scrollTabs brings the tab into view.
     */
    public final void selectCategory(TemplateCateBean cate, boolean scrollTabs) {
        // cate must not be null, because getId is called on it.
        category = cate.getId();
        tabAdapter.selectedId = category;
        // Redraws every tab, so each tab rebinds against the new selectedId.
        tabAdapter.notifyDataSetChanged();
        if (scrollTabs) {
            binding.tabBar.scrollToPosition(categories.indexOf(cate));
        }
    }
}
