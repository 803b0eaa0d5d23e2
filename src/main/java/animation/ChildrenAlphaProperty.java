/*
 * An animatable property that applies one alpha to every direct child of a ViewGroup. It stores
 * that alpha in a view tag, so reads return the last value set.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.weltetec.basetemplateinfo.R;

public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final ChildrenAlphaProperty instance = new ChildrenAlphaProperty();

  public ChildrenAlphaProperty() {
    super(Float.class, "childrenAlpha");
  }

  @Override
  public Float get(ViewGroup object) {
    Float childrenAlpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    // Before any set, no tag exists, so the value reads as fully opaque (1).
    return childrenAlpha == null ? 1f : childrenAlpha;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    final float alpha = value;
    object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
    for (int i = 0, count = object.getChildCount(); i < count; i++) {
      object.getChildAt(i).setAlpha(alpha);
    }
  }
}
