// Stand-in for the IDE host: the editor of a module file's prop tree (toolbar, viewers, menus, undo, dirty, save).
package com.zaltenex.editor;

import com.zaltenex.Activator;
import com.zaltenex.ApplicationUI;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.jface.PartAction;
import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.prop.IPropUndoContext;
import com.zaltenex.prop.PropertyEditor;
import com.zaltenex.swt.IzFilter;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.swt.IzMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorPart;

public abstract class PropEditorPart extends EditorPart {

	/** Open editors: an operation on a file marks every editor showing it */
	private static final List<PropEditorPart> openEditors = new ArrayList<>();

	protected IMemento restoreMemento;
	protected ApplicationUI appUI;

	private final Class<?> propClass;
	private FilePropCnr file;
	private PropCnr data;
	private IUndoContext undoContext;
	/** Files changed since the last save */
	private final Set<GProp<?>> dirtyRoots = new LinkedHashSet<>();
	private final List<FilteredCommonViewer> viewers = new ArrayList<>();
	private final List<PropertyEditor> propertyEditors = new ArrayList<>();
	private FilteredCommonViewer targetViewer;
	private final Set<FilteredCommonViewer> pendingSelection = new HashSet<>();
	private final ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
	private boolean disposed;

	private final IOperationHistoryListener historyListener = event -> {
		int t = event.getEventType();
		if ((t == OperationHistoryEvent.DONE || t == OperationHistoryEvent.UNDONE || t == OperationHistoryEvent.REDONE)
				&& event.getOperation() instanceof ComplexOperation op
				&& (op.hasContext(undoContext) || op.getChangedRoots().contains(file))) {
			operationChanged(op);
		}
	};

	protected PropEditorPart(Class<?> propClass) {
		this.propClass = propClass;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		try {
			file = ((ModuleFileInput) input).getFilePropCnr();
		} catch (Exception e) {
			throw new PartInitException("Cannot open " + input.getName() + ": " + e.getMessage(), e);
		}
		data = file.getDataContainer();
		if (!propClass.isInstance(data)) {
			throw new PartInitException(input.getName() + " does not hold a " + propClass.getSimpleName());
		}
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
		undoContext = data instanceof IPropUndoContext u ? u.getUndoContext() : new UndoContext();
		appUI = ApplicationUI.getInstance();
		initEditor(data);
		openEditors.add(this);
		history().addOperationHistoryListener(historyListener);
	}

	// --- overridables

	protected void initEditor(PropCnr element) throws PartInitException {
	}

	/** The editor closes (its controls still exist) */
	public void onClose() {
	}

	protected void restoreMemento() {
	}

	protected void saveStateImpl(IMemento memento) {
	}

	protected abstract void createEditorComposite(Composite parent);

	protected void selectionChangedEx(SelectionChangedEvent event) {
	}

	protected void updateStatesEx() {
	}

	/** Selects the props in the editor */
	public boolean doOpen(GProp<?>[] props) {
		return false;
	}

	/** Selects a prop and focuses an attribute (atom index in its property sheet, or the attribute name s) */
	public boolean doOpen(GProp<?> prop, int atom, String s) {
		return false;
	}

	protected void performPrint() {
	}

	/** Adds items to a viewer's context menu after the registered ones (for the host's own editors) */
	protected void contributeMenuItems(TreeViewer viewer, IzMenu menu, DesignerProp[] selection) {
	}

	// --- framework

	public static IOperationHistory history() {
		return OperationHistoryFactory.getOperationHistory();
	}

	public static List<PropEditorPart> getOpenEditors() {
		return openEditors;
	}

	public FilePropCnr getFilePropCnr() {
		return file;
	}

