/*
 * Builds a two-sided editor for a web service definition: the left side shows a request tree above
 * a property editor, and the right side shows a reply tree above either a property editor or a
 * custom composite supplied by the selected reply element. Each toolbar and context-menu action is
 * backed by one method taking isReal. updateStatesEx calls these methods with false to decide
 * enablement, and the actions call them with true to act. Running a request stores the reply in
 * replyContent, which then gates showing output and adding reply processors; populate pushes
 * processed reply values into VirtualSpace components. Tree selection and sash weights are saved
 * into the prop's persistent memento on close and read back once before the widgets are built.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.Activator;
import com.zaltenex.ApplicationUI;
import com.zaltenex.ImageRegistry;
import com.zaltenex.Startup;
import com.zaltenex.editor.ContextMenuItem;
import com.zaltenex.editor.FilteredCommonViewer;
import com.zaltenex.editor.IContextMenuContributor;
import com.zaltenex.editor.PropEditorPart;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.jface.JFaceHelper;
import com.zaltenex.jface.PartAction;
import com.zaltenex.jface.ViewerToolTipSupport;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.zaltenex.prop.PropertyEditor;
import com.zaltenex.swt.IzFilter;
import com.zaltenex.swt.LineWidget;
import com.zaltenex.swt.OutlinedComposite;
import com.zaltenex.swt.WizardDialog;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.prop.EditorOutputColumn;
import com.zaltenex.ws.prop.EditorOutputProps;
import com.zaltenex.ws.prop.EditorOutputTable;
import com.zaltenex.ws.prop.EditorOutputVariable;
import com.zaltenex.ws.prop.EditorOutputVariables;
import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.IWrappedElement;
import com.zaltenex.ws.prop.WebServiceDesignerProp;
import com.zaltenex.ws.prop.json.EditorJSONReplyDocument;
import com.zaltenex.ws.prop.url.EditorURLEncodedInput;
import com.zaltenex.ws.prop.url.EditorURLInputParameter;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VSComponent;
import com.galvedor.swt.CustomSashForm;
import com.galvedor.swt.IzMenu;
import com.galvedor.swt.IzSubMenu;
import com.galvedor.virtual.VirtualThreads;
import com.galvedor.ws.api.IReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PartInitException;

public class WebServiceEditor extends PropEditorPart {

	/**
	 * Candidate processors that doAddProcessor tries in array order; the first whose
	 * couldBecomeProcessor accepts the current reply decides whether a processor can be added.
	 */
	static final IEditorReplyProcessor[] replyProcessors = { new EditorJSONReplyDocument() };

	
	
	
	static {
		// Runs at startup and registers Move Up and Move Down as command contributions for
		// EditorOutputColumn nodes, wired to DesignerProp's move properties, with a separator
		// placed before Move Up so the pair forms its own group.
		Startup.callOnStart(() -> {
			ImageRegistry imr = ImageRegistry.getInstance();
			ContextMenuItem mi;
			mi = new ContextMenuItem("Move Up", "U", imr.get("move_up.gif"), DesignerProp.moveUpProperty);
			mi.setSeparatorBefore();
			DesignerProp.addCommandContributionItem(mi, new Class[] { EditorOutputColumn.class });
			DesignerProp.addCommandContributionItem(new ContextMenuItem("Move Down", "D", imr.get("move_down.gif"), DesignerProp.moveDownProperty), new Class[] { EditorOutputColumn.class });
		});
	}
	
	//
	// The ID of this editor type. Same as class name.
	//
	public static final String ID = WebServiceEditor.class.getName();

	
	//
	// Base properties of this editor
	private EditorWebServiceProp prop;

	//
	// Layout
	//
	private CustomSashForm mainSash;
	/**
	 * leftSash stacks the request tree over the request property editor, and rightSash stacks the
	 * reply tree over the reply-side editor; their weights are saved under the keys "leftSash" and
	 * "rightSash".
	 */
	private CustomSashForm leftSash;
	private CustomSashForm rightSash;

	//
	// Controls
	//
	private PropertyEditor requestPropEditor;
	/**
	 * Created lazily by createRightPropertyEditor and set to null by disposeRightPropertyEditor,
	 * so code that uses it must allow null, as doOpen does.
	 */
	private PropertyEditor replyPropEditor;
	private IzFilter requestFilter;
	private IzFilter replyFilter;
	private Tree requestTree;
	private Tree replyTree;
	/**
	 * Last reply produced by runRequest; it is null until a request succeeds and is reset to null
	 * at the start of every run, which disables showOutput and doAddProcessor meanwhile.
	 */
	private IReplyContent replyContent;
	private Composite rightComposite;
	/**
	 * Custom editor returned by the selected reply element's createComposite; it is disposed and
	 * cleared whenever the plain property editor is brought back.
	 */
	private Composite rightEditorComposite;

	/**
	 * Package-visible viewers for the two trees; selectionChangedEx tells them apart by comparing
	 * the event source against each one.
	 */
	FilteredCommonViewer requestViewer;
	FilteredCommonViewer replyViewer;

	//
	// Actions
	//
	private PartAction addParameterAction;
	private PartAction runAction;
	private PartAction showOutputAction;
	private PartAction addProcessorAction;
	private PartAction populateAction;
	private PartAction addVariableAction;
	private PartAction addTableAction;
	private PartAction addColumnAction;

	//
	// The original saved memento, on previous state
	private boolean mementoRestored;
	/**
	 * Children "requestTree" and "replyTree" of the restored memento, which createEditorComposite
	 * uses to restore tree selection; both stay null when no state was saved.
	 */
	private IMemento requestMemento;
	private IMemento replyMemento;

	
	
	/**
	 * Passes the class of the edited prop to the superclass; initEditor later receives the element
	 * and casts it to that class.
	 */
	public WebServiceEditor() {
		super(EditorWebServiceProp.class);
	}

	@Override
	protected void initEditor(PropCnr element) throws PartInitException {
		// The cast relies on the element having the class given to the superclass constructor.
		this.prop = (EditorWebServiceProp) element;
	}

	/**
	 * Gets the web service prop being edited by this editor.
	 */
	public EditorWebServiceProp getWebServiceProp() {
		return prop;
	}

	@Override
	public void onClose() {
		// mainSash is set only by createEditorComposite, so null here means no widgets exist whose
		// weights or tree state could be saved.
		if (mainSash != null) {
			// The editor was opened
			saveMemento();
		}
	}

	/**
	 * Load the state of this editor.
	 */
	private void loadState() {
		// mementoRestored is set by restoreMemento only after it has read the children, so the
		// memento is read at most once even if the editor composite is rebuilt.
		if (mementoRestored) {
			// Already done
			return;
		}
		// loadState passes false here while saveMemento passes true. When the result is null,
		// requestMemento and replyMemento stay null, and createEditorComposite selects the root
		// designers and uses the default sash weights.
		restoreMemento = prop.getPersistentMemento(false);
		if (restoreMemento != null) {
			restoreMemento();
		}
	}

	/**
	 * Saves the state of this editor.
	 */
	private void saveMemento() {
		// The argument true differs from the false used in loadState; if the result is null,
		// saveStateImpl writes nothing.
		IMemento memento = prop.getPersistentMemento(true);
		saveStateImpl(memento);
	}

	/**
	 * Restores the state of the request and reply trees from the saved memento.
	 */
	@Override
	protected void restoreMemento() {
		if (restoreMemento == null) {
			return;
		}
		// These child keys must match the names that saveStateImpl uses when saving the viewers.
		requestMemento = restoreMemento.getChild("requestTree");
		replyMemento = restoreMemento.getChild("replyTree");
		mementoRestored = true;
	}

	/**
	 * Saves the state of objects contained in this editor.
	 * 
	 * @param memento
	 *            optional memento for saving the state of objects contained in
	 *            the editor.
	 */
	@Override
	protected void saveStateImpl(IMemento memento) {
		// restoreMemento reads back the tree keys written here, and the setWeigths calls in
		// createEditorComposite read back the sash keys, so any rename must change both places.
		if (memento != null) {
			PropHelper.saveViewer(memento, "requestTree", requestViewer);
			PropHelper.saveViewer(memento, "replyTree", replyViewer);
			//
			// Save the weights
			JFaceHelper.saveWeights(mainSash, memento, "mainSash");
			JFaceHelper.saveWeights(leftSash, memento, "leftSash");
			JFaceHelper.saveWeights(rightSash, memento, "rightSash");
		}
	}

	/**
	 * Each action wraps a method called with true to act. updateStatesEx calls the same methods
	 * with false and dereferences these fields, so the actions must exist before it runs.
	 */
	private void createActions(PluginApplicationUI plug) {
		addParameterAction = new PartAction(this, "Add parameter", "Adds a new parameter to the request input",
				appUI.getNewImageDescriptor(plug.imageInputVariable)).with(() -> addParameter(true));
		this.addProcessorAction = new PartAction(this, "Add reply processor",
				"Adds a new reply processor for the request",
				appUI.getNewImageDescriptor(plug.imageReplyProcessor)).with(() -> doAddProcessor(true));
		this.runAction = new PartAction(this, "Run request", "Runs the web service request",
				PluginActivator.getIcon("run.gif")).with(() -> runRequest(true));
		this.showOutputAction = new PartAction(this, "Show output", "Shows the output of the web service reply",
				PluginActivator.getIcon("show_output.gif")).with(() -> showOutput(true));
		this.populateAction = new PartAction(this, "Populate VirtualSpace",
				"Populates VirtualSpace from output of the web service reply",
				PluginActivator.getIcon("populate.gif")).with(() -> populate(true));
		this.addVariableAction = new PartAction(this, "Add output variable",
				"Adds a new output variable to map the web service reply to a VS field",
				appUI.getNewImageDescriptor(plug.imageOutputVariable))
				.with(() -> addOutputVariable(true));
		this.addTableAction = new PartAction(this, "Add output table",
				"Adds a new output table to map the web service reply to a VS table",
				appUI.getNewImageDescriptor(plug.imageOutputTable)).with(() -> addOutputTable(true));
		this.addColumnAction = new PartAction(this, "Add output column",
				"Adds a new output variable to map the web service reply to a VS column",
				appUI.getNewImageDescriptor(plug.imageOutputColumn)).with(() -> addOutputColumn(true));
	}
	
	
	@Override
	protected void createEditorComposite(Composite parent) {
		PluginApplicationUI plug = PluginApplicationUI.getInstance();
		ApplicationUI ui = ApplicationUI.getInstance();

		// Actions come first because the toolbar, the New submenu and both context menus refer to
		// them. loadState must also run before the widgets are built, so that the mementos are
		// ready when the trees and sashes are restored at the end.
		createActions(plug);
		loadState();

		addToolbarSeparator();
		addToolbarPushButton(this.addParameterAction);
		addToolbarSeparator();
		addToolbarPushButton(this.runAction);
		addToolbarPushButton(this.showOutputAction);
		addToolbarSeparator();
		addToolbarPushButton(this.addProcessorAction);
		addToolbarSeparator();
		addToolbarPushButton(this.addVariableAction);
		addToolbarPushButton(this.addTableAction);
		addToolbarPushButton(this.addColumnAction);
		addToolbarSeparator();
		addToolbarPushButton(this.populateAction);

		IzSubMenu newMenu = new IzSubMenu("New", ui.imageAdd);
		newMenu.add(new Object[] { addVariableAction, null, addTableAction, addColumnAction, null, addProcessorAction });

		parent.setLayout(new FillLayout());

		//
		// Horizontal sash form with request/reply to the left and right
		//
		mainSash = new CustomSashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH);
		// Each side is an outlined composite holding a vertical sash; the outline line on the
		// inner edge (right for the request side, left for the reply side) separates the two
		// halves.
		OutlinedComposite outlineRequest = new OutlinedComposite(mainSash);

		leftSash = new CustomSashForm(outlineRequest, SWT.VERTICAL | SWT.SMOOTH);

		outlineRequest.setFirstChildAsCenterArea();
		outlineRequest.addLine(SWT.RIGHT, 0, -1);

		OutlinedComposite outlineReply = new OutlinedComposite(mainSash);
		rightSash = new CustomSashForm(outlineReply, SWT.VERTICAL | SWT.SMOOTH);

		outlineReply.setFirstChildAsCenterArea();
		outlineReply.addLine(SWT.LEFT, 0, -1);

		//
		// Request selection panel
		//
		GridLayout gridLayout;
		Composite p;
		Composite panel;
		GridData gridData;
		gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		panel = new Composite(leftSash, SWT.NONE);
		panel.setLayout(gridLayout);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginRight = 2;
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The header height is the property row height plus 6 pixels, and both the request and
		// reply headers use it, so the two headers line up.
		int headerHeight = ui.cyProperty() + 6;
		gridData.heightHint = headerHeight;
		CLabel header = new CLabel(panel, SWT.NONE);
		header.setLayoutData(gridData);
		header.setLayout(gridLayout);

		CLabel label = new CLabel(header, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		label.setText(" Variables   ");

		ui.applyHeaderGradient(header);
		ui.applyHeaderGradient(label);

		requestFilter = new IzFilter(header);
		requestFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new LineWidget(panel, true, SWT.NONE, -1).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		TreeColumnLayout layout = new TreeColumnLayout();
		p = new Composite(panel, SWT.NONE);
		p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		p.setLayout(layout);
		// The viewer takes its filter text from requestFilter, which sits in the header row next
		// to the label.
		requestViewer = this.createFilteredCommonViewer(p, SWT.MULTI | SWT.FULL_SELECTION, requestFilter);
		requestViewer.getFilterInstance().addUnfiltered(new Class[] { EditorRESTfulInputProps.class });
				
		requestTree = requestViewer.getTree();
		requestTree.setHeaderVisible(true);
		requestTree.setLinesVisible(true);
		// The input's designer is the single root of the request tree and the target of its
		// context menu; the cast requires the input to implement IPropDesigner.
		final DesignerProp rp = ((IPropDesigner) prop.getInput()).getDesigner();
		// The contributor puts Add parameter at the top of the request tree's menu and Run request
		// and Show output at the bottom, and asks for expand/collapse-all entries.
		registerViewer(requestViewer, 0, new IContextMenuContributor() {
			public DesignerProp getTarget() {
				return rp;
			}

			@Override
			public void prependMenuItems(Viewer viewer, IzMenu menu, DesignerProp d) {
				menu.add(addParameterAction);
			}

			@Override
			public void appendMenuItems(Viewer viewer, IzMenu menu, DesignerProp d) {
				menu.addItems(new Object[] { null, runAction, null, showOutputAction });
			}

			public boolean doAddExpandCollapseAll(Viewer viewer, IzMenu menu, DesignerProp d) {
				return true;
			}
		});
		ViewerToolTipSupport.enableFor(requestViewer);
		TreeColumn col;
		col = new TreeColumn(requestTree, SWT.LEFT);
		col.setText("Element");
		// Column weights split the tree width 70:30, with minimum widths of 150 and 50 pixels.
		layout.setColumnData(col, new ColumnWeightData(70, 150));
		col = new TreeColumn(requestTree, SWT.LEFT);
		col.setText("Mapped to");
		layout.setColumnData(col, new ColumnWeightData(30, 50));

		// The input is a one-element array, so the designer itself shows as the only root node.
		requestViewer.setInput(new Object[] { rp });
		requestViewer.expandAll();

		new LineWidget(panel, true, SWT.NONE, -1).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		//
		// Request properties panel
		//
		outlineRequest = new OutlinedComposite(leftSash);
		// Failing to build the property editor is fatal: the exception is printed and rethrown as
		// InternalError, which aborts editor creation.
		try {
			requestPropEditor = new PropertyEditor(this, outlineRequest, PluginActivator.setup, false);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new InternalError("Cannot create properties", ex);
		}
		outlineRequest.setFirstChildAsCenterArea();
		outlineRequest.addLine(SWT.TOP, 0, -1);

		//
		// Reply panel
		//
		gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		panel = new Composite(rightSash, SWT.NONE);
		panel.setLayout(gridLayout);
		panel.setBackground(ui.entryFieldBackground);

		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginRight = 2;
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.heightHint = headerHeight;
		header = new CLabel(panel, SWT.NONE);
		header.setLayoutData(gridData);
		header.setLayout(gridLayout);

		label = new CLabel(header, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		label.setText(" Reply   ");

		ui.applyHeaderGradient(header);
		ui.applyHeaderGradient(label);

		replyFilter = new IzFilter(header);
		replyFilter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		new LineWidget(panel, true, SWT.NONE, -1).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		layout = new TreeColumnLayout();
		p = new Composite(panel, SWT.NONE);
		p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		p.setLayout(layout);
		replyViewer = this.createFilteredCommonViewer(p, SWT.MULTI | SWT.FULL_SELECTION, replyFilter);
		replyViewer.getFilterInstance().addUnfiltered(new Class[] { EditorOutputProps.class });
		replyTree = replyViewer.getTree();
		replyTree.setHeaderVisible(true);
		replyTree.setLinesVisible(true);
		// The output designer is the single root of the reply tree and the target of its context
		// menu.
		WebServiceDesignerProp outputDesigner = prop.getOutput().getDesigner();
		registerViewer(replyViewer, 0, new IContextMenuContributor() {
			public DesignerProp getTarget() {
				return outputDesigner;
			}

			@Override
			public void prependMenuItems(Viewer viewer, IzMenu menu, DesignerProp d) {
				// The "New" submenu built above goes as a whole to the front of the reply tree's
				// context menu.
				menu.add(newMenu);
			}

			@Override
			public void appendMenuItems(Viewer viewer, IzMenu menu, DesignerProp d) {
				menu.addItems(
						new Object[] { null, runAction, null, showOutputAction, null, populateAction });
			}

			public boolean doAddExpandCollapseAll(Viewer viewer, IzMenu menu, DesignerProp d) {
				return true;
			}
		});

		ViewerToolTipSupport.enableFor(replyViewer);
		col = new TreeColumn(replyTree, SWT.LEFT);
		col.setText("Element");
		layout.setColumnData(col, new ColumnWeightData(70, 150));

		col = new TreeColumn(replyTree, SWT.LEFT);
		col.setText("Mapped to");
		layout.setColumnData(col, new ColumnWeightData(30, 50));

		replyViewer.setInput(new Object[] { outputDesigner });
		// The reply tree is expanded only three levels deep, while the request tree is fully
		// expanded.
		replyViewer.expandToLevel(3);

		new LineWidget(panel, true, SWT.NONE, -1).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		//
		// Reply properties panel
		//
		outlineReply = new OutlinedComposite(rightSash);
		rightComposite = new Composite(outlineReply, SWT.NONE);
		rightComposite.setLayout(new FillLayout());
		outlineReply.setFirstChildAsCenterArea();
		outlineReply.addLine(SWT.TOP, 0, -1);
		// The right side starts with the plain property editor; selectionChangedEx may later swap
		// it for an element-specific composite.
		createRightPropertyEditor();

		//
		// Restore weights from last run
		//
		JFaceHelper.setWeigths(mainSash, restoreMemento, "mainSash", 50, 50);
		// Without saved weights, mainSash splits 50:50 and each side gives its tree 125 of 175
		// parts, about 71% of the height, above its property editor.
		JFaceHelper.setWeigths(leftSash, restoreMemento, "leftSash", 125, 50);
		JFaceHelper.setWeigths(rightSash, restoreMemento, "rightSash", 125, 50);

		//
		// Restore the states of trees (selection)
		//
		requestViewer.refresh();
		// Saved tree state is resolved against the designer root; without it, the root designer is
		// selected and revealed instead.
		if (requestMemento != null) {
			PropHelper.restoreState(requestViewer, prop.getDesigner().getRoot(), requestMemento);
		} else {
			requestViewer.setSelection(new StructuredSelection(rp), true);
		}
		replyViewer.refresh();
		if (replyMemento != null) {
			PropHelper.restoreState(replyViewer, prop.getDesigner().getRoot(), replyMemento);
		} else {
			replyViewer.setSelection(new StructuredSelection(outputDesigner), true);
		}
		// Focus ends on the request tree, so the left side is active when the editor opens.
		requestTree.setFocus();
	}

	/**
	 * Request selections only feed the request property editor. For reply selections, every
	 * selected IWrappedElement must accept combining with the whole selection; if one refuses, the
	 * plain editor shows the web service prop and its output instead. If no wrapped element is
	 * selected, the plain editor shows the selection itself. Otherwise the last wrapped element
	 * builds the right-hand composite, receiving the current composite and the whole selection.
	 */
	@Override
	protected void selectionChangedEx(SelectionChangedEvent ev) {
		//
		// The event was sent from either requestViewer or replyViewer
		//
		if (ev.getSource() == requestViewer) {
			requestPropEditor.setViewerEditedProperties(requestViewer);
		} else if (ev.getSource() == replyViewer) {
			GProp<?>[] objects = Activator.getSelectedGProps(replyViewer.getSelection());
			IWrappedElement last = null;
			for (GProp<?> op : objects) {
				if (!(op instanceof IWrappedElement)) {
					continue;
				}
				IWrappedElement wrappedElement = (IWrappedElement) op;
				if (!wrappedElement.canCombineSelection(objects)) {
					createRightPropertyEditor();
					replyPropEditor.setEditedProperties(new PropCnr[] { prop, prop.getOutput() });
					return;
				}
				last = wrappedElement;
			}
			if (last == null) {
				createRightPropertyEditor();
				replyPropEditor.setViewerEditedProperties(replyViewer);
				return;
			}

			//
			// Use the last selection to create the editor control.
			//
			rightEditorComposite = last.createComposite(this, rightComposite, rightEditorComposite, objects);
		}
	}

	/**
	 * Creates the property sheet property editor on the right side of this
	 * editor.
	 */
	public PropertyEditor createRightPropertyEditor() {
		// Any element-specific composite is disposed first, so only one editor occupies
		// rightComposite. The PropertyEditor is built only when none exists, and the relayout
		// sizes the new control; the method returns the editor, whether new or reused.
		if (rightEditorComposite != null) {
			rightEditorComposite.dispose();
			rightEditorComposite = null;
		}
		if (replyPropEditor == null) {
			try {
				replyPropEditor = new PropertyEditor(this, rightComposite, PluginActivator.setup, false);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new InternalError("Cannot create properties", ex);
			}
			rightComposite.layout(true, true);
		}
		return replyPropEditor;
	}

	/**
	 * Disposes the property sheet property editor on the right side of this
	 * editor.
	 */
	public void disposeRightPropertyEditor() {
		// Leaves replyPropEditor null until createRightPropertyEditor rebuilds it; doOpen skips
		// the reply side meanwhile.
		if (replyPropEditor != null) {
			replyPropEditor.dispose();
			replyPropEditor = null;
		}
	}

	@Override
	protected void updateStatesEx() {
		// Each call with false only evaluates whether the action applies; for example,
		// addColumnAction is enabled only while an output table is selected in the reply tree.
		addParameterAction.setEnabled(addParameter(false));
		addProcessorAction.setEnabled(doAddProcessor(false));
		runAction.setEnabled(runRequest(false));
		showOutputAction.setEnabled(showOutput(false));
		populateAction.setEnabled(populate(false));
		addVariableAction.setEnabled(addOutputVariable(false));
		addTableAction.setEnabled(addOutputTable(false));
		addColumnAction.setEnabled(addOutputColumn(false));
	}

	/**
	 * Opens one or more elements in the editor.
	 * 
	 * @param objects
	 *            the objects to open.
	 * @return always true.
	 */
	@Override
	public boolean doOpen(GProp<?>[] objects) {
		// Objects are split by ancestry: those equal to or under the input go to requestViewer,
		// and those equal to or under the output go to replyViewer. If both groups are non-empty,
		// the reply tree is focused last and keeps focus. Objects under neither are ignored.
		ArrayList<GProp<?>> o = new ArrayList<>();
		//
		// Select children of input and focus the requestViewer tree
		//
		PropCnr input = prop.getInput();
		for (GProp<?> op : objects) {
			if (op == input || input.isChild(op)) {
				o.add(op);
			}
		}
		if (!o.isEmpty()) {
			PropHelper.selectPropsAndFocusTreeViewer(o.toArray(new GProp[o.size()]), requestViewer);
			requestTree.setFocus();
		}
		//
		// Select children of output and focus the replyViewer tree
		//
		o.clear();
		PropCnr output = prop.getOutput();
		for (GProp<?> op : objects) {
			if (op == output || output.isChild(op)) {
				o.add(op);
			}
		}
		if (!o.isEmpty()) {
			PropHelper.selectPropsAndFocusTreeViewer(o.toArray(new GProp[o.size()]), replyViewer);
			replyTree.setFocus();
		}
		return true;
	}

	/**
	 * Opens an attribute of an element in the editor.
	 * 
	 * @param atom
	 *            the atom of the attribute.
	 */
	@Override
	public boolean doOpen(GProp<?> co, int atom, String s) {
		// The request side is tried first, and setFocus signals success with a non-negative
		// result. The reply side is tried only if that fails and only while replyPropEditor
		// exists.
		boolean ok = setFocus(prop.getInput(), requestViewer, requestFilter, requestPropEditor, co, atom, s) >= 0;
		if (!ok && replyPropEditor != null) {
			ok = setFocus(prop.getOutput(), replyViewer, replyFilter, replyPropEditor, co, atom, s) >= 0;
		}
		return ok;
	}

	@Override
	protected void performPrint() {
	}

	/**
	 * Adds a new parameter to the input encoding. Only URL encoding is supported
	 * yet.
	 */
	private boolean addParameter(boolean isReal) {
		// Only URL-encoded input can take parameters; any other encoding, including null, makes
		// this return false and disables the action.
		PropCnr c = prop.getInput().getInputEncodingProp();
		if (!(c instanceof EditorURLEncodedInput)) {
			return false;
		}
		if (isReal) {
			// The parameter is added to the input encoding through a ComplexOperation run by
			// executeOperation. The refresh, expand and selection afterwards let the new node's
			// designer be found and shown.
			EditorURLInputParameter var = new EditorURLInputParameter(c.createUniqueAtom(""));
			ComplexOperation op = new ComplexOperation("Add URI Query Parameter", null, this);
			op.addProp(c, var);
			PropHelper.executeOperation(getShell(), op);
			requestViewer.refresh();
			requestViewer.expandAll();
			requestViewer.setSelection(new StructuredSelection(var.getDesigner()), true);
			requestTree.setFocus();	
		}
		return true;
	}

	private boolean showOutput(boolean isReal) {
		// Show output is enabled only after a run has produced a reply.
		if (replyContent == null) {
			return false;
		}
		if (isReal) {
			ReplyOutputDialog dialog = new ReplyOutputDialog(getShell(), replyContent);
			dialog.open();
		}
		return true;
	}

	/**
	 * Run the web service. If the reply is of a type that is not handled by a reply
	 * processor, a new processor is asked for.
	 */
	private boolean runRequest(boolean isReal) {
		// With isReal false, the action is enabled exactly when doExecute(null, false) returns
		// without throwing. With true, the old reply is dropped and states are refreshed before
		// the run, so Show output and the processor action are disabled while the request runs.
		if (isReal) {
			replyContent = null;
			updateStates();
			
			try {
				//
				// Run the web service on a background thread
				//
				ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
				// run(true, true, ...) forks the runnable and allows cancelling. Inside, the
				// request runs on a separate thread named WebServiceRequest while this runnable
				// polls every 100 ms, so a cancel can interrupt the request without waiting for
				// doExecute to return.
				pmd.run(true, true, fork -> {
					// One-element arrays let the thread lambda hand its completion flag and
					// failure to the polling loop, because captured locals must be effectively
					// final.
					boolean[] done = new boolean[1];
					Throwable[] ex = new Throwable[1];
					Thread t = VirtualThreads.getVirtualThreads().startThread(() -> {
						try {
							replyContent = prop.doExecute(null, true);
							postAsyncUpdateStates();
						} catch (Throwable e) {
							ex[0] = e;
						}
						done[0] = true;
					}, "WebServiceRequest");
					// Progress units are the read timeout in milliseconds divided by 100, one unit
					// per poll: a 30000 ms timeout is shown as 30.0 seconds and fills the bar
					// after 300 polls, about 30 seconds.
					int ms = prop.getInput().getReadTimeout();
					fork.beginTask("Running Web Service request: timeout " + ((double) ms / 1000) + " seconds, please wait...", ms / 100);
					try {
						while (!done[0]) {
							// Cancelling interrupts the worker and throws InterruptedException,
							// which makes runRequest return false without looking for processors.
							if (fork.isCanceled()) {
								t.interrupt();
								throw new InterruptedException();
							}
							if (!done[0]) {
								try {
									Thread.sleep(100);
								} catch (Exception e) {
								}
								fork.worked(1);
							}
						}
						// A failure from doExecute is rethrown wrapped, so it reaches the catch
						// below, which shows it in an error dialog.
						if (ex[0] != null) {
							throw new InvocationTargetException(ex[0]);
						}
					} finally {
						fork.done();
					}
				});
			} catch (InvocationTargetException ex) {
				Throwable tx = ex.getTargetException();
				// An exception from doExecute leaves replyContent null from the reset above, so
				// after this dialog the processor step is skipped.
				Activator.openError(getShell(), "Web Service Request", "Request failed: " + tx.getMessage() + ".", tx);	
			} catch (InterruptedException ex) {
				return false;
			}
			//
			// Request successful. Wrap reply in a processor if needed.
			//
			if (replyContent != null) {
				// A reply with no matching processor goes straight to doAddProcessor; when a
				// processor matches, nothing further happens here.
				IReplyProcessor parser = prop.getOutput().getMatchingProcessor(replyContent);
				if (parser == null) {
					//
					// Instantiate a new reply processor and set the reply
					// content into the processor. New objects are added to
					// the replyViewer.
					//
					doAddProcessor(true);
				}						
			}		
		} else {
			try {
				prop.doExecute(null, false);
			} catch (Throwable e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds a new reply processor for the current replyContent. If there is a
	 * processor matching the content, it will be proposed to be modified.
	 * 
	 * @param isReal
	 *            true to add the processor, false to only check whether it can be
	 *            added.
	 */
	public boolean doAddProcessor(boolean isReal) {
		// Enabled only when a reply exists and some entry in replyProcessors could process it.
		// When acting, existing matching processors are offered first: Create continues to the
		// wizard, Update hands the reply to the chosen processor and reveals its result, and
		// Cancel returns false. With no matches, the wizard opens directly.
		IReplyContent re = replyContent;
		if (re == null) {
			return false;
		}
		for (IEditorReplyProcessor processor : replyProcessors) {
			if (processor.couldBecomeProcessor(re)) {
				if (isReal) {
					//
					// Check for already existing reply processor
					//
					List<IReplyProcessor> matches = prop.getOutput().getMatchingProcessors(re);
					if (!matches.isEmpty()) {
						// Holds the list index chosen in the custom area. It stays 0 when only one
						// processor matches, because no list is shown, and Update then uses that
						// single match.
						int[] selected = new int[1];
						String msg = matches.size() == 1 ?
								"The output processor \"" + ((IEditorReplyProcessor) matches.get(0)).getDescription() + "\" is matching the current reply.\n\n" +
								 "Do you wish to Create a new output processor or Update the processed result for this processor?" :
								"There are " + matches.size() +
								" output processors matching the current reply.\n\n" +
								"To create a new output processor, press Create.\n\n" +
								"You may otherwise update the processed result of one of the output processors:";
						// Button index 1 is the default, so Update is preselected; the button
						// indices 0, 1 and 2 map to the switch cases below.
						MessageDialog d = new MessageDialog(getShell(),
								"Matching reply processor",
								PluginApplicationUI.getInstance().imageReplyProcessor, msg, MessageDialog.QUESTION,
								new String[] { "Create", "Update", "Cancel" }, 1) {
							@Override
							protected Control createCustomArea(Composite parent) {
								// A single match is already named in the message, so the list is
								// shown only for two or more matches.
								if (matches.size() < 2) {
									return null;
								}
								GridLayout layout = new GridLayout();
								layout.marginWidth = 0;
								layout.verticalSpacing = 10;
								parent.setLayout(layout);
								GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
								gd.horizontalIndent = 20;
								org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent,
										SWT.BORDER | SWT.SINGLE); 
								list.setLayoutData(gd);
								for (IReplyProcessor match : matches) {
									list.add(((IEditorReplyProcessor) match).getDescription());
								}
								list.select(0);
								list.addListener(SWT.Selection, ev -> {
									selected[0] = list.getSelectionIndex(); 
								});
								new Label(parent, SWT.NONE).setText("Select processor and press Update.\n ");
								// Inserts an empty label before the custom area within its parent.
								new Label(parent.getParent(), SWT.NONE).moveAbove(parent);
								parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
								return list;
							}
						};
						switch (d.open()) {
							case 0: // Create
								break;
							case 1: // Update
								// selected[0] indexes matches directly, because the list was
								// filled from matches in the same order.
								IEditorReplyProcessor chosen = (IEditorReplyProcessor) matches.get(selected[0]);
								DesignerProp oe = chosen.setReply(re);
								replyViewer.refresh();
								replyViewer.setSelection(new StructuredSelection(oe), true);
								replyViewer.expandToLevel(oe, TreeViewer.ALL_LEVELS);
								return true;

							// Cancel lands here, as does closing the dialog without pressing a
							// button, since JFace then returns a code outside 0 and 1.
							default:
								return false;
						}
					}
				}
				if (isReal) {
					NewReplyProcessorWizard wizard = new NewReplyProcessorWizard(replyViewer, prop.getOutput(), re);
					// Only an OK result counts as added; any other wizard outcome returns false.
					if (new WizardDialog(getShell(), wizard).open() == SWT.OK) {
						replyTree.setFocus();
					} else {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Populates the current VirtualSpace from the selected reply processor.
	 */
	private boolean populate(boolean isReal) {
		// Enabled only when output variables exist and the selection resolves to one processor.
		// Selected nodes without a processor are ignored, nodes of two different processors
		// disable the action, and no processor at all makes ok false.
		EditorOutputProps output = prop.getOutput();
		if (output.getOutputVariables().getVariables().length == 0) {
			return false;
		}
		IEditorReplyProcessor src = null;
		GProp<?>[] objects = Activator.getSelectedGProps(replyViewer.getSelection());
		for (GProp<?> o : objects) {
			IEditorReplyProcessor rop = output.getProcessor(o);
			if (rop != null) {
				if (src != null && src != rop) {
					return false;
				}
				src = rop;
			}
		}
		// The collections exist only when acting, so the check pass with isReal false never shows
		// a dialog; processReply fills them with the components it set and the errors per
		// component.
		ArrayList<VSComponent> opened = isReal ? new ArrayList<>() : null;
		LinkedHashMap<VSComponent, Throwable> errors = isReal ? new LinkedHashMap<>() : null;
		boolean ok = src != null ? src.processReply(this, output, isReal, opened, errors) : false;
		// Errors take precedence: with any error, the summary dialog lists them and the offer to
		// open populated items is skipped. For example, 2 errors and 3 components set produce
		// "There were 2 errors" followed by "3 VS components was successfully set."
		if (errors != null && !errors.isEmpty() && opened != null) {
			// Errors and opened
			String msg = opened.isEmpty() ?
				"No successful VS components were set." :
			opened.size() == 1 ?
					"One VS component was successfully set."	:
					opened.size() + " VS components was successfully set.";
			MessageDialog d = new MessageDialog(getShell(),
					"Population error",
					PluginApplicationUI.getInstance().getImage("populate.gif"),
					(errors.size() == 1 ?
						"There was one error" : "There were " + errors.size() + " errors") +
						" when populating the VirtualSpace.\n\n" + msg,
					MessageDialog.ERROR, 
					new String[] { IDialogConstants.OK_LABEL }, 0) {
				@Override
				protected Control createCustomArea(Composite parent) {
					GridLayout layout = new GridLayout();
					layout.marginWidth = 0;
					parent.setLayout(layout);
					GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
					gd.horizontalIndent = 20;
					// The error tree is 200 pixels tall; each row holds the component name and the
					// error message, shown as "null" when the throwable has no message.
					gd.heightHint = 200;
					Tree t = new Tree(parent, SWT.H_SCROLL | SWT.V_SCROLL);
					t.setLayoutData(gd);
					TreeColumn col;
					col = new TreeColumn(t, SWT.LEFT);
					col.setText("VS component");
					col.setWidth(200);

					col = new TreeColumn(t, SWT.LEFT);
					col.setText("Error");
					col.setWidth(350);

					for (Map.Entry<VSComponent, Throwable> entry : errors.entrySet()) {
						TreeItem item = new TreeItem(t, SWT.NONE);
						item.setText(new String[] { entry.getKey().getName(), String.valueOf(entry.getValue().getMessage()) });
					}
					new Label(parent.getParent(), SWT.NONE).moveAbove(parent);
					parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
					return t;
				}
			};
			d.open();
		} else if (ok && opened != null && !opened.isEmpty() && MessageDialog.openQuestion(getShell(),
				"Open populated items",
				"Do you wish to open the populated items?")) {
			// Reached only when processReply succeeded, set at least one component, and the user
			// agreed to open them.
			PropHelper.doOpen(isReal, opened.toArray(new GProp[opened.size()]));
		}
		return ok;
	}

	/**
	 * Adds an output variable.
	 */
	private boolean addOutputVariable(boolean isReal) {
		// Always enabled. The new variable gets a unique atom based on "variable" within the
		// output variables, and the tree is refreshed and the new designer selected before
		// executeOperation is called.
		if (isReal) {
			setTargetViewer(replyViewer);
			ComplexOperation op = new ComplexOperation("Add output variable", null, this);
			EditorOutputVariables vars = prop.getOutput().getOutputVariables();
			EditorOutputVariable var = new EditorOutputVariable(vars.createUniqueAtom("variable"));
			op.addProp(vars, var);
			replyViewer.refresh();
			replyViewer.setSelection(new StructuredSelection(var.getDesigner()), true);
			PropHelper.executeOperation(getShell(), op);
			replyTree.setFocus();
		}
		return true;
	}

	/**
	 * Adds an output table.
	 */
	private boolean addOutputTable(boolean isReal) {
		// Follows the same steps as addOutputVariable, using a unique atom based on "table".
		if (isReal) {
			setTargetViewer(replyViewer);
			ComplexOperation op = new ComplexOperation("Add output table", null, this);
			EditorOutputVariables vars = prop.getOutput().getOutputVariables();
			EditorOutputTable table = new EditorOutputTable(vars.createUniqueAtom("table"));
			op.addProp(vars, table);
			replyViewer.refresh();
			replyViewer.setSelection(new StructuredSelection(table.getDesigner()), true);
			PropHelper.executeOperation(getShell(), op);
			replyTree.setFocus();
		}
		return true;
	}

	/**
	 * Adds an output column to an output table.
	 */
	private boolean addOutputColumn(boolean isReal) {
		// Enabled only while the reply selection holds an EditorOutputTable; the first such table
		// receives the column, and any later selected tables are ignored.
		GProp<?>[] objects = Activator.getSelectedGProps(replyViewer.getSelection());
		for (GProp<?> ob : objects) {
			if (ob instanceof EditorOutputTable) {
				if (isReal) {
					setTargetViewer(replyViewer);
					ComplexOperation op = new ComplexOperation("Add output column", null, this);
					EditorOutputTable table = (EditorOutputTable) ob;
					// The column's atom is unique within its table and based on "column".
					EditorOutputColumn column = new EditorOutputColumn(table.createUniqueAtom("column"));
					op.addProp(table, column);
					replyViewer.refresh();
					replyViewer.setSelection(new StructuredSelection(column.getDesigner()), true);
					PropHelper.executeOperation(getShell(), op);
					replyTree.setFocus();
				}
				return true;
			}
		}
		return false;	
	}
}
