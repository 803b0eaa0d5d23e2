/*
 * Handles taps on a media cell's three clickable views, told apart by view id. Tapping the c view
 * passes the media to onMediaSelected again. Tapping the h view fills and shows the activity's
 * ImagePreviewView. Tapping the f container removes the media when it is selected and selects it
 * otherwise. Every tap ends with notifyItemChanged using a true payload, so CyvoNoAdapter rebinds
 * only the cell's selection views. The listener is cast to MediaSelectHandler to reach the
 * activity.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import app.binding.ActivityCyvoNoSelectBinding;
import geometry.GeometryUtil;
import app.thumb.SystemUtils;
import app.ui.ImagePreviewView;
import gammamath.Strings;

public final class ItemClickListener implements View.OnClickListener {


    public final CyvoNoAdapter.MediaViewHolder holder;


    public ItemClickListener(CyvoNoAdapter.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // A holder that is being removed or rebound has no position, and the tap is ignored.
        if (holder.getAdapterPosition() < 0) return;
        int id = v.getId();
        // The c view is shown only on selected cells (see CyvoNoAdapter.bind).
        if (id == ((ImageView) holder.binding.c).getId()) {
            if (holder.adapter.listener != null) {
                // The media is looked up at click time by the holder's current position, so it
                // follows any reordering since the bind.
                PhoneMedia media = this.holder.adapter.mediaList.get(holder.getAdapterPosition());
                ((MediaSelectHandler) holder.adapter.listener).onMediaSelected(media);
            }
        } else if (id == ((ImageView) holder.binding.h).getId()) {
            if (holder.adapter.listener != null) {
                PhoneMedia media = this.holder.adapter.mediaList.get(holder.getAdapterPosition());
                MediaSelectHandler listener = (MediaSelectHandler) holder.adapter.listener;

                CyvoNoSelectActivity activity = listener.activity;
                ActivityCyvoNoSelectBinding activityBinding = activity.binding;
                if (activityBinding != null) {
                    // The dimming mask is only shown when the activity's binding has been created.
                    activityBinding.previewMaskView.setVisibility(View.VISIBLE);
                }
                ImagePreviewView imageSelectPreviewView = activity.getPreviewView();
                imageSelectPreviewView.media = media;

                String path;
                PhoneMedia previewMedia;
                // Sizing the preview needs a non-empty path and a non-zero width and height, since
                // the aspect ratio divides by height; otherwise the preview is hidden here.
                if (media != null && (path = media.path) != null && !path.equals("")
                        && (previewMedia = imageSelectPreviewView.media).width != 0 && previewMedia.height != 0) {
                    // The usable area is the tryIV size minus 50 dp. On a 1080x1920 view at
                    // density 3, that leaves 1080x1770.
                    int width = ((RelativeLayout) imageSelectPreviewView.binding.tryIV).getWidth();
                    int height = ((RelativeLayout) imageSelectPreviewView.binding.tryIV).getHeight()
                            - SystemUtils.dp2px(50.0F);
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) imageSelectPreviewView.binding.containerRL.getLayoutParams();
                    Rect rect = new Rect();
                    try {
                        PhoneMedia current = imageSelectPreviewView.media;
                        // fit the image into the available area keeping its aspect ratio
                        GeometryUtil.RectFit.fitCenter(rect, width, height, current.width * 1.0F / current.height);
                        // For a 1920x1080 video in a 1080x1770 area, the ratio passed is about
                        // 1.78, so a width-limited fit gives 1080 by about 608.
                        layoutParams.width = rect.width();
                        layoutParams.height = rect.height();
                        imageSelectPreviewView.binding.containerRL.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        Context context = imageSelectPreviewView.getContext();
                        StringBuilder builder = Strings.builderOfPair(width, " ", height, " ");
                        PhoneMedia current = imageSelectPreviewView.media;
                        Toast.makeText(context, builder.append((double) (current.width * 1.0F / current.height)).toString(),
                                Toast.LENGTH_LONG).show();
                        Log.e("ImageSelectPreviewView", "initViews: ", e);
                        imageSelectPreviewView.hide();
                    }
                    Glide.with(imageSelectPreviewView.getContext()).load(imageSelectPreviewView.media.path)
                            .into((ImageView) imageSelectPreviewView.binding.containerRL);
                    PhoneMedia current = imageSelectPreviewView.media;
                    // Shows the resolution as "WxH", for example "1920x1080".
                    if (current.width != 0 && current.height != 0) {
                        ((TextView) imageSelectPreviewView.binding.proBadge).setText(Strings.builderOf("")
                                .append(imageSelectPreviewView.media.width).append("x")
                                .append(imageSelectPreviewView.media.height).toString());
                        ((TextView) imageSelectPreviewView.binding.proBadge).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) imageSelectPreviewView.binding.proBadge).setVisibility(View.GONE);
                    }
                    // The byte size is shown in megabytes with two decimals: 5242880 bytes reads
                    // "5.00MB". String.format uses the default locale, so the decimal separator
                    // can be a comma.
                    if (imageSelectPreviewView.media.size != 0L) {
                        ((TextView) imageSelectPreviewView.binding.root).setText(String.format("%.2f",
                                Double.valueOf(imageSelectPreviewView.media.size * 1.0 / 1024.0 / 1024.0)) + "MB");
                        ((TextView) imageSelectPreviewView.binding.root).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) imageSelectPreviewView.binding.root).setVisibility(View.GONE);
                    }
                    ((TextView) imageSelectPreviewView.binding.previewFileNameTV).setText(imageSelectPreviewView.media.displayName);
                } else {
                    imageSelectPreviewView.hide();
                }
                // Raised above its siblings so it covers the grid and the mask.
                imageSelectPreviewView.bringToFront();
                imageSelectPreviewView.setVisibility(View.VISIBLE);

            }
        } else if (id == ((ConstraintLayout) holder.binding.f).getId()) {
            // Tapping a selected cell removes it through the activity, passing -1 as the index
            // argument. The whole media grid is then redrawn, because other cells' order numbers
            // can change, and the selection state is refreshed.
            if (CyvoNoAdapter.countSelected(holder.adapter, holder.adapter.mediaList.get(holder.getAdapterPosition())) != 0) {
                if (holder.adapter.listener != null) {
                    PhoneMedia media = this.holder.adapter.mediaList.get(holder.getAdapterPosition());
                    CyvoNoAdapter.OnItemSelectListener listener = holder.adapter.listener;
                    CyvoNoSelectActivity.removeSelectedMedia(((MediaSelectHandler) listener).activity, media, -1);
                    ((MediaSelectHandler) listener).activity.mediaAdapter.notifyDataSetChanged();
                    CyvoNoSelectActivity.updateSelectState(((MediaSelectHandler) listener).activity);
                }
            } else {
                if (holder.adapter.listener != null) {
                    PhoneMedia media = this.holder.adapter.mediaList.get(holder.getAdapterPosition());
                    ((MediaSelectHandler) holder.adapter.listener).onMediaSelected(media);
                }
            }
        }

        // The position is read again here; the true payload makes onBindViewHolder refresh only
        // the selection views of this cell.
        holder.adapter.notifyItemChanged(holder.getAdapterPosition(), true);
    }


}
