// Stand-in for the IDE host: the IDE's menus: File > New (the plug-ins' items), Open..., Save, Exit; Edit > Undo/Redo.
package com.zaltenex.ide;

import com.zaltenex.Activator;
import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.project.IModulePerspective;
import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.menus.CommandContributionItem;

public class IdeMenus extends ActionBarAdvisor {

	private IAction save, exit, undo, redo, open;

	public IdeMenus(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		register(save = ActionFactory.SAVE.create(window));
		register(exit = ActionFactory.QUIT.create(window));
		register(undo = ActionFactory.UNDO.create(window));
		register(redo = ActionFactory.REDO.create(window));
		open = new Action("&Open...") {
			@Override
			public void run() {
				openFile(window);
			}
		};
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		MenuManager newMenu = new MenuManager("&New", ActionFactory.NEW.getId());
		ArrayList<CommandContributionItem> items = new ArrayList<>();
		for (PluginDescriptor d : PluginManager.getDescriptors()) {
			Object p = d.getPlugin() instanceof IModulePerspective ? d.getPlugin() : d.getInit();
			if (p instanceof IModulePerspective mp) {
				mp.createNewWizards(items);
			}
		}
		items.forEach(newMenu::add);
		file.add(newMenu);
		file.add(open);
		file.add(new Separator());
		file.add(save);
		file.add(new Separator());
		file.add(exit);
		MenuManager edit = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
		edit.add(undo);
		edit.add(redo);
		edit.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/** File > Open...: a module file chosen in a file dialog, opened in the editor of its type */
	static void openFile(IWorkbenchWindow window) {
		ModuleModel module = ModuleModel.getInstance();
		FileDialog dialog = new FileDialog(window.getShell(), SWT.OPEN);
		dialog.setText("Open");
		dialog.setFilterPath(module.getFolder().getPath());
		StringBuilder exts = new StringBuilder("*" + ModuleModel.VS_EXTENSION);
		PluginManager.getDescriptors().forEach(d -> exts.append(";*").append(d.getFileExtension()));
		dialog.setFilterExtensions(new String[] { exts.toString(), "*" });
		String path = dialog.open();
		if (path != null) {
			try {
				ModuleFileInput.open(window.getActivePage(), module, new File(path));
			} catch (Exception e) {
				Activator.openError(window.getShell(), "Open", "Cannot open " + path, e);
			}
		}
	}
}
