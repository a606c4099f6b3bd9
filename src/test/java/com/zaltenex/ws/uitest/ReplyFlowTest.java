/*
 * Runs requests against an ExampleWebService started once on a free port. Each request uses a copy
 * of the example definition saved as ReplyFlow and opened in the Web Service editor. Before each
 * test the Example VirtualSpace is loaded and its field "name" is set to "Ada", the value the
 * replies echo back. Toolbar actions open modal dialogs, so clickLater queues them on the display
 * thread. answer then waits for a dialog by its title, checks it, presses a button and waits for
 * it to close. The tests cover the progress dialog, failures, the output dialog, adding
 * processors, the JSON tree, creating output variables and populating fields, each with undo where
 * the code offers it.
 */
package com.zaltenex.ws.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenex.editor.FilteredCommonViewer;
import com.zaltenex.editor.ModuleFileEditor;
import com.zaltenex.editor.PropEditorPart;
import com.zaltenex.example.ExampleWebService;
import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.editor.CreateWrappedVariableComposite;
import com.zaltenex.ws.editor.WebServiceEditor;
import com.zaltenex.ws.prop.EditorOutputVariable;
import com.zaltenex.ws.prop.EditorOutputVariables;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.json.EditorJSONElementWrapper;
import com.zaltenex.ws.prop.json.EditorJSONReplyDocument;
import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Running a request and working with its reply in the Web Service editor as the IDE opens it: the example definition
 * (the template example/module/webservice/Hello.xml, which uitest.sh keeps beside the module) pointed at the example web service started here on a free port; its parameter
 * "name" comes from the Example VirtualSpace's field "name", set to "Ada".
 */
class ReplyFlowTest {

	/**
	 * One server is shared by all tests; start(0) lets it pick a free port, which is kept in port.
	 */
	private static final ExampleWebService server = new ExampleWebService();
	private static int port;
	private ModuleModel module;
	private File file, vsFile;
	private EditorVirtualSpace vs;

