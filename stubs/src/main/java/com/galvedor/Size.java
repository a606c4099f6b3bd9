// Stand-in for the server framework: a width/height pair (a size hint in pixels).
package com.galvedor;

public class Size {

	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
