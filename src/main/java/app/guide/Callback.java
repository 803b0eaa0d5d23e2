/*
 * Completion callback whose single method takes no arguments and returns nothing.
 */
package app.guide;

public interface Callback<T> {

  void onComplete();

}
