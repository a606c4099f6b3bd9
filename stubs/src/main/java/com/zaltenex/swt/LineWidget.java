// Stand-in for the IDE host: a one-pixel separator line.
package com.zaltenex.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class LineWidget extends Canvas {

	private final boolean horizontal;

	public LineWidget(Composite parent, boolean horizontal, int style, int n) {
		super(parent, style | SWT.NO_FOCUS);
		this.horizontal = horizontal;
		addPaintListener(e -> {
			e.gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			e.gc.fillRectangle(getClientArea());
		});
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return horizontal ? new Point(wHint == SWT.DEFAULT ? 1 : wHint, 1) : new Point(1, hHint == SWT.DEFAULT ? 1 : hHint);
	}
}
