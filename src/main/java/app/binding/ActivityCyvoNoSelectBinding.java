package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectAlbumView;

/**
 * Views of the template media selector screen (activity_cyvo_no_select): the top bar with the
 * album title, the three media tabs, the grid, the picked slots, the album list with its mask, and
 * the mask that dims the screen behind the image preview.
 */
public final class ActivityCyvoNoSelectBinding {
   public final ViewGroup root;
   public final View previewMaskView;
   public final ImageView backButton;
   public final TextView albumTitle;
   public final ImageView albumArrow;
   public final TextView nextButton;
   public final TextView firstTab;
   public final TextView secondTab;
   public final TextView thirdTab;
   public final RecyclerView mediaRecyclerView;
   public final RecyclerView selectedRecyclerView;
   public final View albumMask;
   public final CyvoNoSelectAlbumView albumView;

   public ActivityCyvoNoSelectBinding(ViewGroup root, View previewMaskView, ImageView backButton, TextView albumTitle,
         ImageView albumArrow, TextView nextButton, TextView firstTab, TextView secondTab, TextView thirdTab,
         RecyclerView mediaRecyclerView, RecyclerView selectedRecyclerView, View albumMask,
         CyvoNoSelectAlbumView albumView) {
      this.root = root;
      this.previewMaskView = previewMaskView;
      this.backButton = backButton;
      this.albumTitle = albumTitle;
      this.albumArrow = albumArrow;
      this.nextButton = nextButton;
      this.firstTab = firstTab;
      this.secondTab = secondTab;
      this.thirdTab = thirdTab;
      this.mediaRecyclerView = mediaRecyclerView;
      this.selectedRecyclerView = selectedRecyclerView;
      this.albumMask = albumMask;
      this.albumView = albumView;
   }
}
