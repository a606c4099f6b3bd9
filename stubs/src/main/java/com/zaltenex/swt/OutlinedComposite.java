// Stand-in for the IDE host: a composite whose first child fills it inside lines drawn on chosen sides.
package com.zaltenex.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class OutlinedComposite extends Composite {

	private int left, right, top, bottom;
	private Control center;

	public OutlinedComposite(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new Layout() {
			@Override
			protected Point computeSize(Composite c, int wHint, int hHint, boolean flush) {
				Point p = center == null ? new Point(0, 0) : center.computeSize(wHint, hHint, flush);
				return new Point(p.x + left + right, p.y + top + bottom);
			}

			@Override
			protected void layout(Composite c, boolean flush) {
				Rectangle r = getClientArea();
				if (center != null) {
					center.setBounds(r.x + left, r.y + top, Math.max(0, r.width - left - right), Math.max(0, r.height - top - bottom));
				}
			}
		});
		addPaintListener(e -> {
			Rectangle r = getClientArea();
			e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			if (left > 0) e.gc.fillRectangle(r.x, r.y, 1, r.height);
			if (right > 0) e.gc.fillRectangle(r.x + r.width - 1, r.y, 1, r.height);
			if (top > 0) e.gc.fillRectangle(r.x, r.y, r.width, 1);
			if (bottom > 0) e.gc.fillRectangle(r.x, r.y + r.height - 1, r.width, 1);
		});
	}

	public void setFirstChildAsCenterArea() {
		Control[] children = getChildren();
		center = children.length > 0 ? children[0] : null;
		layout(true);
	}

	/** Draws a line on a side (SWT.LEFT, RIGHT, TOP or BOTTOM) */
	public void addLine(int side, int from, int to) {
		switch (side) {
			case SWT.LEFT -> left = 1;
			case SWT.RIGHT -> right = 1;
			case SWT.TOP -> top = 1;
			default -> bottom = 1;
		}
		layout(true);
	}
}
