/*
 * Click listener whose onClick changes no state for any index. Two shared instances, ZERO and ONE,
 * are created when the class loads.
 */
package app.blur.handlers;

import android.view.View;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

public final class PlaceholderClickListener implements View.OnClickListener {

   public static final PlaceholderClickListener ZERO = new PlaceholderClickListener(0);

   public static final PlaceholderClickListener ONE;

   public final int index;

   public PlaceholderClickListener(int index) {
      this.index = index;
   }

   static {
      // ONE is set in the static block, which runs after ZERO's initializer because initializers
      // run in textual order.
      ONE = new PlaceholderClickListener(1);
   }

   @Override
   public final void onClick(View view) {
      switch (this.index) {
         default: {
            return;
         }
         case 0: {
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
         }
      }

   }
}
