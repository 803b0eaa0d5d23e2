/*
 * Handles a tap on an entry of the activity's media list. It first accepts only videos and images
 * whose metadata reports valid, then enforces the configured minimum duration, and only then adds
 * the item to the activity's selectedItems. All the state it reads and changes (mediaList,
 * selectionConfig, multiSelect, selectedItems) belongs to the activity.
 */
package app.media;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import app.dialog.DurationWarningDialog;
import app.mediaselector.VideoAdapter;
import app.thumb.ToastUtils;
import media.MediaType;
import media.MediaMetadata;

public final class ItemClickListener implements VideoAdapter.OnVideoSelectListener {
     public final CMMediaLoaderActivity activity;

     public ItemClickListener(CMMediaLoaderActivity activity) {
          this.activity = activity;
     }

     public final void onItemSelected(int position) {
          CMMediaLoaderActivity activity = this.activity;
          KeyframeItem item = activity.mediaList.get(position);
          // Only videos and images of a supported format can be selected
          boolean supported;
          MediaType mediaType = null;
          if (item.mediaType.isVideo()) {
               mediaType = MediaType.VIDEO;
          } else if (item.mediaType.isImage()) {
               mediaType = MediaType.STATIC_IMAGE;
          }
          // Any item that is neither a video nor an image is rejected without a toast; only a
          // video or image with invalid metadata shows the unsupported-file message.
          if (mediaType == null) {
               supported = false;
          } else if (MediaMetadata.create(mediaType, item.path).isValid()) {
               supported = true;
          } else {
               ToastUtils.showShortToast(activity.getString(R.string.tip_file_not_supported));
               supported = false;
          }
          if (supported) {
               // This reads the same position again, so selected is the same entry as item above.
               KeyframeItem selected = this.activity.mediaList.get(position);
               long minDuration = this.activity.selectionConfig.minDuration;
               boolean accepted = false;
               // A minDuration of -1 turns the check off; for example, with minDuration 3000 an
               // item of duration 2000 opens the warning dialog and is not selected.
               if (minDuration != -1L && selected.duration < minDuration) {
                    new DurationWarningDialog(this.activity).show();
               } else {
                    accepted = true;
               }

               if (accepted) {
                    // With multiSelect set, the list is emptied first, so it holds only the tapped
                    // item when it is passed to handleSelectedMedia; without it, items accumulate
                    // and no handler is called.
                    if (this.activity.multiSelect) {
                         this.activity.selectedItems.clear();
                    }

                    this.activity.selectedItems.add(this.activity.mediaList.get(position));
                    if (this.activity.multiSelect) {
                         this.activity.handleSelectedMedia(this.activity.selectedItems);
                    }
               }
          }

     }
}
