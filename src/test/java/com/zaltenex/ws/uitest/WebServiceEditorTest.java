/*
 * Drives the Web Service editor inside the running workbench. Before each test, a fresh definition
 * file is written to disk. The test opens it on the UI thread, works its trees, toolbar, context
 * menus, property sheet, undo history and tooltips, and checks both the widgets and the model.
 * Widget work runs inside UI.run or UI.call so that assertion errors reach the test thread. The
 * hover checks are split into several calls, because a tooltip appears only later and has to be
 * polled. After each test, all editors are closed without saving and the file is forgotten again.
 */
package com.zaltenex.ws.uitest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenex.editor.FilteredCommonViewer;
import com.zaltenex.editor.PropEditorPart;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.prop.PropertyEditor;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.editor.WebServiceEditor;
import com.zaltenex.ws.prop.EditorOutputColumn;
import com.zaltenex.ws.prop.EditorOutputTable;
import com.zaltenex.ws.prop.EditorOutputVariable;
import com.zaltenex.ws.prop.EditorOutputVariables;
import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.url.EditorURLEncodedInput;
import com.zaltenex.ws.prop.url.EditorURLInputParameter;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.swt.CustomSashForm;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Web Service editor as the IDE opens it, and the host's generic editor. */
class WebServiceEditorTest {

	/**
	 * Shared ModuleModel instance, fetched again before every test.
	 */
	private ModuleModel module;
	/**
	 * Definition file in the plugin's directory of the module folder, named EditorTest with the
	 * plugin descriptor's extension; it is rewritten before each test.
	 */
	private File file;

	/**
	 * Every caller in this class runs it inside UI.run or UI.call.
	 */
	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** A definition with a RESTful URL-encoded input and one parameter "name", on disk */
	@BeforeEach
	void writeDefinition() throws Exception {
		// Builds the model bottom-up: the parameter goes into the URL encoding, the encoding into
		// the RESTful input, and the input into the web service prop, before create ties it to the
		// file.
		module = ModuleModel.getInstance();
		file = new File(module.getFolder(), PluginActivator.DIRECTORY_NAME + "/EditorTest"
				+ PluginActivator.getPluginDescriptor().getFileExtension());
		EditorWebServiceProp ws = new EditorWebServiceProp();
		EditorRESTfulInputProps input = new EditorRESTfulInputProps(Atom.INPUT);
		// The tests below expect this exact URI back: the sheet check and undo compare against it,
		// and the tooltip test removes it.
		input.setString(Atom.URI, "http://127.0.0.1:1/hello");
		EditorURLEncodedInput enc = new EditorURLEncodedInput(Atom.TYPE);
		// Atom "1" is the parameter's own name, which the restored selection is checked against;
		// its NAME value "name" is the text the request tree shows.
		EditorURLInputParameter param = new EditorURLInputParameter(Atom.get("1"));
		param.setString(Atom.NAME, "name");
		enc.addProp2(param);
		input.addProp2(enc);
		ws.addProp2(input);
		// Saved and then forgotten, so that open() reads the definition back from disk as the IDE
		// would.
		module.save(module.create(file, ws));
		module.forget(file);
	}

	/**
	 * Passing false to closeAllEditors discards edits without a save prompt, so tests that leave
	 * the editor dirty cannot block the next one.
	 */
	@AfterEach
	void closeEditors() throws Exception {
		UI.run(() -> page().closeAllEditors(false));
		module.forget(file);
	}

	/**
	 * assertInstanceOf both checks the editor type and returns it cast; a failure surfaces on the
	 * test thread through UI.call.
	 */
	private WebServiceEditor open() throws Exception {
		return UI.call(() -> assertInstanceOf(WebServiceEditor.class, ModuleFileInput.open(page(), module, file)));
	}

	/**
	 * Viewer 0 is the request tree and viewer 1 the reply tree, relying on the order of
	 * getViewers.
	 */
	private static FilteredCommonViewer request(WebServiceEditor e) {
		return e.getViewers().get(0);
	}

	private static FilteredCommonViewer reply(WebServiceEditor e) {
		return e.getViewers().get(1);
	}

	/**
	 * Tree elements are DesignerProp wrappers, and the model prop is reached through getPropCnr;
	 * an empty selection gives null.
	 */
	private static GProp<?> selected(FilteredCommonViewer v) {
		Object o = ((IStructuredSelection) v.getSelection()).getFirstElement();
		return o == null ? null : ((DesignerProp) o).getPropCnr();
	}

	private static void select(FilteredCommonViewer v, GProp<?> prop) {
		PropHelper.selectPropsAndFocusTreeViewer(new GProp<?>[] { prop }, v);
	}

