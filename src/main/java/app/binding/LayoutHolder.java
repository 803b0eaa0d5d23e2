package app.binding;

import android.widget.RelativeLayout;

/**
 * Holds no state, so any two instances behave the same.
 */
public final class LayoutHolder {
  public LayoutHolder(RelativeLayout layout) {
  }
}
