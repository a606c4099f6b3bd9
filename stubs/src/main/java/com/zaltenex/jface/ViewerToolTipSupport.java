// Stand-in for the IDE host: tooltips of a DesignerProp viewer's cells (hasCNToolTip / createCNToolTip).
package com.zaltenex.jface;

import com.zaltenex.prop.DesignerProp;
import com.galvedor.ILog;

import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class ViewerToolTipSupport extends ToolTip {

	private final ColumnViewer viewer;

	private ViewerToolTipSupport(ColumnViewer viewer) {
		super(viewer.getControl(), ToolTip.NO_RECREATE, false);
		this.viewer = viewer;
		setShift(new Point(12, 12));
		setPopupDelay(400);
	}

	public static void enableFor(ColumnViewer viewer) {
		new ViewerToolTipSupport(viewer);
	}

	private ViewerCell cell(Event e) {
		return viewer.getCell(new Point(e.x, e.y));
	}

	@Override
	protected Object getToolTipArea(Event event) {
		// the viewer's cells share a mutable row: the area is the item and column
		ViewerCell c = cell(event);
		return c != null ? List.of(c.getItem(), c.getColumnIndex()) : super.getToolTipArea(event);
	}

	@Override
	protected boolean shouldCreateToolTip(Event event) {
		ViewerCell c = cell(event);
		return super.shouldCreateToolTip(event) && c != null && c.getElement() instanceof DesignerProp d && d.hasCNToolTip(c);
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		ViewerCell c = cell(event);
		Composite area = null;
		try {
			area = c != null && c.getElement() instanceof DesignerProp d ? d.createCNToolTip(event, c, parent) : null;
		} catch (RuntimeException e) {
			ILog.WARNING(ViewerToolTipSupport.class, "Tooltip failed", e);
		}
		if (area == null) {
			area = new Composite(parent, SWT.NONE);
			area.setLayout(new org.eclipse.swt.layout.FillLayout());
			new Label(area, SWT.NONE);
		}
		colour(parent, parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND),
				parent.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		return area;
	}

	private static void colour(Control c, Color bg, Color fg) {
		c.setBackground(bg);
		c.setForeground(fg);
		if (c instanceof Composite comp) {
			for (Control child : comp.getChildren()) {
				colour(child, bg, fg);
			}
		}
	}
}
