/*
 * Maps a double t to a double value through valueWithT.
 */
package app.transform;

public interface DoubleMapper {

	public double valueWithT(double t);
}
