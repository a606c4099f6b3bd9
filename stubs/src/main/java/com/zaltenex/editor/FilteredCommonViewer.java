// Stand-in for the IDE host: a DesignerProp tree viewer filtered by the text of an IzFilter.
package com.zaltenex.editor;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.swt.IzFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;

public class FilteredCommonViewer extends CommonViewerEx {

	/** Shows nodes whose text contains the filter text, their ancestors, and nodes of the unfiltered classes */
	public class Filter extends ViewerFilter {
		private final List<Class<?>> unfiltered = new ArrayList<>();

		public void addUnfiltered(Class<?>[] classes) {
			unfiltered.addAll(List.of(classes));
		}

		@Override
		public boolean select(Viewer viewer, Object parent, Object element) {
			String text = filter == null ? "" : filter.getText().toLowerCase();
			return text.isEmpty() || !(element instanceof DesignerProp d) || matches(d, text, 0);
		}

		private boolean matches(DesignerProp d, String text, int depth) {
			for (Class<?> c : unfiltered) {
				if (c.isInstance(d.getPropCnr())) {
					return true;
				}
			}
			String s = d.getCNText(0);
			if (s != null && s.toLowerCase().contains(text) || depth > 20) {
				return true;
			}
			for (Object child : d.getCNChildren(0)) {
				if (child instanceof DesignerProp cd && matches(cd, text, depth + 1)) {
					return true;
				}
			}
			return false;
		}
	}

	private final IzFilter filter;
	private final Filter filterInstance = new Filter();

	public FilteredCommonViewer(Composite parent, int style, IzFilter filter) {
		super(parent, style);
		this.filter = filter;
		setFilters(filterInstance);
		if (filter != null) {
			filter.addFilterListener(() -> {
				refresh();
				if (!filter.getText().isEmpty()) {
					expandAll();
				}
			});
		}
	}

	public Filter getFilterInstance() {
		return filterInstance;
	}

	public IzFilter getFilter() {
		return filter;
	}

	/** The selected designers of a viewer */
	public static DesignerProp[] getSelectedDesigners(StructuredViewer viewer) {
		List<DesignerProp> list = new ArrayList<>();
		for (Object o : ((IStructuredSelection) viewer.getSelection()).toList()) {
			if (o instanceof DesignerProp d) {
				list.add(d);
			}
		}
		return list.toArray(new DesignerProp[0]);
	}
}