	public PropCnr getDataContainer() {
		return data;
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	public List<FilteredCommonViewer> getViewers() {
		return viewers;
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.marginWidth = gl.marginHeight = gl.verticalSpacing = 0;
		top.setLayout(gl);
		Composite body = new Composite(top, SWT.NONE);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createEditorComposite(body);
		ToolBar tb = toolBar.createControl(top);
		tb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		tb.moveAbove(body);
		top.layout(true, true);
		top.addListener(SWT.Dispose, e -> closing());
		var bars = getEditorSite().getActionBars();
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), new UndoActionHandler(getSite(), undoContext));
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), new RedoActionHandler(getSite(), undoContext));
		bars.updateActionBars();
		updateStates();
		// containers the state checks created on demand
		viewers.forEach(FilteredCommonViewer::refresh);
	}

	protected void addToolbarSeparator() {
		toolBar.add(new Separator());
	}

	protected void addToolbarPushButton(PartAction action) {
		ActionContributionItem item = new ActionContributionItem(action);
		item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolBar.add(item);
	}

	public ToolBarManager getToolBarManager() {
		return toolBar;
	}

	protected FilteredCommonViewer createFilteredCommonViewer(Composite parent, int style, IzFilter filter) {
		return new FilteredCommonViewer(parent, style, filter);
	}

	/** Wires a viewer: selection to selectionChangedEx and updateStates, the context menu */
	protected void registerViewer(FilteredCommonViewer viewer, int flags, IContextMenuContributor contributor) {
		viewers.add(viewer);
		if (targetViewer == null) {
			targetViewer = viewer;
		}
		// the editor reacts after the code that changed the selection has finished (it may be a control the
		// reaction disposes); the action states follow at once
		viewer.addSelectionChangedListener(e -> {
			updateStates();
			if (pendingSelection.add(viewer)) {
				viewer.getControl().getDisplay().asyncExec(() -> flushSelection(viewer));
			}
		});
		viewer.getTree().addListener(SWT.FocusIn, e -> targetViewer = viewer);
		MenuManager mm = new MenuManager();
		mm.setRemoveAllWhenShown(true);
		mm.addMenuListener(m -> fillContextMenu(m, viewer, contributor));
		viewer.getTree().setMenu(mm.createContextMenu(viewer.getTree()));
	}

	/** Passes a viewer's changed selection to selectionChangedEx now, if it has not been yet */
	protected void flushSelection(FilteredCommonViewer viewer) {
		if (pendingSelection.remove(viewer) && !disposed && !viewer.getControl().isDisposed()) {
			selectionChangedEx(new SelectionChangedEvent(viewer, viewer.getSelection()));
			updateStates();
		}
	}

	private void fillContextMenu(IMenuManager m, FilteredCommonViewer viewer, IContextMenuContributor c) {
		DesignerProp[] sel = FilteredCommonViewer.getSelectedDesigners(viewer);
		DesignerProp d = sel.length > 0 ? sel[0] : c == null ? null : c.getTarget();
		IzMenu menu = new IzMenu(m);
		if (c != null) {
			c.prependMenuItems(viewer, menu, d);
		}
		for (ContextMenuItem item : DesignerProp.getCommandItems(sel)) {
			if (item.isSeparatorBefore()) {
				menu.add(null);
			}
			menu.add(item.createAction(this, sel));
		}
		contributeMenuItems(viewer, menu, sel);
		menu.add(null);
		menu.add(createDeleteAction(sel));
		if (c != null && c.doAddExpandCollapseAll(viewer, menu, d)) {
			menu.add(null);
			menu.add(new Action("Expand All") {
				@Override
				public void run() {
					viewer.expandAll();
				}
			});
			menu.add(new Action("Collapse All") {
				@Override
				public void run() {
					viewer.collapseAll();
				}
			});
		}
		if (c != null) {
			c.appendMenuItems(viewer, menu, d);
		}
	}

	/** Delete of the selected props; disabled when a designer's canPerform(DELETE) refuses */
	protected Action createDeleteAction(DesignerProp[] sel) {
		String reason = sel.length == 0 ? "Nothing selected" : null;
		for (DesignerProp d : sel) {
			if (reason == null) {
				reason = d.getPropCnr().getParent() == null ? "Cannot delete the root" : d.canPerform(DesignerProp.DELETE);
			}
		}
		Action a = new Action(reason == null ? "&Delete" : "&Delete (" + reason + ")") {
			@Override
			public void run() {
				ComplexOperation op = new ComplexOperation("Delete", null, PropEditorPart.this);
				for (DesignerProp d : sel) {
					if (d.getPropCnr().getParent() != null) {
						op.removeProp(d.getPropCnr());
					}
				}
				PropHelper.executeOperation(getShell(), op);
			}
		};
		a.setEnabled(reason == null);
		return a;
	}

	/** The property sheets of this editor, in creation order */
	public List<PropertyEditor> getPropertyEditors() {
		return propertyEditors;
	}

	public void addPropertyEditor(PropertyEditor editor) {
		propertyEditors.add(editor);
	}

	public void removePropertyEditor(PropertyEditor editor) {
		propertyEditors.remove(editor);
	}

	/** After an operation was done, undone or redone on this editor's file: dirty, refresh */
	private void operationChanged(ComplexOperation op) {
		if (disposed) {
			return;
		}
		dirtyRoots.addAll(op.getChangedRoots());
		firePropertyChange(PROP_DIRTY);
		for (FilteredCommonViewer v : viewers) {
			if (!v.getControl().isDisposed()) {
				v.refresh();
			}
		}
		for (PropertyEditor pe : new ArrayList<>(propertyEditors)) {
			pe.refresh();
		}
		updateStates();
	}

	public void updateStates() {
		if (!disposed && toolBar.getControl() != null && !toolBar.getControl().isDisposed()) {
			updateStatesEx();
			toolBar.update(true);
		}
	}

	/** updateStates on the display thread (from any thread) */
	public void postAsyncUpdateStates() {
		Display.getDefault().asyncExec(this::updateStates);
	}

	public Shell getShell() {
		return getSite().getShell();
	}

	public void setTargetViewer(FilteredCommonViewer viewer) {
		targetViewer = viewer;
	}

	/**
	 * Selects a prop below root in the viewer (clearing the filter) and focuses an attribute in the property sheet:
	 * the prop itself when it is a leaf, else the atom named s or the entry index atom. Returns -1 when the prop
	 * is not below root.
	 */
	protected int setFocus(PropCnr root, FilteredCommonViewer viewer, IzFilter filter, PropertyEditor editor, GProp<?> prop,
			int atom, String s) {
		if (prop == null || prop != root && !root.isChild(prop)) {
			return -1;
		}
		if (filter != null && !filter.getText().isEmpty()) {
			filter.setText("");
		}
		PropHelper.selectPropsAndFocusTreeViewer(new GProp<?>[] { prop }, viewer);
		Atom field = DesignerProp.of(prop) == null ? prop.getAtom() : s != null ? Atom.get(s) : null;
		if (editor != null && (field != null || atom >= 0)) {
			return editor.focusField(field, atom) ? 1 : 0;
		}
		return 0;
	}

	@Override
	public void setFocus() {
		if (targetViewer != null && !targetViewer.getControl().isDisposed()) {
			targetViewer.getControl().setFocus();
		}
	}

	@Override
	public boolean isDirty() {
		return !dirtyRoots.isEmpty();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		save(true);
	}

	/** Writes the file and every other file changed by this editor's operations */
	private boolean save(boolean report) {
		Set<GProp<?>> roots = new LinkedHashSet<>(dirtyRoots);
		roots.add(file);
		try {
			for (GProp<?> root : roots) {
				if (root instanceof FilePropCnr f) {
					ModuleModel.getInstance().save(f);
				}
			}
		} catch (Exception e) {
			if (report) {
				Activator.openError(getShell(), "Save", "Cannot save " + getPartName() + ": " + e.getMessage(), e);
			}
			return false;
		}
		for (PropEditorPart e : openEditors) {
			if (e.dirtyRoots.removeAll(roots) || e == this) {
				e.firePropertyChange(PROP_DIRTY);
			}
		}
		return true;
	}

	/** The controls are being disposed: keep the state in the file; a file left unsaved is dropped from the model */
	private void closing() {
		if (disposed) {
			return;
		}
		try {
			onClose();
		} catch (RuntimeException e) {
			Activator.openError(getShell(), "Close", "Cannot save the editor state", e);
		}
		if (isDirty()) {
			// the user did not save: the next open reads the files from disk
			for (GProp<?> root : dirtyRoots) {
				if (root instanceof FilePropCnr f && openEditors.stream().noneMatch(e -> e != this && e.file == f)) {
					ModuleModel.getInstance().forget(f.getFile());
				}
			}
		} else if (file.getFile().exists()) {
			save(false);
		}
		disposed = true;
	}

	@Override
	public void dispose() {
		closing();
		disposed = true;
		openEditors.remove(this);
		history().removeOperationHistoryListener(historyListener);
		history().dispose(undoContext, true, true, true);
		super.dispose();
	}
}
