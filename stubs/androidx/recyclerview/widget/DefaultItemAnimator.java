package androidx.recyclerview.widget;

/** Replacement for androidx DefaultItemAnimator (served only as an AAR). */
public class DefaultItemAnimator extends SimpleItemAnimator {
}
