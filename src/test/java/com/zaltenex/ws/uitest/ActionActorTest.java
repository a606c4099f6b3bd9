/*
 * Tests the Web Service action actor on the "callService" action of the Example VirtualSpace,
 * opened in the generic module editor. The test writes several definitions to the module folder:
 * one in Example, one with no VirtualSpace, and one in another VirtualSpace. It then adds the
 * actor from the tree's context menu and picks each definition in turn as the reference, reading
 * the verification errors after each pick. Last, it checks the tree node and tooltip, then follows
 * the goto item into the definition's editor. Each file written is listed in files, and cleanUp
 * forgets and deletes it after the editors are closed.
 */
package com.zaltenex.ws.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenex.editor.ModuleFileEditor;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.vs.prop.EditorVSAction;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.actionactor.EditorWebServiceActionActor.Settings;
import com.zaltenex.ws.editor.WebServiceEditor;
import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropVerification;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Web Service action actor on a VS action of the example VirtualSpace, in the IDE's generic editor. */
class ActionActorTest {

	private final ModuleModel module = ModuleModel.getInstance();
	/**
	 * Every file made by write, so cleanUp can forget and delete it after each test.
	 */
	private final List<File> files = new ArrayList<>();

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** A module file written to disk: a definition whose input names the VirtualSpace, or a VirtualSpace */
	private File write(String path, GProp<?> data) throws Exception {
		// The path is relative to the module folder, so "virtualspace/ActorOther.vs" lands beside
		// the Example VirtualSpace.
		File f = new File(module.getFolder(), path);
		module.save(module.create(f, (com.galvedor.prop.PropCnr) data));
		// Forgotten right after saving, the same way the file is forgotten again in cleanUp.
		module.forget(f);
		files.add(f);
		return f;
	}

	private File definition(String name, String virtualSpace) throws Exception {
		EditorWebServiceProp ws = new EditorWebServiceProp();
		EditorRESTfulInputProps input = new EditorRESTfulInputProps(Atom.INPUT);
		input.setString(Atom.DESCR, name + " request");
		input.setString(Atom.URI, "http://127.0.0.1:8787/hello");
		// With null the VIRTUALSPACE atom stays unset, which gives a definition that takes part in
		// no VirtualSpace.
		if (virtualSpace != null)
			input.setString(Atom.VIRTUALSPACE, virtualSpace);
		ws.addProp2(input);
		return write(PluginActivator.DIRECTORY_NAME + "/" + name + PluginActivator.getPluginDescriptor().getFileExtension(), ws);
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Editors are closed without saving before their files are deleted.
		UI.run(() -> page().closeAllEditors(false));
		for (File f : files) {
			module.forget(f);
			f.delete();
		}
	}

	private static MenuItem menu(ModuleFileEditor e, String label) {
		Menu m = e.getViewer().getTree().getMenu();
		// Firing SWT.Show runs the menu's show listeners, so items built on show are there without
		// opening the popup.
		m.notifyListeners(SWT.Show, new Event());
		List<String> labels = new ArrayList<>();
		for (MenuItem i : m.getItems()) {
			labels.add(UI.label(i.getText()));
			// Matches by prefix on the cleaned label; the labels list only feeds the failure
			// message.
			if (UI.label(i.getText()).startsWith(label))
				return i;
		}
		throw new AssertionError("no menu item " + label + " in " + labels);
	}

	/** Codes and messages of the settings' verification */
	private static String errors(Settings s) {
		// Each error becomes "code: message" and the errors are joined by newlines, so a clean
		// verification gives the empty string.
		return PropVerification.verify(s).getErrors().stream().map(e -> e.getCode() + ": " + e.getMessage())
				.collect(Collectors.joining("\n"));
	}

