// Stand-in for the IDE host: the generic editor of module files no plug-in edits (tree, value column, property sheet).
package com.zaltenex.editor;

import com.zaltenex.Activator;
import com.zaltenex.actionactor.IEditorActionActor;
import com.zaltenex.actionactor.IEditorActionActorProvider;
import com.zaltenex.actionactor.IEditorActionActorSettings;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.PropertyEditor;
import com.zaltenex.swt.IzFilter;
import com.zaltenex.vs.prop.EditorVSAction;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.swt.CustomSashForm;
import com.galvedor.swt.IzMenu;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeColumn;

public class ModuleFileEditor extends PropEditorPart {

	public static final String ID = ModuleFileEditor.class.getName();

	private FilteredCommonViewer viewer;
	private PropertyEditor properties;

	public ModuleFileEditor() {
		super(PropCnr.class);
	}

	@Override
	protected void createEditorComposite(Composite parent) {
		parent.setLayout(new FillLayout());
		CustomSashForm sash = new CustomSashForm(parent, SWT.HORIZONTAL);
		Composite left = new Composite(sash, SWT.NONE);
		left.setLayout(new GridLayout());
		IzFilter filter = new IzFilter(left);
		filter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Composite p = new Composite(left, SWT.NONE);
		p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TreeColumnLayout layout = new TreeColumnLayout();
		p.setLayout(layout);
		viewer = createFilteredCommonViewer(p, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER, filter);
		viewer.setLabelProvider(new CommonViewerEx.TableLabels() {
			@Override
			public String getColumnText(Object element, int col) {
				String s = super.getColumnText(element, col);
				if (col == 1 && s.isEmpty() && element instanceof DesignerProp d) {
					GProp<?> v = d.getPropCnr().getProp(Atom.VALUE);
					return v == null || v.getValueString() == null ? "" : v.getValueString();
				}
				return s;
			}
		});
		TreeColumn col = new TreeColumn(viewer.getTree(), SWT.LEFT);
		col.setText("Element");
		layout.setColumnData(col, new ColumnWeightData(60, 150));
		col = new TreeColumn(viewer.getTree(), SWT.LEFT);
		col.setText("Value");
		layout.setColumnData(col, new ColumnWeightData(40, 80));
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		DesignerProp root = DesignerProp.of(getDataContainer()) != null ? DesignerProp.of(getDataContainer())
				: new DesignerProp(getDataContainer());
		registerViewer(viewer, 0, new IContextMenuContributor() {
			@Override
			public DesignerProp getTarget() {
				return root;
			}

			@Override
			public void prependMenuItems(Viewer v, IzMenu menu, DesignerProp d) {
			}

			@Override
			public void appendMenuItems(Viewer v, IzMenu menu, DesignerProp d) {
			}

			@Override
			public boolean doAddExpandCollapseAll(Viewer v, IzMenu menu, DesignerProp d) {
				return true;
			}
		});
		com.zaltenex.jface.ViewerToolTipSupport.enableFor(viewer);
		properties = new PropertyEditor(this, sash, Activator.setupVS, false);
		sash.setWeights(60, 40);
		viewer.setInput(new Object[] { root });
		viewer.expandToLevel(2);
		viewer.setSelection(new StructuredSelection(root), true);
	}

	public FilteredCommonViewer getViewer() {
		return viewer;
	}

	public PropertyEditor getPropertyEditor() {
		return properties;
	}

	/** On a VS action: "Add action actor" per registered provider; on actor settings: their goto */
	@Override
	protected void contributeMenuItems(TreeViewer v, IzMenu menu, DesignerProp[] selection) {
		if (selection.length != 1) {
			return;
		}
		PropCnr cnr = selection[0].getPropCnr();
		if (cnr instanceof EditorVSAction action) {
			menu.add(null);
			List<IEditorActionActorProvider> providers = PluginManager.getActionActorProviders();
			for (IEditorActionActorProvider provider : providers) {
				IEditorActionActor<?, ?> actor = provider.createEditorActionActor(action);
				String name = providers.size() == 1 ? "" : " (" + actor.getClass().getSimpleName() + ")";
				menu.add(new Action("Add action actor" + name,
						actor.getImage() == null ? null : ImageDescriptor.createFromImage(actor.getImage())) {
					@Override
					public void run() {
						ComplexOperation op = new ComplexOperation("Add action actor", null, ModuleFileEditor.this);
						GProp<?> settings = (GProp<?>) actor.createSettings();
						op.addProp(action, settings);
						PropHelper.executeOperation(getShell(), op);
						PropHelper.selectPropsAndFocusTreeViewer(new GProp<?>[] { settings }, viewer);
					}
				});
			}
		}
		if (cnr instanceof IEditorActionActorSettings s && s.canGoto()) {
			menu.add(null);
			menu.add(new Action(s.getGotoText()) {
				@Override
				public void run() {
					s.gotoActionActorDefinition(getShell());
				}
			});
		}
	}

	@Override
	protected void selectionChangedEx(SelectionChangedEvent event) {
		properties.setViewerEditedProperties(viewer);
	}

	@Override
	public boolean doOpen(GProp<?>[] props) {
		viewer.getFilter().setText("");
		PropHelper.selectPropsAndFocusTreeViewer(props, viewer);
		return true;
	}

	@Override
	public boolean doOpen(GProp<?> prop, int atom, String s) {
		return setFocus(getDataContainer(), viewer, viewer.getFilter(), properties, prop, atom, s) >= 0;
	}
}
