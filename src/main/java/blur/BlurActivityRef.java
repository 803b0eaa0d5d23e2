/*
 * Wraps a BasicBlurActivity reference so it can be passed as a single value.
 */
package blur;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;

public final class BlurActivityRef {

  public final BasicBlurActivity activity;

  public BlurActivityRef(final BasicBlurActivity activity) {
    this.activity = activity;
  }
}