	@Test
	void addsActorSetsReferenceVerifiesAndGoesToTheDefinition() throws Exception {
		definition("ActorCall", "virtualspace/Example");
		File noVS = definition("ActorNoVS", null);
		// settings whose designer has no VirtualSpace let every definition through, as verify does
		assertTrue(new Settings().getFilter(EditorWebServiceProp.class).select(null, null, module.load(noVS).getDesigner()));
		// The other VirtualSpace is written before the definition that names it.
		write("virtualspace/ActorOther.vs", new EditorVirtualSpace());
		definition("ActorWrongVS", "virtualspace/ActorOther");
		// Example.vs is not written by this test, so it is only forgotten in the finally block,
		// never deleted.
		File vs = new File(module.getFolder(), "virtualspace/Example.vs");
		try {
			ModuleFileEditor e = UI.call(() -> assertInstanceOf(ModuleFileEditor.class, ModuleFileInput.open(page(), module, vs)));
			UI.run(() -> {
				EditorVSAction action = (EditorVSAction) e.getDataContainer().getProp("callService");
				// The action must be selected and the tree focused so that the context menu offers
				// "Add action actor" for it.
				PropHelper.selectPropsAndFocusTreeViewer(new GProp<?>[] { action }, e.getViewer());
				menu(e, "Add action actor").notifyListeners(SWT.Selection, new Event());
				Settings s = assertInstanceOf(Settings.class, action.getProp(Atom.SETTINGS));
				assertSame(action, s.getVSAction());
				// A fresh actor has no reference, so verification reports noref and goto stays
				// off.
				assertTrue(errors(s).contains("noref: Web Service Action reference error: missing"), errors(s));
				assertFalse(s.canGoto());

				// the reference offers the definitions taking part in this VirtualSpace (the filter)
				Combo ref = (Combo) e.getPropertyEditor().getFieldControl(Atom.REFERENCE);
				List<String> items = Arrays.asList(ref.getItems());
				assertTrue(items.contains("webservice/ActorCall") && !items.contains("webservice/ActorNoVS")
						&& !items.contains("webservice/ActorWrongVS"), items.toString());
				// ActorNoVS is not in the combo's items, but typing it still reaches the settings
				// and gives the "ref" error.
				ref.setText("webservice/ActorNoVS");
				// DefaultSelection is fired so that the listeners reacting to it apply the typed
				// text before the errors are read.
				ref.notifyListeners(SWT.DefaultSelection, new Event());
				assertTrue(errors(s).startsWith("ref: The Web Service Transaction references is not a VirtualSpace participant"), errors(s));
				ref.setText("webservice/ActorWrongVS");
				ref.notifyListeners(SWT.DefaultSelection, new Event());
				assertTrue(errors(s).contains("source VirtualSpace is virtualspace/ActorOther and cannot be used for a VS Action"
						+ " in VirtualSpace virtualspace/Example"), errors(s));
				ref.setText("webservice/ActorCall");
				ref.notifyListeners(SWT.DefaultSelection, new Event());
				// With the definition from this VirtualSpace, no errors are left.
				assertEquals("", errors(s));

				// tree node: actor image and details; tooltip of the referenced request
				DesignerProp d = s.getDesigner();
				// The designer's VirtualSpace is the action's parent container.
				assertSame(action.getParent(), d.getVirtualSpace());
				TreeItem item = e.getViewer().getTree().getSelection()[0];
				assertSame(PluginApplicationUI.getInstance().imageWebServiceActor, item.getImage());
				assertTrue(item.getText().contains("ActorCall request"), item.getText());
				assertEquals("ActorCall request", s.getDetails());
				assertTrue(d.hasCNToolTip(null));
				// The tooltip is built in a throwaway child shell, which the finally block
				// disposes even when the assertion fails.
				Shell tip = new Shell(e.getSite().getShell());
				try {
					assertNotNull(d.createCNToolTip(null, null, tip));
				} finally {
					tip.dispose();
				}

				// goto
				assertTrue(s.canGoto());
				// The goto item is found by the settings' own goto text, so a change to that text
				// does not break the test.
				menu(e, s.getGotoText()).notifyListeners(SWT.Selection, new Event());
				WebServiceEditor ws = assertInstanceOf(WebServiceEditor.class, page().getActiveEditor());
				// The opened editor must show the very prop that the settings reference.
				assertSame(s.getWebServiceProp(), ws.getWebServiceProp());
			});
		} finally {
			module.forget(vs);
		}
	}
}
