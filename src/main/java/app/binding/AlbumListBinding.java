package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the template media selector's album list (view_cyvo_no_select_album): the dimmed
 * background, the panel and its list.
 */
public final class AlbumListBinding {
  public final RelativeLayout root;
  public final View container;
  public final View recyclerView;

  public AlbumListBinding(RelativeLayout root, RelativeLayout container, RecyclerView recyclerView) {
    this.root = root;
    this.container = container;
    this.recyclerView = recyclerView;
  }
}
