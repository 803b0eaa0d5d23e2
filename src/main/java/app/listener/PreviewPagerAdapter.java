/*
 * ViewPager adapter for the template preview, with one page per entry in the activity's templates
 * list. Each page is a full-size FrameLayout holding an ImageView that Glide fills with the
 * preview image. Pages are recorded in the activity's containers map by position, and the page
 * view itself serves as the pager's key object.
 */
package app.listener;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;

import app.common.PathConfig;
import appcontext.AppContextHolder;
import androidx.viewpager.widget.PagerAdapter;

import java.io.IOException;

public final class PreviewPagerAdapter extends PagerAdapter {

    public final TemplatePreviewVideoActivity activity;

    public PreviewPagerAdapter(final TemplatePreviewVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // The count follows the list at call time, so PagerAdapter requires notifyDataSetChanged
        // after the list changes.
        return this.activity.templates.size();
    }

    @Override
    public final Object instantiateItem(final ViewGroup viewGroup, final int n) {
        final Context context = this.activity.getContext();
        final FrameLayout frameLayout = new FrameLayout(context);
        // The frame is added to the container before its layout params are read. addView supplies
        // default params that the next lines edit; read earlier, they would be null.
        viewGroup.addView(frameLayout);
        final ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The page fills the pager.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.requestLayout();
        final ImageView imageView = new ImageView(this.activity.getContext());
        final TemplateInfoBean templateInfoBean = this.activity.templates.get(n);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // There are two candidate sources: a path built from category, "previewimage" and the file
        // name, and a URL into the bundled assets.
        final String encodedPath = PathConfig.getInstance().getEncodedPath(templateInfoBean.getCategory(), "previewimage", templateInfoBean.getPreviewImage());
        final String assetPreviewImageUrl = PathConfig.getInstance().getAssetPreviewImageUrl(templateInfoBean.getCategory(), templateInfoBean.getPreviewImage());
        final com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(this.activity.getContext());
        final String string = templateInfoBean.getCategory() + "/previewimage";
        final String previewImage = templateInfoBean.getPreviewImage();
        final AssetManager assets = AppContextHolder.context.getAssets();
        // Use the bundled asset when the preview image ships with the app
        boolean inAssets = false;
        try {
            // The code looks for an exact file-name match in the asset folder
            // category/previewimage; for example, preview image a.webp matches a.webp listed under
            // cartoon/previewimage. An IOException leaves inAssets false, so the encoded path is
            // loaded.
            final String[] list = assets.list(string);
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(previewImage)) {
                    inAssets = true;
                    break;
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        requestManager.load(inAssets ? assetPreviewImageUrl : encodedPath).into(imageView);
        // The ImageView is added before its params are edited, for the same reason as the frame.
        frameLayout.addView(imageView);
        final ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.requestLayout();
        // Entries are keyed by page position, so re-creating a page replaces its earlier entry.
        this.activity.containers.put(n, frameLayout);
        return frameLayout;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object o) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public final void destroyItem(final ViewGroup viewGroup, final int n, final Object o) {
        // The object is the FrameLayout returned by instantiateItem for this position.
        viewGroup.removeView((View)o);
    }
}
