/*
 * Keeps a root RelativeLayout and an icon ImageView as public final fields, both set once by the
 * constructor.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ImageTextBinding {
   public final RelativeLayout root;
   public final ImageView iconImage;

   public ImageTextBinding(RelativeLayout root, ImageView topImage, ImageView iconImage, TextView bottomText) {
      this.root = root;
      this.iconImage = iconImage;
   }
}
