/*
 * A picture-detail view inflated into itself, keeping its layout, picture and back button as
 * fields. It sets no listeners of its own, so the back button does nothing until one is attached;
 * DetailCloseListener, for example, hides this view.
 */
package app.research.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;

public final class PicDetailView extends RelativeLayout
{
    public RelativeLayout detailLayout;
    public ImageView backButton;
    public ImageView detailPic;

    public PicDetailView(final Context context) {
        super(context, null, 0);
        final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.research_pic_detail_view, this);
        this.detailLayout = (RelativeLayout)inflate.findViewById(R.id.detail_layout);
        this.detailPic = (ImageView)inflate.findViewById(R.id.detail_pic);
        this.backButton = (ImageView)inflate.findViewById(R.id.btn_back);
    }
}
