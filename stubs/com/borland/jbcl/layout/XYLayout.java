// Stand-in for Borland JBuilder's com.borland.jbcl.layout.XYLayout, which no
// package registry serves: puts each component at the XYConstraints it was
// added with, counted from inside the container's insets.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {

	/** XYConstraints of each component. */
	private Map _constraints = new HashMap();

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof XYConstraints) _constraints.put(comp, constraints);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		_constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		Component[] c = parent.getComponents();
		for (int i = 0; i < c.length; i++) {
			Rectangle r = bounds(c[i]);
			if (r != null) c[i].setBounds(insets.left + r.x, insets.top + r.y, r.width, r.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		Dimension d = new Dimension(0, 0);
		Component[] c = parent.getComponents();
		for (int i = 0; i < c.length; i++) {
			Rectangle r = bounds(c[i]);
			if (r == null) continue;
			d.width = Math.max(d.width, r.x + r.width);
			d.height = Math.max(d.height, r.y + r.height);
		}
		d.width += insets.left + insets.right;
		d.height += insets.top + insets.bottom;
		return d;
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	/** Where the component goes, its preferred size standing for a size of -1. */
	private Rectangle bounds(Component comp) {
		XYConstraints xy = (XYConstraints) _constraints.get(comp);
		if (xy == null) return null;
		Dimension p = comp.getPreferredSize();
		return new Rectangle(xy.x, xy.y, xy.width < 0 ? p.width : xy.width, xy.height < 0 ? p.height : xy.height);
	}
}