	/**
	 * Matches the action text exactly; separators and non-action items are skipped. AssertionError
	 * if no action matches.
	 */
	private static IAction toolbar(WebServiceEditor e, String text) {
		for (IContributionItem i : e.getToolBarManager().getItems()) {
			if (i instanceof ActionContributionItem a && text.equals(a.getAction().getText())) {
				return a.getAction();
			}
		}
		throw new AssertionError("no toolbar action " + text);
	}

	/** Runs an enabled toolbar action as a click does */
	private static void click(WebServiceEditor e, String text) {
		// Checking enabled first makes the test fail when a user could not click the action,
		// instead of running it anyway.
		IAction a = toolbar(e, text);
		assertTrue(a.isEnabled(), text + " enabled");
		a.run();
	}

	/** The context menu of a viewer as it shows for the selection: item labels, and the item */
	private static MenuItem menu(FilteredCommonViewer v, String label, List<String> labels) {
		Menu m = v.getTree().getMenu();
		m.notifyListeners(SWT.Show, new Event());
		MenuItem found = null;
		for (MenuItem i : m.getItems()) {
			labels.add(UI.label(i.getText()));
			if (UI.label(i.getText()).startsWith(label)) {
				found = i;
			}
		}
		return found;
	}

	private static void undo(WebServiceEditor e) throws Exception {
		// Goes through the shared operation history with this editor's undo context; no progress
		// monitor or info is passed.
		PropEditorPart.history().undo(e.getUndoContext(), null, null);
	}

	private static void redo(WebServiceEditor e) throws Exception {
		PropEditorPart.history().redo(e.getUndoContext(), null, null);
	}

	private static EditorURLEncodedInput encoding(WebServiceEditor e) {
		// Holds for the URL-encoded input written by writeDefinition.
		return (EditorURLEncodedInput) e.getWebServiceProp().getInput().getInputEncodingProp();
	}

	private static EditorURLInputParameter[] params(EditorURLEncodedInput enc) {
		return (EditorURLInputParameter[]) enc.getProps(EditorURLInputParameter.class);
	}

