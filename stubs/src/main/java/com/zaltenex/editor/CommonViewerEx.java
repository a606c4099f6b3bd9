// Stand-in for the IDE host: a tree viewer whose nodes are DesignerProps (children, texts and images from them).
package com.zaltenex.editor;

import com.zaltenex.prop.DesignerProp;

import java.util.Arrays;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/** Input: an Object[] of root designers, or a designer whose children are the roots. */
public class CommonViewerEx extends TreeViewer {

	public CommonViewerEx(Composite parent, int style) {
		super(parent, style);
		setUseHashlookup(true);
		setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return input instanceof Object[] a ? a : input instanceof DesignerProp d ? d.getCNChildren(0) : new Object[0];
			}

			@Override
			public Object[] getChildren(Object element) {
				return element instanceof DesignerProp d ? d.getCNChildren(0) : new Object[0];
			}

			@Override
			public boolean hasChildren(Object element) {
				return element instanceof DesignerProp d && d.hasCNChildren(0);
			}

			@Override
			public Object getParent(Object element) {
				Object input = getInput();
				if (!(element instanceof DesignerProp d) || input instanceof Object[] a && Arrays.asList(a).contains(element)) {
					return null;
				}
				DesignerProp parent = DesignerProp.nearest(d.getPropCnr().getParent());
				return parent == input ? null : parent;
			}
		});
		setLabelProvider(new TableLabels());
	}

	/** Column 0 from getCNText(0)/getCNImage(0), other columns from getCNText(col, 0)/getCNImage(col, 0) */
	public static class TableLabels extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int col) {
			return element instanceof DesignerProp d ? col == 0 ? d.getCNImage(0) : d.getCNImage(col, 0) : null;
		}

		@Override
		public String getColumnText(Object element, int col) {
			String s = element instanceof DesignerProp d ? col == 0 ? d.getCNText(0) : d.getCNText(col, 0) : null;
			return s == null ? "" : s;
		}

		@Override
		public String getText(Object element) {
			return getColumnText(element, 0);
		}

		@Override
		public Image getImage(Object element) {
			return getColumnImage(element, 0);
		}
	}
}
