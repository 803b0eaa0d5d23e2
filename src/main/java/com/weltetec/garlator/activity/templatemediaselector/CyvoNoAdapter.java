/*
 * Shows a grid of media from mediaList. Each cell has a thumbnail, a selection badge, an order
 * number or an "xN" repeat count, and a duration label for videos. Selection lives in the parallel
 * lists selectedMedia and selectionFlags: a cell counts once for every index whose media path
 * equals its own and whose flag is false. A rebind with a true payload refreshes only the
 * selection views, while a full bind also reloads the thumbnail and duration. Taps go to
 * ItemClickListener, which acts through listener, and onCreateViewHolder builds the bindings by
 * looking up each child view itself.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import app.binding.ListItemBinding;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import app.common.CommonUtils;
import gammamath.Strings;

import java.util.List;

public final class CyvoNoAdapter extends RecyclerView.Adapter {

    public Context context;

    /**
     * The list actually shown; replace it through setMediaList so the grid redraws.
     */
    public List<PhoneMedia> mediaList;
    // The current album's media by tab; the selector shows one of them as mediaList
    public List<PhoneMedia> allMedia;
    public List<PhoneMedia> videoMedia;
    public List<PhoneMedia> imageMedia;
    /**
     * Must have the same length and order as selectionFlags; an entry whose flag is true is left
     * out of counts and numbering.
     */
    public List<PhoneMedia> selectedMedia;
    public List<Boolean> selectionFlags;

    /**
     * When true, the select badge is hidden but its selected state is still updated.
     */
    public boolean hideSelectionBadge;
    public OnItemSelectListener listener;

    public interface OnItemSelectListener {
    }

    public final class MediaViewHolder extends RecyclerView.ViewHolder {

        public ListItemBinding binding;


        final CyvoNoAdapter adapter;

        public MediaViewHolder(ListItemBinding binding) {
            super((ConstraintLayout) binding.b);
            this.binding = binding;
            adapter = CyvoNoAdapter.this;
            // One listener serves all three clickable views; ItemClickListener tells them apart by
            // view id.
            ItemClickListener c = new ItemClickListener(this);
            ((ImageView) this.binding.c).setOnClickListener(c);
            ((ImageView) this.binding.h).setOnClickListener(c);
            ((ConstraintLayout) this.binding.f).setOnClickListener(c);

        }


        /**
         * Pass updateSelectOnly as true for payload rebinds after a tap, so only the badge and
         * number change and the thumbnail is not reloaded.
         */
        public final void bind(PhoneMedia media, boolean updateSelectOnly) {
            // Zero means the media is not selected; a value above 1 means its path appears more
            // than once among the unflagged entries.
            int selectCount = countSelected(adapter, media);
            ((ImageView) binding.i).setVisibility(adapter.hideSelectionBadge ? View.GONE : View.VISIBLE);
            ((ImageView) binding.i).setSelected(selectCount != 0);

            // An unselected cell shows the h view and hides the number and the c view; a selected
            // cell does the opposite.
            if (selectCount == 0) {
                ((TextView) binding.j).setVisibility(View.GONE);
                ((ImageView) binding.c).setVisibility(View.GONE);
                ((ImageView) binding.h).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) binding.h).setVisibility(View.GONE);
                // A single selection shows the 1-based position of its unflagged entry in
                // selectedMedia: a match at index 2 reads "3". Several selections show the count
                // instead, such as "x2".
                if (selectCount == 1) {
                    for (int i = 0; i < adapter.selectedMedia.size(); i++) {
                        if (adapter.selectedMedia.get(i).path.equals(media.path) && !adapter.selectionFlags.get(i)) {
                            ((TextView) binding.j).setText(Strings.builderOf("").append(i + 1).toString());
                        }
                    }
                } else {
                    ((TextView) binding.j).setText("x" + selectCount);
                }
                ((TextView) binding.j).setVisibility(View.VISIBLE);
                ((ImageView) binding.c).setVisibility(View.VISIBLE);
            }

            if (!updateSelectOnly) {
                // A full bind loads the thumbnail from the file path and always hides the format
                // label.
                Glide.with(adapter.context).load(media.path).into((ImageView) binding.g);

                ((TextView) binding.e).setVisibility(View.GONE);


                // type 2 is video
                if (media.type == 2) {
                    ((TextView) binding.d).setVisibility(View.VISIBLE);
                    // Milliseconds are truncated to whole seconds and then split into minutes and
                    // seconds. 65005 ms gives 65 s, 1 min 5 s and "01:05"; 605000 ms gives
                    // "10:05". Minutes are not capped at 59, so long videos show three-digit
                    // minutes.
                    long duration = media.duration / 1000;

                    long minute = duration / 60;
                    long second = duration % 60;

                    String durationStr = "";
                    if (minute == 0) {
                        durationStr = "00:";
                    } else if (minute < 10) {
                        durationStr = "0" + minute + ":";
                    } else {
                        durationStr = minute + ":";
                    }

                    if (second == 0) {
                        durationStr = Strings.concat(durationStr, "00");
                    } else if (second < 10) {
                        durationStr = durationStr + "0" + second;
                    } else {
                        durationStr = Strings.concatLong(durationStr, second);
                    }

                    ((TextView) binding.d).setText(durationStr);
                } else {
                    ((TextView) binding.d).setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Counts one for each unflagged entry whose path equals the media's path. The scan is linear
     * in selectedMedia, so each bind costs one pass over the selection.
     */
    public static int countSelected(CyvoNoAdapter adapter, PhoneMedia media) {
        int count = 0;
        for (int i = 0; i < adapter.selectedMedia.size(); i++) {
            if (adapter.selectedMedia.get(i).path.equals(media.path) && !adapter.selectionFlags.get(i)) {
                count += 1;
            }
        }
        return count;
    }

    public CyvoNoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Redraws every cell, because the new list may differ at any position.
     */
    public final void setMediaList(List<PhoneMedia> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder vh = (MediaViewHolder) holder;
        // Binding without a payload always reloads the thumbnail and duration.
        vh.bind(mediaList.get(position), false);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_image_select, parent, false);
        // id of the first view that could not be found
        int missingId = R.id.addAgainBtn;
        // missingId is moved to the next ID before each lookup, so when a lookup returns null the
        // exception names the first view that was absent. For example, a layout without durationTV
        // fails with that ID.
        ImageView addAgainBtn = (ImageView) CommonUtils.findChildViewById(view, R.id.addAgainBtn);
        if (addAgainBtn != null) {
            missingId = R.id.durationTV;
            TextView durationTV = (TextView) CommonUtils.findChildViewById(view, R.id.durationTV);
            if (durationTV != null) {
                missingId = R.id.formatTV;
                TextView formatTV = (TextView) CommonUtils.findChildViewById(view, R.id.formatTV);
                if (formatTV != null) {
                    ConstraintLayout root = (ConstraintLayout) view;
                    missingId = R.id.imageIV;
                    ImageView imageIV = (ImageView) CommonUtils.findChildViewById(view, R.id.imageIV);
                    if (imageIV != null) {
                        missingId = R.id.previewBtn;
                        ImageView previewBtn = (ImageView) CommonUtils.findChildViewById(view, R.id.previewBtn);
                        if (previewBtn != null) {
                            missingId = R.id.selectIV;
                            ImageView selectIV = (ImageView) CommonUtils.findChildViewById(view, R.id.selectIV);
                            if (selectIV != null) {
                                missingId = R.id.selectNumberTV;
                                TextView selectNumberTV = (TextView) CommonUtils.findChildViewById(view, R.id.selectNumberTV);
                                if (selectNumberTV != null) {
                                    ListItemBinding binding = new ListItemBinding(root, addAgainBtn, durationTV, formatTV, root, imageIV,
                                            previewBtn, selectIV, selectNumberTV, 4);
                                    return new MediaViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/name" form, which is what the error
        // message shows.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        MediaViewHolder vh = (MediaViewHolder) holder;

        super.onBindViewHolder(vh, position, payloads);

        // ItemClickListener posts true as the payload, which selects the selection-only bind. An
        // empty payload list, or a false first payload, falls back to a full bind; any payload
        // must be a Boolean because of the cast.
        if (!payloads.isEmpty() && (Boolean) payloads.get(0)) {
            vh.bind(mediaList.get(position), true);
        } else {
            vh.bind(mediaList.get(position), false);
        }
    }

    @Override
    public final int getItemCount() {
        // A null list shows an empty grid.
        return mediaList == null ? 0 : mediaList.size();
    }


}
