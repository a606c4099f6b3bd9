/*
 * Tests File > New > Web Service end to end. The first test checks the menu entry and the
 * perspective's new-wizard shortcut. The second walks the wizard's name check and type page, then
 * reads back the written file and finds its editor. The third renames the plug-in's folder away,
 * gets the "not configured" message in place of the wizard, and renames the folder back.
 */
package com.zaltenex.ws.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.editor.NewWebServiceWizard;
import com.zaltenex.ws.editor.WebServiceEditor;
import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.url.EditorURLEncodedInput;
import com.galvedor.prop.Atom;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** File > New > Web Service and the New Web Service wizard. */
class NewWebServiceTest {

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	@AfterEach
	void closeEditors() throws Exception {
		// Closes the editor that the wizard opened so that the next test starts with none.
		UI.run(() -> page().closeAllEditors(false));
	}

	@Test
	void fileNewShowsWebServiceAndThePerspectiveHasItsShortcut() throws Exception {
		assertNotNull(UI.call(() -> UI.menuItem("File", "New", "Web Service")), "File > New > Web Service");
		assertTrue(UI.call(() -> Arrays.asList(page().getNewWizardShortcuts()).contains(NewWebServiceWizard.WIZARD_ID)));
	}

	@Test
	void wizardWritesTheDefinitionAndOpensIt() throws Exception {
		// The click is queued so this thread can wait for the wizard shell, because a modal
		// wizard's open blocks until it closes.
		UI.clickLater(UI.call(() -> UI.menuItem("File", "New", "Web Service")));
		Shell wizard = UI.waitFor("wizard", () -> UI.shell("New Web Service"));
		UI.run(() -> {
			Button next = UI.button(wizard, "Next >");
			assertFalse(next.isEnabled(), "no name yet");
			// The first Text in the wizard is taken as the name field.
			Text name = UI.findAll(wizard, Text.class).get(0);
			// A name such as "1 bad" is rejected, so Next stays off.
			name.setText("1 bad");
			assertFalse(next.isEnabled(), "invalid name");
			name.setText("Weather");
			UI.click(next);
			// page 2: JSON stays disabled; a type must be chosen
			Button finish = UI.button(wizard, "Finish");
			assertFalse(finish.isEnabled());
			// The JSON type button is disabled, so URL encoded parameters is the type chosen.
			assertFalse(UI.button(wizard, "RESTful JSON request").isEnabled());
			UI.click(UI.button(wizard, "RESTful URL encoded parameters"));
			UI.click(finish);
		});
		// Finish must have closed the wizard, with its shell disposed.
		assertTrue(UI.call(wizard::isDisposed), "wizard closed");
		ModuleModel module = ModuleModel.getInstance();
		File file = new File(module.getFolder(), PluginActivator.DIRECTORY_NAME + "/Weather"
				+ PluginActivator.getPluginDescriptor().getFileExtension());
		assertTrue(file.isFile(), file + " written");
		module.forget(file);
		FilePropCnr read = module.load(file);
		EditorWebServiceProp ws = assertInstanceOf(EditorWebServiceProp.class, read.getDataContainer());
		// The reference name is the folder and name without the extension.
		assertEquals("webservice/Weather", ws.getReferencePropName());
		EditorRESTfulInputProps input = assertInstanceOf(EditorRESTfulInputProps.class, ws.getProp(Atom.INPUT));
		assertInstanceOf(EditorURLEncodedInput.class, input.getProp(Atom.TYPE));
		// A new input for the same module file finds the editor that the wizard opened.
		IEditorPart editor = UI.call(() -> page().findEditor(new ModuleFileInput(module, file)));
		assertInstanceOf(WebServiceEditor.class, editor, "opened in the plug-in's editor");
		assertEquals(WebServiceEditor.ID, UI.call(() -> editor.getSite().getId()));
	}

	@Test
	void moduleWithoutTheFolderIsNotConfigured() throws Exception {
		File dir = new File(ModuleModel.getInstance().getFolder(), PluginActivator.DIRECTORY_NAME);
		File away = new File(dir.getPath() + ".away");
		// The folder is moved aside so the module lacks it; the finally block moves it back and
		// fails the test if that does not work.
		assertTrue(dir.renameTo(away));
		try {
			UI.clickLater(UI.call(() -> UI.menuItem("File", "New", "Web Service")));
			Shell info = UI.waitFor("message", () -> UI.shell("New Web Service"));
			UI.run(() -> {
				assertTrue(UI.findAll(info, org.eclipse.swt.widgets.Label.class).stream()
						.anyMatch(l -> l.getText().equals("Module project is not configured for the Web Service plug-in.")));
				// The shell with the wizard's title holds only the message, with no Next button.
				assertNull(UI.button(info, "Next >"), "no wizard pages");
				UI.click(UI.button(info, "OK"));
			});
			// A short pause lets the message shell close before the check that no shell with the
			// title is left.
			Thread.sleep(300);
			assertNull(UI.call(() -> UI.shell("New Web Service")), "nothing left open");
		} finally {
			assertTrue(away.renameTo(dir));
		}
	}
}
