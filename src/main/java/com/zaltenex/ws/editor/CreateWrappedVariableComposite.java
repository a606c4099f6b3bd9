/*
 * Builds a panel that lets the user turn selected output elements into output variables of the web
 * service editor. setSelectedElements filters the selection down to elements that can be mapped
 * and have no variable yet. It then rebuilds the container below the header as either a message or
 * a table with one row per element. Each row keeps its editable state as item data: keys "2" and
 * "3" hold the identification and table-column flags, "4" an int connection state, and "name" the
 * derived VS field name. A TableCursor drives editing through toggleCheckState and connectField,
 * and the create button hands every row to createOutputVariables, which builds one
 * ComplexOperation.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.ApplicationUI;
import com.zaltenex.editor.FilteredCommonViewer;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.swt.LineWidget;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.prop.EditorOutputVariable;
import com.zaltenex.ws.prop.EditorOutputVariables;
import com.zaltenex.ws.prop.IWrappedElement;
import com.galvedor.ILog;
import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CreateWrappedVariableComposite extends Composite {

	private final ApplicationUI applicationUI;
	private final WebServiceEditor webServiceEditor;
	/**
	 * Output virtual space, read once in the constructor; when it is null every row gets state -1
	 * with "(VirtualSpace undefined)" and connectField does nothing.
	 */
	private final EditorVirtualSpace virtualSpace;
	/**
	 * Holds the swappable content; setSelectedElements disposes its children whenever it switches
	 * between the message layout and the table layout.
	 */
	private final Composite container;
	private Label messageLabel;
	private TableCursor tableCursor;
	/**
	 * Table, cursor and create button are created together and nulled together, so table != null
	 * means all three exist.
	 */
	private Table table;
	private Button createButton;
	/**
	 * Last filtered selection, keyed by wrapped reference; each new selection is compared with it
	 * so that an unchanged selection keeps the table and the user's edits.
	 */
	private LinkedHashMap<String, IWrappedElement> wrappedElements;

	/**
	 * Lays out a header strip, a separator line and the content container in a single column; the
	 * container stays empty until setSelectedElements runs.
	 */
	public CreateWrappedVariableComposite(WebServiceEditor webServiceEditor,
			Composite parent) {
		super(parent, SWT.NONE);

		applicationUI = ApplicationUI.getInstance();
		this.webServiceEditor = webServiceEditor;

		virtualSpace = webServiceEditor.getWebServiceProp().getOutput()
				.getVirtualSpace();

		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 4;
		setLayout(layout);

		layout = new GridLayout(2, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginRight = 2;
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.heightHint = applicationUI.cyProperty() + 6;

		// The header label reports a fixed height of 22 pixels whatever its content asks for,
		// while its grid data carries a height hint derived from cyProperty().
		final CLabel label = new CLabel(this, SWT.NONE) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				Point size = super.computeSize(wHint, hHint, changed);
				size.y = 22;
				return size;
			}
		};
		label.setLayoutData(gridData);
		label.setBackground(applicationUI.border);
		label.setLayout(layout);

		final CLabel titleLabel = new CLabel(label, SWT.NONE);
		titleLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		titleLabel.setImage(applicationUI.getNewImage(PluginApplicationUI
				.getInstance().imageVariables));
		titleLabel.setText("Create variables");

		applicationUI.applyHeaderGradient(label);
		applicationUI.applyHeaderGradient(titleLabel);

		new LineWidget(this, true, SWT.NONE, 1).setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false));

		layout = new GridLayout();
		layout.verticalSpacing = 8;
		layout.marginWidth = 8;
		layout.marginHeight = 8;

		container = new Composite(this, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		container.setLayout(layout);
	}

	/**
	 * Only IWrappedElement props that can map to a VS field or a table column are kept, keyed by
	 * getWrappedReference(false). A reference already seen in this call, or one that already names
	 * an output variable, is skipped, so two props with the same reference yield one row.
	 */
	public void setSelectedElements(GProp<?>[] selectedElements) {
		LinkedHashMap<String, IWrappedElement> wrappedElements = new LinkedHashMap<>();

		EditorOutputVariables variables = webServiceEditor.getWebServiceProp()
				.getOutput().getOutputVariables();
		for (GProp<?> prop : selectedElements) {
			if (prop instanceof IWrappedElement) {
				IWrappedElement wrappedElement = (IWrappedElement) prop;
				if (wrappedElement.canMapToVSField()
						|| wrappedElement.canMapToVSTableColumn()) {
					String reference = wrappedElement
							.getWrappedReference(false);
					if (!wrappedElements.containsKey(reference)
							&& variables.getVariable(reference) == null)
						wrappedElements.put(reference, wrappedElement);
				}
			}
		}

		// Map equality ignores insertion order, so the same elements selected in a different order
		// also return early; on the first call the field is null and the comparison is false.
		if (wrappedElements.equals(this.wrappedElements))
			return;

		this.wrappedElements = wrappedElements;

		boolean isEmpty = wrappedElements.isEmpty();
		// The empty case tears down the table widgets and nulls their fields so the next non-empty
		// call recreates them; a message label left from an earlier empty call is reused.
		if (isEmpty) {
			if (table != null) {
				for (Control control : container.getChildren())
					control.dispose();
				table = null;
				tableCursor = null;
				createButton = null;
				messageLabel = null;
			}
			if (messageLabel == null)
				messageLabel = new Label(container, SWT.NONE);
			messageLabel
					.setText("(All selected output elements are or cannot be assigned to variables)");
			layout(true, true);
		} else {
			// Switching from the message to the table disposes the old message label too and
			// creates a wrapping one above the table.
			if (table == null) {
				for (Control control : container.getChildren())
					control.dispose();
				messageLabel = new Label(container, SWT.WRAP);
				messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
						true, false));
				table = new Table(container, SWT.HIDE_SELECTION | SWT.BORDER
						| SWT.V_SCROLL | SWT.H_SCROLL);
				table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				table.setHeaderVisible(true);
				table.setLinesVisible(true);
				// A click on a row clears the row highlight and moves the cursor to that row's
				// Identification cell instead.
				table.addListener(SWT.Selection, event -> {
					int y = table.getSelectionIndex(); // Remember table row
					if (y >= 0) {// If row is valid
						table.deselectAll();
						tableCursor.setSelection(y, 2);
						tableCursor.setVisible(true);
						tableCursor.setFocus();
						tableCursor.redraw();
						tableCursor.update();
					}
				});
				tableCursor = new TableCursor(table, SWT.NONE);
				tableCursor.addSelectionListener(selectionListener);
				// Keyboard editing: Space toggles the flag cells in columns 2 and 3, and Space or
				// F4 in column 4 starts connecting a VS field; other columns ignore keys.
				tableCursor.addListener(SWT.KeyDown, event -> {
					int column = tableCursor.getColumn();
					switch (column) {
					case 2:
					case 3:
						if (event.keyCode == SWT.SPACE)
							toggleCheckState();
						break;
					case 4:
						if (event.keyCode == SWT.SPACE
								|| event.keyCode == SWT.F4)
							connectField();
						break;
					}
				});
				// A mouse press on the cursor edits the cell directly, using the same column
				// mapping as the keys.
				tableCursor.addListener(SWT.MouseDown, event -> {
					int column = tableCursor.getColumn();
					switch (column) {
					case 2:
					case 3:
						toggleCheckState();
						break;
					case 4:
						connectField();
						break;
					}
				});
				tableCursor.addListener(SWT.FocusIn, event -> {
					tableCursor.redraw();
					tableCursor.update();
				});
				// Column indexes follow this order and are used throughout: 0 image, 1 reference,
				// 2 identification flag, 3 table-column flag, 4 VS component.
				new TableColumn(table, SWT.LEFT);
				new TableColumn(table, SWT.LEFT).setText("Output variable name");
				new TableColumn(table, SWT.LEFT).setText("Identification");
				new TableColumn(table, SWT.LEFT).setText("VS Table column");
				new TableColumn(table, SWT.LEFT)
						.setText("VirtualSpace component");
				createButton = new Button(container, SWT.PUSH);
				createButton.addListener(SWT.Selection,
						event -> createOutputVariables());
			} else {
				// When a table already exists, the cursor is moved to the first cell before all
				// rows are dropped and refilled.
				tableCursor.setSelection(0, 0);
				table.removeAll();
			}
			messageLabel
					.setText("Select if the output variable should be used for identification and if should be a single VS Field or a VS Table Column.");

			// Three elements give "Create 3 output variables" and one gives "Create output
			// variable"; the spaces pad the button on both sides.
			String text = wrappedElements.size() > 1 ? "Create "
					+ wrappedElements.size() + " output variables"
					: "Create output variable";
			createButton.setText("    " + text + "    ");
			for (IWrappedElement wrappedElement : wrappedElements.values()) {
				boolean canMapToVSField = wrappedElement.canMapToVSField();
				boolean canMapToVSTableColumn = wrappedElement
						.canMapToVSTableColumn();

				TableItem item = new TableItem(table, SWT.NONE);
				item.setData(wrappedElement);
				item.setImage(0, wrappedElement.getCNImage());
				String reference = wrappedElement.getWrappedReference(false);
				item.setText(1, reference);

				// Identification starts checked exactly when the element can map to a VS field.
				item.setData("2", canMapToVSField);
				item.setImage(
						2,
						canMapToVSField ? applicationUI.imageChecked
								: applicationUI.imageUnchecked);
				// Only flag cells with an explicit background are toggled by toggleCheckState:
				// Identification when the element maps only to a table column, and the
				// table-column flag whenever it cannot map to a field.
				if (canMapToVSTableColumn && !canMapToVSField) {
					// Indicates that this flag can be set
					item.setBackground(2, applicationUI.widgetBackground);
				}

				// The table-column flag starts checked only for repeated elements that can map to
				// a table column.
				boolean isTableColumn = canMapToVSTableColumn
						&& wrappedElement.isRepeated();
				item.setData("3", isTableColumn);
				item.setImage(
						3,
						isTableColumn ? applicationUI.imageChecked
								: applicationUI.imageUnchecked);
				if (!canMapToVSField) {
					// Indicates that this flag can be set
					item.setBackground(3, applicationUI.widgetBackground);
				}

				// The VS field name is the last path segment of the reference passed through
				// Atom.createValidName; "reply/items/price" passes "price", while "total", which
				// has no slash, is passed whole.
				int index = reference.lastIndexOf('/');
				String name = Atom.createValidName(index < 0 ? reference
						: reference.substring(index + 1), false);
				// Connection states are -1 not connectable, 0 connectable but unset, 1 create a
				// new VS field, and 2 connect an existing one. The first failing check sets the
				// warning text, and "name" is stored only for state 0.
				int connection = -1;
				Image image = applicationUI.imageWarning;
				String statusText = "";
				if (virtualSpace == null) {
					statusText = "(VirtualSpace undefined)";
				} else if (name.isEmpty()) {
					statusText = "(invalid name)";
				} else if (!canMapToVSField && !canMapToVSTableColumn) {
					statusText = "(not connectable)";
				} else {
					connection = 0;
					image = applicationUI.imageMore16;
					item.setData("name", name);
				}
				item.setData("4", connection);
				item.setImage(4, image);
				item.setText(4, statusText);
			}
			// Columns are packed after all rows exist so that their widths fit the widest text and
			// images.
			for (TableColumn column : table.getColumns()) {
				column.pack();
			}
			layout(true, true);
			// The non-empty branch guarantees a row 0, so the cursor can start on its
			// Identification cell.
			table.deselectAll();
			tableCursor.setVisible(true);
			tableCursor.setSelection(0, 2);
		}
	}

	/**
	 * Shared cursor listener: a plain selection keeps the row highlight off and focus on the
	 * cursor, while a default selection edits the current cell.
	 */
	private final SelectionListener selectionListener = new SelectionListener() {
		@Override
		public void widgetSelected(SelectionEvent event) {
			table.deselectAll();
			tableCursor.setVisible(true);
			tableCursor.setFocus();
			tableCursor.redraw();
			tableCursor.update();
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent event) {
			switch (tableCursor.getColumn()) {
			case 2:
				toggleCheckState();
				break;
			// Changing the table-column flag discards any field connection chosen for the row,
			// putting a connectable row back to state 0 with no text; this reset runs even when
			// the toggle itself was refused.
			case 3:
				toggleCheckState();
				TableItem item = tableCursor.getRow();
				if (item != null) {
					int connection = (Integer) item.getData("4");
					if (connection >= 0) {
						item.setData("4", 0);
						item.setImage(4, applicationUI.imageMore16);
						item.setText(4, "");
					}
				}
				break;
			case 4:
				connectField();
				break;
			}
		}
	};

	/**
	 * Flips the Boolean stored under the column's key ("2" or "3") and swaps the checked or
	 * unchecked image. The flag changes only when the cell's getBackground is non-null, and
	 * setSelectedElements sets an explicit background on the cells it marks as settable.
	 */
	private void toggleCheckState() {
		int column = tableCursor.getColumn();
		if (column == 2 || column == 3) {
			TableItem item = tableCursor.getRow();
			if (item != null && item.getBackground(column) != null) {
				String cn = Integer.toString(column);
				boolean flag = !(Boolean) item.getData(cn);
				item.setData(cn, flag);
				item.setImage(column,
						flag ? applicationUI.imageChecked
								: applicationUI.imageUnchecked);
				tableCursor.redraw();
				tableCursor.update();
			}
		}
	}

	/**
	 * Acts only on rows in state 0 or above and only records the user's choice; the VS field
	 * itself is created later in createOutputVariables. A free name leads, after confirmation, to
	 * state 1, an existing EditorVSField to state 2, and any other component under that name only
	 * to a warning in the cell, leaving the state unchanged.
	 */
	private void connectField() {
		TableItem item = tableCursor.getRow();
		if (item != null && virtualSpace != null) {
			int connection = (Integer) item.getData("4");
			if (connection >= 0) {
				String name = (String) item.getData("name");
				boolean isTableColumn = (Boolean) item.getData("3");
				if (isTableColumn) {
					MessageDialog.openWarning(getShell(),
							"Create/Connect VS Table column", "Soon to come...");
				} else {
					GProp<?> prop = virtualSpace.getProp(name);
					if (prop == null) {
						if (MessageDialog
								.openQuestion(
										getShell(),
										"Create VS Field",
										"Do you wish to create the VS Field name '"
												+ name + "' and connect it?")) {
							item.setImage(4,
									applicationUI
											.getNewImage(applicationUI.imageVSField));
							item.setText(4, name);
							item.setData("4", 1);
							tableCursor.redraw();
						}
					} else {
						if (prop instanceof EditorVSField) {
							if (MessageDialog
									.openQuestion(
											getShell(),
											"Connect VS Field",
											"The VS Field name '"
													+ name
													+ "' already exists.\n\nDo you wish to connect it?")) {
								item.setImage(4, applicationUI.imageVSField);
								item.setText(4, name);
								item.setData("4", 2);
								tableCursor.redraw();
							}
						} else {
							item.setImage(4, applicationUI.imageWarning);
							item.setText(4,
									"(incompatible VS component found)");
							tableCursor.redraw();
							MessageDialog
									.openError(
											getShell(),
											"Create/Connect VS Field",
											"The VS Field name '"
													+ name
													+ "' is already taken by an incompatible VS component.");
						}
					}
				}
			}
		}
	}

	/**
	 * Turns every row into an EditorOutputVariable added to one ComplexOperation, so the new
	 * variables and any new VS fields are applied through a single PropHelper.executeOperation
	 * call.
	 */
	private void createOutputVariables() {
		for (TableItem item : table.getItems()) {
			if ((Boolean) item.getData("3")) {
				MessageDialog
						.openWarning(getShell(), "Table Column Variable",
								"VirtualSpace Table Column variables is not yet implemented.");
				return;
			}
		}
		// Collects the designers of the new variables so the reply viewer can select them.
		ArrayList<Object> items = new ArrayList<Object>();
		EditorOutputVariables variables = webServiceEditor.getWebServiceProp()
				.getOutput().getOutputVariables();
		ComplexOperation operation = new ComplexOperation(
				"Create output variable", null, webServiceEditor);
		for (TableItem item : table.getItems()) {
			IWrappedElement wrappedElement = (IWrappedElement) item.getData();
			String reference = item.getText(1);
			String name = (String) item.getData("name");
			boolean isIdentification = (Boolean) item.getData("2");
			boolean isTableColumn = (Boolean) item.getData("3");
			int connection = (Integer) item.getData("4");

			if (isTableColumn) {
				System.err.println("Can't handle columns just yet!");
			} else {
				// State 1 creates the field only if the name is still free; if an EditorVSField
				// has appeared meanwhile, nothing is added and the variable still links to it.
				if (connection == 1) {
					Atom nameAtom = Atom.get(name);
					GProp<?> prop = virtualSpace.getProp(nameAtom);
					if (prop == null) {
						Value.Type type = wrappedElement.getValueType();
						if (type == null) {
							ILog.WARNING(getClass(), "Cannot create VS Field "
									+ name + " in VirtualSpace "
									+ virtualSpace.getReferencePropName()
									+ ", the value type cannot be determined from the variable "
									+ reference);
						} else {
							EditorVSField field = new EditorVSField(nameAtom);
							String value = wrappedElement
									.getWrappedElementValue();
							// The field's initial value is the element's current value parsed as
							// its type, with the type default used when parsing throws.
							Value v;
							try {
								v = Value.parseValue(value, type, null, null);
							} catch (Exception e) {
								ILog.WARNING(
										getClass(),
										"Failed creating a "
												+ type
												+ " value type from the value '"
												+ value + "', using a default instead");
								v = type.createDefault();
							}
							field.setRawValue(v, webServiceEditor
									.getWebServiceProp());
							operation.addProp(virtualSpace, field);
						}
					} else if (!(prop instanceof EditorVSField)) {
						ILog.WARNING(getClass(), "Cannot create VS Field " + name
								+ " in VirtualSpace "
								+ virtualSpace.getReferencePropName()
								+ ", the name is taken: property = " + prop);
					}
				}
				// Each variable gets a unique atom requested with the base "variable", and the
				// displayed reference becomes its variable name.
				Atom variableAtom = variables.createUniqueAtom("variable");
				EditorOutputVariable variable = new EditorOutputVariable(variableAtom);
				variable.setVariableName(reference);
				variable.setIdentification(isIdentification);
				// States 1 and 2 link the variable to the VS field by name; state 0 leaves it
				// unlinked.
				if (connection > 0) {
					variable.setVSRelativeReference(name);
				}
				operation.addProp(variables, variable);
				items.add(variable.getDesigner());
			}
		}
		// The reply viewer is refreshed and given the new designers as its selection before the
		// operation runs, then focus returns to its tree.
		FilteredCommonViewer mainTreeViewer = webServiceEditor.replyViewer;
		mainTreeViewer.refresh();
		mainTreeViewer.setSelection(new StructuredSelection(items.toArray()),
				true);
		PropHelper.executeOperation(getShell(), operation);
		mainTreeViewer.getTree().setFocus();
	}

}
