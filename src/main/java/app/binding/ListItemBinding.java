package app.binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Views of a list cell with a root and eight looked-up views, in the order the adapter reads
 * them (b is the root). kind 3: the speed tutorial page (next button, container, loading image,
 * next label, tip, load-failed view, loading view, video view); kind 4: the template media picker
 * cell (add-again button, duration, format, the root again as the tap area, thumbnail, preview
 * button, selection badge, selection number).
 */
public final class ListItemBinding {
  public final int kind;
  public final View b;
  public final View c;
  public final View d;
  public final View e;
  public final View f;
  public final View g;
  public final View h;
  public final View i;
  public final View j;

  public ListItemBinding(ViewGroup b, View c, View d, View e, View f, View g, View h, View i,
      View j, int kind) {
    this.kind = kind;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
  }
}