	/** Trees with two columns, toolbar, undo/redo, save, state kept in the file and restored on reopen */
	@Test
	void opensWithTreesToolbarUndoSaveAndRestoresState() throws Exception {
		// Opens the definition written for this test.
		WebServiceEditor e = open();
		// An existing virtual space file of the module. The test adds a field to it, checks that
		// the editor's save wrote it, then removes the field and saves again.
		File vsFile = new File(module.getFolder(), "virtualspace/Example.vs");
		EditorVirtualSpace vs = (EditorVirtualSpace) module.load(vsFile).getDataContainer();
		UI.run(() -> {
			Tree req = request(e).getTree();
			assertEquals(2, req.getColumnCount());
			TreeItem root = req.getItem(0);
			assertEquals("RESTful request", root.getText(0));
			assertEquals("URL encoded input", root.getItem(0).getText(0));
			assertEquals("name", root.getItem(0).getItem(0).getText(0));
			assertEquals(2, reply(e).getTree().getColumnCount());
			assertEquals("Reply", reply(e).getTree().getItem(0).getText(0));
			// Toolbar item count minus its 5 separators must leave 8 actions.
			assertEquals(8, e.getToolBarManager().getItems().length - 5, "8 actions, 5 separators");
			assertFalse(e.isDirty());
			click(e, "Add parameter");
			assertTrue(e.isDirty());
			assertEquals(2, params(encoding(e)).length);
		});
		// Edit > Undo / Redo as the user picks them
		MenuItem undo = UI.call(() -> UI.menuItem("Edit", "Undo Add URI Query Parameter"));
		// UI.menuItem fires Show on Edit, so the undo item's label names the last operation from
		// the history.
		assertNotNull(undo, "Edit > Undo names the operation");
		UI.run(() -> {
			// Notifying Selection runs the menu handler synchronously, so the model can be checked
			// right after.
			undo.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, params(encoding(e)).length, "undone");
			// The tree path root → encoding → parameters must also shrink back to one child.
			assertEquals(1, request(e).getTree().getItem(0).getItem(0).getItemCount(), "tree refreshed");
		});
		MenuItem redo = UI.call(() -> UI.menuItem("Edit", "Redo Add URI Query Parameter"));
		UI.run(() -> {
			redo.notifyListeners(SWT.Selection, new Event());
			assertEquals(2, params(encoding(e)).length, "redone");
			// an operation of this editor that changes another module file (as Create output variables does)
			ComplexOperation op = new ComplexOperation("Add VS field", null, e);
			// The operation changes the virtual space, a different module file, while running
			// under this editor.
			op.addProp(vs, new EditorVSField(Atom.get("editorTestField")));
			PropHelper.executeOperation(e.getShell(), op);
			// Saving must also write the other file, as the check after closing expects.
			e.doSave(null);
			assertFalse(e.isDirty());
			// state: select the parameter, set sash weights, close
			select(request(e), params(encoding(e))[0]);
			// Climbs five parents from the tree to the editor's main sash form; a change in
			// composite nesting breaks this cast.
			CustomSashForm main = (CustomSashForm) request(e).getTree().getParent().getParent().getParent().getParent().getParent();
			main.setWeights(30, 70);
			// The editor was saved before selecting and resizing. The checks below therefore
			// expect closing to write the selection and weights into the file.
			page().closeEditor(e, false);
		});
		assertTrue(Files.readString(vsFile.toPath()).contains("editorTestField"), "the other file saved too");
		// The field is removed and the file saved, so the virtual space is left as it was.
		UI.run(() -> vs.removeProp2(Atom.get("editorTestField")));
		module.save(vs.getParent(FilePropCnr.class));
		String xml = Files.readString(file.toPath());
		assertTrue(xml.contains("memento"), "state kept in the file");
		// Splitting on the marker gives one more piece than occurrences: three pieces mean two
		// saved parameters.
		assertEquals(2, xml.split("EditorURLInputParameter\"").length - 1, "saved parameters");
		module.forget(file); // reopen from disk
		WebServiceEditor e2 = open();
		UI.run(() -> {
			GProp<?> sel = selected(request(e2));
			assertInstanceOf(EditorURLInputParameter.class, sel);
			// "1" is the original parameter's name, so the restored selection is that parameter.
			assertEquals("1", sel.getName());
			CustomSashForm main = (CustomSashForm) request(e2).getTree().getParent().getParent().getParent().getParent().getParent();
			int[] w = main.getWeights();
			// Normalises the weights to a percent, for example 300 and 700 give 30; a tolerance of
			// 2 allows pixel rounding.
			assertEquals(30, Math.round(100f * w[0] / (w[0] + w[1])), 2);
		});
	}

	/** The property sheet of a node lists its entries with the bundle's labels; edits are undoable and saved */
	@Test
	void editsPropertiesUndoablyAndSavesThem() throws Exception {
		WebServiceEditor e = open();
		EditorRESTfulInputProps input = (EditorRESTfulInputProps) e.getWebServiceProp().getInput();
		EditorURLInputParameter p = params(encoding(e))[0];
		// The first property editor is the sheet that follows the request tree's selection.
		PropertyEditor sheet = e.getPropertyEditors().get(0);
		UI.run(() -> select(request(e), input)); // the sheet follows the selection when the UI is idle
		UI.run(() -> {
						Text uri = (Text) sheet.getFieldControl(Atom.URI);
			assertEquals("http://127.0.0.1:1/hello", uri.getText());
			uri.setText("http://127.0.0.1:2/other");
			// DefaultSelection, as Enter sends it, commits the text; setText alone does not.
			uri.notifyListeners(SWT.DefaultSelection, new Event());
			assertEquals("http://127.0.0.1:2/other", input.getString(Atom.URI, null));
			Combo method = (Combo) sheet.getFieldControl(Atom.METHOD);
			method.select(method.indexOf("POST"));
			// Programmatic select sends no SWT event, so Selection is notified by hand to commit
			// the choice.
			method.notifyListeners(SWT.Selection, new Event());
			assertEquals("POST", input.getString(Atom.METHOD, null));
			assertInstanceOf(Button.class, sheet.getFieldControl(Atom.get("uriPathParams")), "boolean as check box");
			// Undo and redo declare Exception, which this Runnable cannot throw, so failures are
			// wrapped in AssertionError.
			try {
				undo(e);
				// The latest edit, the method, is undone first; null shows the method was unset
				// before.
				assertNull(input.getString(Atom.METHOD, null), "method undone");
				undo(e);
				assertEquals("http://127.0.0.1:1/hello", uri.getText(), "sheet shows the undone URI");
				// Redo reapplies only the URI edit, leaving the method unset.
				redo(e);
			} catch (Exception x) {
				throw new AssertionError(x);
			}
			assertEquals("http://127.0.0.1:2/other", input.getString(Atom.URI, null));
			// a parameter: labels from WebServiceEditor.properties, value edit
			select(request(e), p);
		});
		// A new syncExec, so the sheet can switch to the selected parameter in between.
		UI.run(() -> {
			Control name = sheet.getFieldControl(Atom.NAME);
			List<String> labels = new ArrayList<>();
			// Field labels are the Label siblings of the field control in the same parent.
			for (Control c : name.getParent().getChildren()) {
				if (c instanceof Label l) {
					labels.add(l.getText());
				}
			}
			assertTrue(labels.contains("Parameter name:"), labels.toString());
			((Text) name).setText("city");
			// The name field commits on FocusOut, unlike the URI, which commits on
			// DefaultSelection.
			name.notifyListeners(SWT.FocusOut, new Event());
			assertEquals("city", p.getVariableName());
			e.doSave(null);
		});
		String xml = Files.readString(file.toPath());
		// The saved XML must hold both the new URI and the parameter's new value.
		assertTrue(xml.contains("http://127.0.0.1:2/other") && xml.contains("value=\"city\""), xml);
	}

	/** Add parameter puts a new parameter under the URL-encoded input and selects it */
	@Test
	void addParameterAddsAndSelectsIt() throws Exception {
		WebServiceEditor e = open();
		UI.run(() -> {
			// The new parameter becomes the second one and is selected right away.
			click(e, "Add parameter");
			EditorURLInputParameter[] params = params(encoding(e));
			assertEquals(2, params.length);
			assertSame(params[1], selected(request(e)));
		});
	}

	/** Output variable, table, column (only with a table selected), Move Up/Down of columns */
	@Test
	void addsOutputNodesAndMovesColumns() throws Exception {
		WebServiceEditor e = open();
		UI.run(() -> {
			// Adding a variable selects it in the reply tree.
			click(e, "Add output variable");
			EditorOutputVariables vars = e.getWebServiceProp().getOutput().getOutputVariables();
			assertInstanceOf(EditorOutputVariable.class, selected(reply(e)));
			// With a variable selected, columns cannot be added.
			assertFalse(toolbar(e, "Add output column").isEnabled(), "no table selected");
			// The table goes into the same output-variables container as the variable.
			click(e, "Add output table");
			EditorOutputTable table = assertInstanceOf(EditorOutputTable.class, selected(reply(e)));
			assertSame(vars, table.getParent());
			// The first column gets selected, so the table is selected again before adding the
			// second.
			click(e, "Add output column");
			select(reply(e), table);
			click(e, "Add output column");
			EditorOutputColumn[] cols = (EditorOutputColumn[]) table.getProps(EditorOutputColumn.class);
			assertEquals(2, cols.length);
			assertSame(cols[1], selected(reply(e)));
			List<String> labels = new ArrayList<>();
			// With the second column selected, its context menu must offer an enabled Move Up.
			MenuItem up = menu(reply(e), "Move Up", labels);
			assertNotNull(up, labels.toString());
			assertTrue(up.isEnabled());
			up.notifyListeners(SWT.Selection, new Event());
			assertArrayEquals(new GProp<?>[] { cols[1], cols[0] }, table.getProps(EditorOutputColumn.class));
			// The column now on top is selected again; Move Down must restore the original order.
			select(reply(e), cols[1]);
			MenuItem down = menu(reply(e), "Move Down", labels);
			down.notifyListeners(SWT.Selection, new Event());
			assertArrayEquals(cols, table.getProps(EditorOutputColumn.class));
			select(reply(e), table);
			// labels accumulates across menu calls, so it is cleared to report only the table's
			// menu.
			labels.clear();
			assertNull(menu(reply(e), "Move Up", labels), "Move Up only on columns: " + labels);
		});
	}

	/** The texts of the tooltip that hovering over a tree item shows */
	private static List<String> hover(Tree tree, TreeItem item) throws Exception {
		// Sends MouseMove then MouseHover at 5 px into the first column, vertically centred:
		// bounds y=40, height 20 give y=50.
		UI.run(() -> {
			Rectangle r = item.getBounds(0);
			Event hover = new Event();
			hover.x = r.x + 5;
			hover.y = r.y + r.height / 2;
			tree.notifyListeners(SWT.MouseMove, hover);
			tree.notifyListeners(SWT.MouseHover, hover);
		});
		// The tooltip appears asynchronously, so polling waits for a visible TOOL-style shell
		// holding at least one Label.
		Shell tip = UI.waitFor("tooltip", () -> {
			for (Shell s : UI.display().getShells()) {
				if (s.isVisible() && (s.getStyle() & SWT.TOOL) != 0 && !UI.findAll(s, Label.class).isEmpty()) {
					return s;
				}
			}
			return null;
		});
		// Non-label controls add "" so that positions stay in order. Hiding the tip keeps the next
		// hover's poll from finding this one.
		return UI.call(() -> {
			List<String> texts = new ArrayList<>();
			for (Control c : UI.findAll(tip, Control.class)) {
				texts.add(c instanceof Label l ? l.getText() : c instanceof CLabel l ? l.getText() : "");
			}
			tip.setVisible(false);
			return texts;
		});
	}

	/** Tree texts and the tooltips of nodes as hovering shows them, one after the other */
	@Test
	void treeTextsAndTooltips() throws Exception {
		WebServiceEditor e = open();
		// Each widget access is its own UI.call because hover must run on the test thread: its
		// polling sleeps, which on the UI thread would block the tooltip.
		Tree tree = UI.call(() -> request(e).getTree());
		TreeItem enc = UI.call(() -> tree.getItem(0).getItem(0));
		TreeItem param = UI.call(() -> enc.getItem(0));
		assertEquals("name", UI.call(() -> param.getText(0)));
		List<String> texts = hover(tree, param);
		assertTrue(texts.contains("Input parameter:") && texts.contains("name"), texts.toString());
		texts = hover(tree, enc);
		// Hovering another node has to replace the tooltip, not keep the parameter's.
		assertFalse(texts.contains("Input parameter:"), "a new tooltip for the other node: " + texts);
		// the verification warning of an empty URI shows in the request's tooltip
		UI.run(() -> e.getWebServiceProp().getInput().removeProp2(Atom.URI));
		texts = hover(tree, UI.call(() -> tree.getItem(0)));
		assertTrue(texts.contains("Warning: URI") && texts.contains("Undefined URI"), texts.toString());
	}

	/** Fixed containers cannot be deleted or moved; a parameter can be deleted */
	@Test
	void fixedContainersCannotBeDeleted() throws Exception {
		WebServiceEditor e = open();
		UI.run(() -> {
			List<String> labels = new ArrayList<>();
			// The input is a fixed container: its Delete item is disabled and the label says why.
			select(request(e), e.getWebServiceProp().getInput());
			MenuItem del = menu(request(e), "Delete", labels);
			assertFalse(del.isEnabled(), labels.toString());
			assertTrue(UI.label(del.getText()).contains("Cannot delete container"));
			select(request(e), encoding(e));
			assertFalse(menu(request(e), "Delete", labels).isEnabled());
			// canPerform returns the refusal message for a move.
			assertEquals("Cannot move container", encoding(e).getDesigner().canPerform(DesignerProp.MOVE));
			EditorURLInputParameter p = params(encoding(e))[0];
			select(request(e), p);
			// A parameter's Delete is enabled; selecting it removes the only parameter and dirties
			// the editor.
			del = menu(request(e), "Delete", labels);
			assertTrue(del.isEnabled());
			del.notifyListeners(SWT.Selection, new Event());
			assertEquals(0, params(encoding(e)).length);
			assertTrue(e.isDirty());
		});
	}

	/** PropHelper.doOpen opens the file's editor and selects the element, an attribute in the sheet */
	@Test
	void doOpenOpensTheEditorAndSelects() throws Exception {
		// The file is loaded through the module first, so the editor opened by doOpen must show
		// this same model instance.
		FilePropCnr f = module.load(file);
		EditorWebServiceProp ws = (EditorWebServiceProp) f.getDataContainer();
		EditorURLInputParameter p = params((EditorURLEncodedInput) ws.getInput().getInputEncodingProp())[0];
		UI.run(() -> PropHelper.doOpen(true, new GProp<?>[] { p }));
		WebServiceEditor e = UI.call(() -> assertInstanceOf(WebServiceEditor.class, page().getActiveEditor()));
		UI.run(() -> {
			assertSame(ws, e.getWebServiceProp());
			assertSame(p, selected(request(e)));
			// The input is selected so that the next step's selection of the parameter shows as a
			// change.
			select(request(e), ws.getInput());
		});
		UI.run(() -> {
			// Opening the NAME child, a leaf, must select its owning parameter, and the sheet must
			// show that parameter at once.
			PropHelper.doOpen(true, (GProp<?>) p.getProp(Atom.NAME), null);
			assertSame(p, selected(request(e)), "a leaf selects its node");
			assertSame(p, e.getPropertyEditors().get(0).getEditedProperties()[0], "its sheet shows at once");
			select(request(e), ws.getInput());
		});
		UI.run(() -> {
			// The shell is made active so the focus assertion can see the sheet's field as the
			// focus control.
			e.getSite().getShell().forceActive();
			PropHelper.doOpen(true, p, Atom.NAME);
			assertSame(p, selected(request(e)));
			assertSame(e.getPropertyEditors().get(0).getFieldControl(Atom.NAME), UI.display().getFocusControl(), "attribute focused");
		});
	}
}
