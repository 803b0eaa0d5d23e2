/*
 * Holds the views of one album list item, built either directly by one of four constructors or by
 * inflating the album layout through inflate. Each constructor fixes variant to its own number
 * from 0 to 3 and accepts a different concrete class for most fields, which is why optionLabel,
 * coverImage and progressBar are declared only as View. inflate looks up three child views by ID,
 * stops and throws at the first one it cannot find, and otherwise hands the found views to the
 * variant 2 constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.common.CommonUtils;

public final class AlbumItemBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final TextView numberLabel;
   public final View optionLabel;
   public final View coverImage;
   public final View progressBar;

   public AlbumItemBinding(RelativeLayout root, TextView numberLabel, TextView optionLabel, TextView coverImage, TextView progressBar) {
      this.variant = 1;
      this.root = root;
      this.numberLabel = numberLabel;
      this.optionLabel = optionLabel;
      this.coverImage = coverImage;
      this.progressBar = progressBar;
   }

   /**
    * Inflates with attachToRoot false, so the views are not added to parent; parent only supplies
    * layout parameters. The local id always names the view being searched for, so when a lookup
    * returns null the message reports that view; for example, if coverIV is found but numberTV is
    * not, id holds numberTV when the exception is built.
    */
   public static AlbumItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
      View root = inflater.inflate(R.layout.layout_album, parent, false);
      int id = R.id.coverIV;
      ImageView coverImage = (ImageView)CommonUtils.findChildViewById(root, R.id.coverIV);
      if (coverImage != null) {
         id = R.id.numberTV;
         TextView numberLabel = (TextView)CommonUtils.findChildViewById(root, R.id.numberTV);
         if (numberLabel != null) {
            // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
            RelativeLayout div = (RelativeLayout)root;
            id = R.id.optionTV;
            TextView optionLabel = (TextView)CommonUtils.findChildViewById(root, R.id.optionTV);
            if (optionLabel != null) {
               // The root layout is passed twice, so in a binding from inflate progressBar refers
               // to the same view as root.
               return new AlbumItemBinding(div, coverImage, numberLabel, div, optionLabel);
            }
         }
      }

      // getResourceName yields a name of the form package:type/entry, which is appended to the
      // message.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Every branch returns root, whatever variant holds.
    */
   public final RelativeLayout getRoot() {
      switch (this.variant) {
         case 0:
            return this.root;
         case 1:
            return this.root;
         default:
            return this.root;
      }
   }

   public AlbumItemBinding(RelativeLayout root, ImageView coverImage, TextView numberLabel, RelativeLayout progressBar, TextView optionLabel) {
      this.variant = 2;
      this.root = root;
      this.coverImage = coverImage;
      this.numberLabel = numberLabel;
      this.progressBar = progressBar;
      this.optionLabel = optionLabel;
   }

   public AlbumItemBinding(RelativeLayout root, TextView numberLabel, ProgressBar progressBar, TextView optionLabel, TextView coverImage) {
      this.variant = 0;
      this.root = root;
      this.numberLabel = numberLabel;
      this.progressBar = progressBar;
      this.optionLabel = optionLabel;
      this.coverImage = coverImage;
   }

   public AlbumItemBinding(RelativeLayout root, RelativeLayout optionLabel, SeekBar coverImage, ImageView progressBar, TextView numberLabel) {
      this.variant = 3;
      this.root = root;
      this.optionLabel = optionLabel;
      this.coverImage = coverImage;
      this.progressBar = progressBar;
      this.numberLabel = numberLabel;
   }
}
