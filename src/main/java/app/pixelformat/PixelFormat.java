/*
 * Four channel orders, each with a fixed integer id.
 */
package app.pixelformat;

public enum PixelFormat {
	RGB(0), RGBA(1), BGR(2), BGRA(3),
	;
	private int id;

	PixelFormat(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}
}