	@BeforeAll
	static void startServer() throws Exception {
		port = server.start(0);
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@BeforeEach
	void setUp() throws Exception {
		module = ModuleModel.getInstance();
		file = new File(module.getFolder(), "webservice/ReplyFlow" + PluginActivator.getPluginDescriptor().getFileExtension());
		vsFile = new File(module.getFolder(), "virtualspace/Example.vs");
		// The VirtualSpace is loaded again in each test; tearDown forgets the file afterwards.
		vs = (EditorVirtualSpace) module.load(vsFile).getDataContainer();
		// "Ada" is the value that later assertions expect back, as in "Hello Ada" and query.name.
		field("name").setRawValue(new Value(Value.Type.String, "Ada"), null);
	}

	@AfterEach
	void tearDown() throws Exception {
		UI.run(() -> {
			for (Shell s : UI.display().getShells()) {
				// Only visible shells with a parent are closed, so the workbench window stays
				// open.
				if (s.getParent() != null && s.isVisible()) {
					s.close(); // a dialog left by a failure
				}
			}
			page().closeAllEditors(false);
		});
		module.forget(file);
		module.forget(vsFile);
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private EditorVSField field(String name) {
		return (EditorVSField) vs.getProp(name);
	}

	/** Writes the example definition with the URI path on the test server, and output variables mapped to VS fields */
	private WebServiceEditor open(String path, String... mapped) throws Exception {
		// The template lives in example-webservice next to the module folder, and it is cloned so
		// the loaded template is not changed.
		File hello = new File(module.getFolder().getParentFile(), "example-webservice/Hello.xml");
		EditorWebServiceProp ws = ((EditorWebServiceProp) module.load(hello).getDataContainer()).clone();
		module.forget(hello);
		ws.getInput().setString(Atom.URI, "http://127.0.0.1:" + port + path);
		EditorOutputVariables vars = ws.getOutput().getOutputVariables();
		for (String n : mapped) {
			// createUniqueAtom gives each variable its own atom. The variable name and VS
			// reference are both n, so "greeting" maps to the VS field greeting, and its
			// description "to greeting" is what the Mapped to column shows.
			EditorOutputVariable v = new EditorOutputVariable(vars.createUniqueAtom("variable"));
			v.setVariableName(n);
			v.setVSRelativeReference(n);
			v.setString(Atom.DESCR, "to " + n);
			vars.addProp2(v);
		}
		module.save(module.create(file, ws));
		module.forget(file);
		return UI.call(() -> assertInstanceOf(WebServiceEditor.class, ModuleFileInput.open(page(), module, file)));
	}

	private static FilteredCommonViewer reply(WebServiceEditor e) {
		// The second viewer of the editor is the reply tree.
		return e.getViewers().get(1);
	}

	private static IAction action(WebServiceEditor e, String text) {
		for (IContributionItem i : e.getToolBarManager().getItems()) {
			// Actions are matched by their exact text.
			if (i instanceof ActionContributionItem a && text.equals(a.getAction().getText())) {
				return a.getAction();
			}
		}
		throw new AssertionError("no toolbar action " + text);
	}

	/** Clicks an enabled toolbar action later (it may open modal dialogs) */
	private static void clickLater(WebServiceEditor e, String text) throws Exception {
		IAction a = UI.call(() -> action(e, text));
		// A disabled action fails here, instead of leaving the next wait for a dialog that never
		// opens.
		assertTrue(UI.call(a::isEnabled), text + " enabled");
		// asyncExec returns at once, so the caller can wait for the modal dialog that the action
		// opens.
		UI.display().asyncExec(a::run);
	}

	/** Label texts of a shell */
	private static List<String> texts(Shell s) {
		List<String> list = new ArrayList<>();
		for (Control c : UI.findAll(s, Control.class)) {
			// Both Label and CLabel texts are collected; other controls are skipped.
			if (c instanceof Label l) {
				list.add(l.getText());
			} else if (c instanceof CLabel l) {
				list.add(l.getText());
			}
		}
		return list;
	}

	/** Waits for a dialog, checks it on the UI thread and presses a button */
	private static void answer(String title, String button, java.util.function.Consumer<Shell> check) throws Exception {
		Shell s = UI.waitFor(title, () -> UI.shell(title));
		UI.run(() -> {
			check.accept(s);
			UI.click(UI.button(s, button));
		});
		// Waiting for disposal keeps the next step from finding the dialog that was just answered.
		UI.waitFor(title + " closed", () -> s.isDisposed() ? s : null);
	}

	/** Runs the request; the JSON reply has no processor, so the wizard opens: Finish with the JSON document, or Cancel */
	private static void run(WebServiceEditor e, boolean finish) throws Exception {
		clickLater(e, "Run request");
		answer("New Reply Processor", finish ? "Finish" : "Cancel", w -> {
			assertTrue(texts(w).contains("Select processor for the JSON contents reply:"), texts(w).toString());
			if (finish) {
				UI.click(UI.button(w, "JSON reply document"));
			}
		});
		// The request counts as done once "Show output" is enabled, which needs a reply.
		UI.waitFor("request done", () -> action(e, "Show output").isEnabled() ? e : null);
	}

	private static EditorJSONReplyDocument[] processors(WebServiceEditor e) {
		return (EditorJSONReplyDocument[]) e.getWebServiceProp().getOutput().getProps(EditorJSONReplyDocument.class);
	}

	private static EditorJSONElementWrapper wrapper(GProp<?> parent, String name) {
		return (EditorJSONElementWrapper) ((com.galvedor.prop.PropCnr) parent).getProp(name);
	}

	private static GProp<?> selected(FilteredCommonViewer v) {
		return ((DesignerProp) ((IStructuredSelection) v.getSelection()).getFirstElement()).getPropCnr();
	}

	private static void undo(WebServiceEditor e) throws Exception {
		// Undo goes through the shared operation history with this editor's undo context.
		UI.call(() -> PropEditorPart.history().undo(e.getUndoContext(), null, null));
	}

	/** Progress dialog with the timeout, a real request, the JSON reply offers a new processor */
	@Test
	void runRequestShowsProgressAndOffersAProcessor() throws Exception {
		// The /delay/1500 path keeps the request running long enough for the progress dialog to be
		// seen.
		WebServiceEditor e = open("/delay/1500");
		clickLater(e, "Run request");
		String wait = "Running Web Service request: timeout 30.0 seconds, please wait...";
		// The progress shell is found by its wait text on any visible shell, not by title.
		UI.waitFor("progress", () -> {
			for (Shell s : UI.display().getShells()) {
				if (s.isVisible() && texts(s).contains(wait)) {
					return s;
				}
			}
			return null;
		});
		answer("New Reply Processor", "Cancel", w -> assertNotNull(UI.button(w, "JSON reply document")));
		UI.waitFor("request done", () -> action(e, "Show output").isEnabled() ? e : null);
		UI.run(() -> {
			assertEquals(0, processors(e).length, "cancelled: nothing added");
			// Cancelling adds no processor but keeps the reply, so "Add reply processor" stays
			// enabled.
			assertTrue(action(e, "Add reply processor").isEnabled(), "the reply is kept");
		});
	}

	/** A refused connection and an HTTP error show "Request failed: ..." */
	@Test
	void failingRequestsShowRequestFailed() throws Exception {
		int closed;
		// Binding port 0 and closing the socket at once leaves a port with no listener for the
		// refused case.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		WebServiceEditor e = open("/status/500");
		// The first pass hits /status/500; the loop body then points the URI at the closed port,
		// so the second pass gets a refused connection.
		for (String expect : new String[] { "Request failed: HTTP 500", "Request failed: Connection refused" }) {
			clickLater(e, "Run request");
			answer("Web Service Request", "OK", s -> assertTrue(texts(s).stream().anyMatch(t -> t.startsWith(expect)), texts(s).toString()));
			UI.run(() -> {
				assertFalse(action(e, "Show output").isEnabled(), "no reply");
				e.getWebServiceProp().getInput().setString(Atom.URI, "http://127.0.0.1:" + closed + "/hello");
				// The states are refreshed after the URI is set directly on the prop.
				e.updateStates();
			});
		}
	}

	/** ReplyOutputDialog with status line, headers and the body; Format toggles pretty printing */
	@Test
	void showOutputWithHeadersAndFormatToggle() throws Exception {
		WebServiceEditor e = open("/hello");
		run(e, false);
		clickLater(e, "Show output");
		answer("Reply Output", "Close", s -> {
			Text out = UI.findAll(s, Text.class).get(0);
			Button format = UI.button(s, "Format JSON output");
			// Formatting is on by default.
			assertTrue(format.isEnabled() && format.getSelection());
			String text = out.getText();
			assertTrue(text.startsWith("HTTP/1.1 200 OK\n") && text.contains("Content-type: application/json"), text);
			assertTrue(text.contains("\n\n{\n") && text.contains("\"greeting\": \"Hello Ada\""), "formatted: " + text);
			format.setSelection(false);
			// setSelection sends no Selection event, so the listener is fired by hand to toggle
			// the output.
			format.notifyListeners(SWT.Selection, new Event());
			assertTrue(out.getText().endsWith("\"greeting\":\"Hello Ada\",\"length\":3,\"ok\":true,\"none\":null,"
					+ "\"query\":{\"name\":\"Ada\"},\"form\":{},\"parameters\":[{\"name\":\"name\",\"value\":\"Ada\",\"source\":\"query\"}]}"),
					"raw: " + out.getText());
			// The check is turned back on before Close.
			format.setSelection(true);
			format.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Finish adds a JSON reply document holding the reply, selected and expanded; Update when one matches */
	@Test
	void addReplyProcessor() throws Exception {
		WebServiceEditor e = open("/hello");
		run(e, true);
		EditorJSONReplyDocument doc = UI.call(() -> {
			EditorJSONReplyDocument[] docs = processors(e);
			assertEquals(1, docs.length);
			// The new document holds the reply itself, whose query.name is "Ada".
			assertEquals("Ada", docs[0].getDocument().getJSONObject("query").getString("name"));
			assertSame(docs[0], selected(reply(e)));
			assertTrue(reply(e).getExpandedState(docs[0].getDesigner()));
			return docs[0];
		});
		clickLater(e, "Add reply processor");
		// A second Add with a matching document asks first; Update keeps one processor and selects
		// the root "wrap" of the new reply.
		answer("Matching reply processor", "Update", s -> assertTrue(texts(s).stream().anyMatch(t -> t.contains("\"JSON reply document\" is matching"))));
		UI.run(() -> {
			assertEquals(1, processors(e).length);
			assertSame(doc.getProp("wrap"), selected(reply(e)), "the new reply's root selected");
		});
	}

	/** One node per JSON value with texts, type images and the "Mapped to" column */
	@Test
	void jsonReplyTree() throws Exception {
		WebServiceEditor e = open("/hello", "greeting");
		run(e, true);
		UI.run(() -> {
			GProp<?> root = processors(e)[0].getProp("wrap");
			TreeItem item = (TreeItem) reply(e).testFindItem(((EditorJSONElementWrapper) root).getDesigner());
			assertEquals("JSON root object", item.getText(0));
			List<String> names = new ArrayList<>();
			for (TreeItem i : item.getItems()) {
				names.add(i.getText(0));
			}
			// The children appear in name order, not in the reply's order, where greeting comes
			// first.
			assertEquals(List.of("form", "greeting", "length", "method", "none", "ok", "parameters", "path", "query"), names);
			PluginApplicationUI ui = PluginApplicationUI.getInstance();
			Object[][] images = { { "greeting", ui.imageString }, { "length", ui.imageNumber }, { "ok", ui.imageBoolean },
					{ "none", ui.imageNull }, { "parameters", ui.imageArray }, { "query", ui.imageObject } };
			for (Object[] x : images) {
				assertSame(x[1], find(e, wrapper(root, (String) x[0])).getImage(0), (String) x[0]);
			}
			TreeItem greeting = find(e, wrapper(root, "greeting"));
			assertEquals("to greeting", greeting.getText(1), "Mapped to");
			// An unmapped element leaves the Mapped to column empty.
			assertEquals("", find(e, wrapper(root, "length")).getText(1));
			EditorJSONElementWrapper first = wrapper(wrapper(root, "parameters"), "[0]");
			// An array element is shown with its parent's name, and its reference drops the index:
			// "parameters/name".
			assertEquals("parameters [0]", find(e, first).getText(0));
			assertEquals("name", find(e, wrapper(first, "name")).getText(0));
			assertEquals("parameters/name", wrapper(first, "name").getWrappedReference(false));
		});
	}

	private static TreeItem find(WebServiceEditor e, EditorJSONElementWrapper w) {
		return (TreeItem) reply(e).testFindItem(w.getDesigner());
	}

	/** Selected JSON elements show the composite; connect/create VS fields; Create is one undoable operation */
	@Test
	void createOutputVariables() throws Exception {
		WebServiceEditor e = open("/hello");
		run(e, true);
		GProp<?> root = UI.call(() -> processors(e)[0].getProp("wrap"));
		// Selecting three JSON elements makes the composite appear.
		UI.run(() -> reply(e).setSelection(new StructuredSelection(new Object[] { wrapper(root, "greeting").getDesigner(),
				wrapper(root, "length").getDesigner(), wrapper(root, "method").getDesigner() })));
		CreateWrappedVariableComposite c = UI.waitFor("composite", () -> composite(e));
		TableCursor cursor = UI.call(() -> {
			Table table = UI.findAll(c, Table.class).get(0);
			assertEquals(3, table.getItemCount());
			assertEquals("method", table.getItem(2).getText(1));
			assertEquals("Create 3 output variables", UI.findAll(c, Button.class).get(0).getText().trim());
			// The table's first child is taken as its TableCursor.
			TableCursor tc = (TableCursor) table.getChildren()[0]; // the cursor over the table's cells
			// Row 1, column 2 is length's identification cell, which the mouse down turns off.
			tc.setSelection(1, 2); // length: identification off by mouse
			tc.notifyListeners(SWT.MouseDown, new Event());
			return tc;
		});
		// greeting and length already exist as VS fields and are connected, while method does not
		// exist and is created.
		String[][] connect = { { "Connect VS Field", "already exists" }, { "Connect VS Field", "already exists" },
				{ "Create VS Field", "create the VS Field name 'method'" } };
		for (int row = 0; row < 3; row++) {
			// Copied into an effectively final variable for the lambdas.
			int r = row;
			// Queued, because the key press opens a modal confirmation that answer then handles.
			UI.display().asyncExec(() -> { // by keyboard: space on the VirtualSpace component column
				cursor.setSelection(r, 4);
				Event space = new Event();
				space.keyCode = SWT.SPACE;
				cursor.notifyListeners(SWT.KeyDown, space);
			});
			answer(connect[row][0], "Yes", s -> assertTrue(texts(s).stream().anyMatch(t -> t.contains(connect[r][1])), texts(s).toString()));
		}
		UI.run(() -> {
			// The first Button of the composite is the Create button.
			UI.click(UI.findAll(c, Button.class).get(0));
			EditorOutputVariable[] vars = e.getWebServiceProp().getOutput().getOutputVariables().getVariables();
			assertEquals(3, vars.length);
			for (EditorOutputVariable v : vars) {
				assertEquals(v.getVariableName(), v.getVSRelativeReference());
				// Identification stays on for every variable except length, which was turned off
				// above.
				assertEquals(!v.getVariableName().equals("length"), v.isIdentification());
			}
			// The new field method holds the reply's value "GET".
			assertEquals(new Value(Value.Type.String, "GET").toStringWithType(), field("method").getFieldValue().toStringWithType());
			assertEquals(3, ((IStructuredSelection) reply(e).getSelection()).size(), "new variables selected");
		});
		undo(e);
		UI.run(() -> {
			assertEquals(0, e.getWebServiceProp().getOutput().getOutputVariables().getVariables().length);
			// A single undo removes both the variables and the created field.
			assertNull(vs.getProp("method"), "one undo removes variables and the new field");
		});
	}

	private static CreateWrappedVariableComposite composite(WebServiceEditor e) {
		List<CreateWrappedVariableComposite> list = UI.findAll(reply(e).getTree().getShell(), CreateWrappedVariableComposite.class);
		// Null keeps waitFor polling until the composite exists.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The selected processor's reply goes into the VS fields in one undoable operation; open them */
	@Test
	void populateVirtualSpace() throws Exception {
		WebServiceEditor e = open("/hello", "greeting", "length", "ok");
		run(e, true);
		// The callable is called once on the test thread for the starting values, and later on the
		// UI thread.
		Callable<String> values = () -> field("greeting").getFieldValue() + " " + field("length").getFieldValue().getValue() + " "
				+ field("ok").getFieldValue().getValue();
		String before = values.call();
		// Before populating, the fields read "null 0 false".
		assertEquals("null 0 false", before);
		clickLater(e, "Populate VirtualSpace");
		// Nothing is checked; Yes alone opens the populated items.
		answer("Open populated items", "Yes", s -> {
		});
		// Yes opens the populated items in a module editor.
		UI.run(() -> assertInstanceOf(ModuleFileEditor.class, page().getActiveEditor(), "populated items opened"));
		assertEquals("Hello Ada 3 true", UI.call(() -> field("greeting").getFieldValue().getValue() + " "
				+ field("length").getFieldValue().getValue() + " " + field("ok").getFieldValue().getValue()));
		undo(e);
		// One undo restores all three fields.
		assertEquals(before, UI.call(values));
	}
}
