/*
 * Pairs a root RelativeLayout with a RecyclerView, both stored once by the constructor as public
 * final fields.
 */
package app.binding;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerBinding {
   public final RelativeLayout root;
   public final RecyclerView listView;

   public RecyclerBinding(RelativeLayout root, RecyclerView listView) {
      this.root = root;
      this.listView = listView;
   }
}
