/*
 * Five-star rating dialog of 300×203 dp that uses KvStore to count how often it is shown and to
 * record whether it was last left without rating. onCreate binds the views and attaches one
 * StarRatingClickListener. show() resets the rating to 0, star clicks set rating and call
 * updateStars, and the rate button passes rating to the RatingListener. Outside touches cancel it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.thumb.KvStore;
import app.thumb.SystemUtils;

public final class StarRatingDialog extends ConfigurableDialog {

    /**
     * Number of selected stars; show() sets it to 0 and star clicks set it from 1 to 5.
     */
    public int rating;
    public RatingListener listener;

    public ImageView firstStarView;
    public ImageView secondStarView;
    public ImageView thirdStarView;
    public ImageView fourthStarView;
    public ImageView fifthStarView;
    public ImageView closeButton;
    public TextView rateButton;

    public StarRatingDialog(Context context) {
        super(context,
                R.layout.dialog_star_rating,
                SystemUtils.dpToPx(300f),
                SystemUtils.dpToPx(203f),
                true,
                false,
                R.style.Dialog);
    }

    public interface RatingListener {
        void onRated(int rating);
    }

    /**
     * Clears every star, then selects each star whose position is at most rating. For example, 3
     * selects stars one to three and leaves four and five clear; 0 or less selects none, and 5 or
     * more selects all.
     */
    public final void updateStars(int rating) {
        firstStarView.setSelected(false);
        secondStarView.setSelected(false);
        thirdStarView.setSelected(false);
        fourthStarView.setSelected(false);
        fifthStarView.setSelected(false);
        if (rating >= 1) {
            firstStarView.setSelected(true);
        }
        if (rating >= 2) {
            secondStarView.setSelected(true);
        }
        if (rating >= 3) {
            thirdStarView.setSelected(true);
        }
        if (rating >= 4) {
            fourthStarView.setSelected(true);
        }
        if (rating >= 5) {
            fifthStarView.setSelected(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view, so it must run before the views are looked up.
        super.onCreate(savedInstanceState);
        rating = 4;
        closeButton = findViewById(R.id.closeBtn);
        rateButton = findViewById(R.id.rateBtn);
        firstStarView = findViewById(R.id.firstStarIV);
        secondStarView = findViewById(R.id.secondStarIV);
        thirdStarView = findViewById(R.id.thirdStarIV);
        fourthStarView = findViewById(R.id.fourthStarIV);
        fifthStarView = findViewById(R.id.fifthStarIV);

        StarRatingClickListener starRatingClickListener = new StarRatingClickListener(this);

        firstStarView.setOnClickListener(starRatingClickListener);
        secondStarView.setOnClickListener(starRatingClickListener);
        thirdStarView.setOnClickListener(starRatingClickListener);
        fourthStarView.setOnClickListener(starRatingClickListener);
        fifthStarView.setOnClickListener(starRatingClickListener);

        closeButton.setOnClickListener(starRatingClickListener);
        rateButton.setOnClickListener(starRatingClickListener);
    }

    @Override
    public final void show() {
        // super.show() runs onCreate on the first display, so the star views exist before
        // updateStars(0) below. Each showing starts with no stars selected.
        super.show();
        rating = 0;
        updateStars(0);
        // With no stored value the counter becomes 1; otherwise it grows by one, so a stored 2
        // becomes 3.
        Integer showingTimes = KvStore.getInstance().getIntegerOrNull("star_rating_dialog_showing_times");
        KvStore.getInstance().putInt("star_rating_dialog_showing_times", showingTimes == null ? 1 : showingTimes + 1);
        // Set to true on every showing; only the rate button sets it back to false.
        KvStore.getInstance().putBoolean("is_last_star_rating_dialog_closed",true);
    }
}
