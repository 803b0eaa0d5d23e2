/*
 * One click handler for all of StarRatingDialog's clickable views, told apart by view ID. A star
 * sets the rating to its position and redraws the stars, and close only dismisses. The rate button
 * dismisses, sets the stored closed flag to false and reports the rating to the listener when one
 * is set.
 */
package app.dialog;

import android.view.View;

import app.thumb.KvStore;

public final class StarRatingClickListener
    implements View.OnClickListener {
    public final StarRatingDialog dialog;
  
    @Override public final void onClick(View view) {
        // For example, tapping the third star stores 3 and selects stars one to three.
        if(view.getId() == dialog.firstStarView.getId()) {
            dialog.rating = 1;
            dialog.updateStars(1);
        } else if(view.getId() == dialog.secondStarView.getId()) {
            dialog.rating = 2;
            dialog.updateStars(2);
        } else if(view.getId() == dialog.thirdStarView.getId()) {
            dialog.rating = 3;
            dialog.updateStars(3);
        } else if(view.getId() == dialog.fourthStarView.getId()) {
            dialog.rating = 4;
            dialog.updateStars(4);
        } else if(view.getId() == dialog.fifthStarView.getId()) {
            dialog.rating = 5;
            dialog.updateStars(5);
        } else if(view.getId() == dialog.closeButton.getId()) {
            dialog.dismiss();
        } else if (view.getId() == dialog.rateButton.getId()) {
            dialog.dismiss();
            // show() sets this flag to true, so it stays true only when the dialog ends some other
            // way, such as the close button or an outside touch.
            KvStore.getInstance().putBoolean("is_last_star_rating_dialog_closed", false);
            if (dialog.listener != null) {
                // If no star was tapped since the last show(), the reported rating is 0.
                dialog.listener.onRated(dialog.rating);
            }
        }
    }
  
    public StarRatingClickListener(StarRatingDialog dialog) {
        this.dialog = dialog;
    }
}
