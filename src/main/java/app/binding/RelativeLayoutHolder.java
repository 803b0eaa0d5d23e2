/*
 * Wraps a single RelativeLayout in a final field and stores nothing else.
 */
package app.binding;

import android.widget.RelativeLayout;

public final class RelativeLayoutHolder {
  public final RelativeLayout layout;

  public RelativeLayoutHolder(
      RelativeLayout layout) {
    this.layout = layout;
  }
}
