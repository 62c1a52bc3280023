// Stand-in for Borland JBuilder's com.borland.jbcl.layout.XYConstraints, which
// no package registry serves: where a component goes in an XYLayout.
package com.borland.jbcl.layout;

public class XYConstraints {

	/** Position inside the container's insets; -1 for a size means the preferred one. */
	int x, y, width, height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
