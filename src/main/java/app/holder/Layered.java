/*
 * Lets a caller ask whether something is visible and which layer it sits on.
 */
package app.holder;

public interface Layered {
  boolean isVisible();

  int getLayer();
}
