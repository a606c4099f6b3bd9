// Stand-in for the IDE host: editor helpers (operations into the undo history, viewer state, opening props).
package com.zaltenex.editor;

import com.zaltenex.Activator;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.prop.MementoPropCnr;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class PropHelper {

	/**
	 * Puts an operation (already applied) into the workbench history under the undo context of its editor and of
	 * every open editor of a file it changed; those editors become dirty, refresh and verify.
	 */
	public static void executeOperation(Shell shell, ComplexOperation op) {
		if (op == null || !op.hasPerformedAnOperation()) {
			return;
		}
		if (op.getEditor() != null) {
			op.addContext(op.getEditor().getUndoContext());
		}
		for (PropEditorPart e : PropEditorPart.getOpenEditors()) {
			if (op.getChangedRoots().contains(e.getFilePropCnr())) {
				op.addContext(e.getUndoContext());
			}
		}
		if (op.getContexts().length == 0) {
			op.addContext(IOperationHistory.GLOBAL_UNDO_CONTEXT);
		}
		try {
			PropEditorPart.history().execute(op, null, null);
		} catch (ExecutionException e) {
			Activator.openError(shell, op.getLabel(), "The operation failed: " + e.getMessage(), e);
		}
	}

	/** "/"-joined atoms from the root to a prop */
	private static String path(GProp<?> prop) {
		StringBuilder b = new StringBuilder();
		for (GProp<?> p = prop; p != null && p.getParent() != null; p = p.getParent()) {
			b.insert(0, b.length() == 0 ? String.valueOf(p.getAtom()) : p.getAtom() + "/");
		}
		return b.toString();
	}

	/** The prop at a path below root; lazily built children are created on the way */
	private static GProp<?> resolve(GProp<?> root, String path) {
		GProp<?> p = root;
		for (String name : path.isEmpty() ? new String[0] : path.split("/")) {
			if (DesignerProp.of(p) != null) {
				DesignerProp.of(p).getCNChildren(0);
			}
			p = p instanceof PropCnr c ? c.getProp(Atom.get(name)) : null;
		}
		return p;
	}

	/** Keeps the expanded and selected nodes of a viewer in the memento child key */
	public static void saveViewer(IMemento memento, String key, FilteredCommonViewer viewer) {
		if (memento == null || viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		if (memento instanceof MementoPropCnr m) {
			m.removeChildren(key);
		}
		IMemento child = memento.createChild(key);
		for (Object o : viewer.getExpandedElements()) {
			if (o instanceof DesignerProp d) {
				child.createChild("expanded").putString("path", path(d.getPropCnr()));
			}
		}
		for (DesignerProp d : FilteredCommonViewer.getSelectedDesigners(viewer)) {
			child.createChild("selected").putString("path", path(d.getPropCnr()));
		}
	}

	/** Expands and selects the nodes kept by saveViewer */
	public static void restoreState(FilteredCommonViewer viewer, GProp<?> root, IMemento memento) {
		if (memento == null) {
			return;
		}
		List<Object> expanded = new ArrayList<>();
		List<Object> selected = new ArrayList<>();
		for (String type : new String[] { "expanded", "selected" }) {
			for (IMemento m : memento.getChildren(type)) {
				String path = m.getString("path");
				GProp<?> p = path == null ? null : resolve(root, path);
				if (DesignerProp.of(p) != null) {
					(type.equals("expanded") ? expanded : selected).add(DesignerProp.of(p));
				}
			}
		}
		viewer.setExpandedElements(expanded.toArray());
		viewer.setSelection(new StructuredSelection(selected), true);
	}

	/** Selects the props' nodes (a leaf's container) in the viewer and focuses it */
	public static void selectPropsAndFocusTreeViewer(GProp<?>[] props, FilteredCommonViewer viewer) {
		List<Object> list = new ArrayList<>();
		for (GProp<?> p : props) {
			if (DesignerProp.nearest(p) != null) {
				list.add(DesignerProp.nearest(p));
			}
		}
		viewer.setSelection(new StructuredSelection(list), true);
		viewer.getControl().setFocus();
		for (PropEditorPart e : PropEditorPart.getOpenEditors()) {
			if (e.getViewers().contains(viewer)) {
				e.flushSelection(viewer);
			}
		}
	}

	/** Opens the props' files in their editors and selects the props there */
	public static void doOpen(boolean activate, GProp<?>[] props) {
		Map<FilePropCnr, List<GProp<?>>> byFile = new LinkedHashMap<>();
		for (GProp<?> p : props) {
			FilePropCnr f = file(p);
			if (f != null) {
				byFile.computeIfAbsent(f, k -> new ArrayList<>()).add(p);
			}
		}
		byFile.forEach((f, list) -> {
			IEditorPart e = open(f, activate);
			if (e instanceof PropEditorPart pe) {
				pe.doOpen(list.toArray(new GProp<?>[0]));
			}
		});
	}

	/** Opens a prop's file and selects it; attribute (an atom, its name, or an Integer entry index) is focused in the property sheet */
	public static void doOpen(boolean activate, GProp<?> prop, Object attribute) {
		FilePropCnr f = file(prop);
		IEditorPart e = f == null ? null : open(f, activate);
		if (e instanceof PropEditorPart pe) {
			if (attribute == null) {
				pe.doOpen(new GProp<?>[] { prop });
			} else {
				pe.doOpen(prop, attribute instanceof Integer i ? i : -1, attribute instanceof Integer ? null : attribute.toString());
			}
		}
	}

	private static FilePropCnr file(GProp<?> p) {
		return p instanceof FilePropCnr f ? f : p == null ? null : p.getParent(FilePropCnr.class);
	}

	private static IEditorPart open(FilePropCnr f, boolean activate) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			IEditorPart e = ModuleFileInput.open(page, ModuleModel.getInstance(), f.getFile());
			if (activate) {
				page.activate(e);
			}
			return e;
		} catch (Exception ex) {
			Activator.openError(page.getWorkbenchWindow().getShell(), "Open", "Cannot open " + f.getFile().getName(), ex);
			return null;
		}
	}
}
