// Stand-in for the IDE host: first page of the File > New wizards: the new file's name and folder.
package com.zaltenex.project;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewWizardPage extends WizardPage {

	private final ModuleFolder folder;
	private final File container;
	private final boolean folderSelectable;
	private Text nameText;
	private Text folderText;

	/**
	 * @param folder the plug-in's module folder; the new file must lie in it or below
	 * @param container the folder proposed for the new file
	 * @param folderSelectable whether the user may choose a sub-folder
	 */
	public NewWizardPage(NewWizard wizard, String pageName, String title, String description, ModuleFolder folder,
			File container, boolean folderSelectable) {
		super(pageName, title, null);
		setDescription(description);
		this.folder = folder;
		this.container = container;
		this.folderSelectable = folderSelectable;
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(3, false));
		new Label(c, SWT.NONE).setText("&Name:");
		nameText = new Text(c, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(c, SWT.NONE).setText("&Folder:");
		folderText = new Text(c, SWT.BORDER);
		folderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		folderText.setText(relative(container));
		folderText.setEnabled(folderSelectable);
		Button browse = new Button(c, SWT.PUSH);
		browse.setText("&Browse...");
		browse.setEnabled(folderSelectable);
		browse.addListener(SWT.Selection, e -> {
			DirectoryDialog dialog = new DirectoryDialog(getShell());
			dialog.setFilterPath(getFolder().getPath());
			String dir = dialog.open();
			if (dir != null) {
				folderText.setText(relative(new File(dir)));
			}
		});
		nameText.addListener(SWT.Modify, e -> validate());
		folderText.addListener(SWT.Modify, e -> validate());
		setControl(c);
		nameText.setFocus();
	}

	private String relative(File dir) {
		return folder.getModel().getFolder().toPath().relativize(dir.getAbsoluteFile().toPath()).toString()
				.replace(File.separatorChar, '/');
	}

	/** The chosen folder */
	public File getFolder() {
		return folderText == null ? container : new File(folder.getModel().getFolder(), folderText.getText().trim());
	}

	public String getFileName() {
		return nameText == null ? "" : nameText.getText().trim();
	}

	/** The new file: the name plus the extension in the chosen folder */
	public File getFile(String extension) {
		return new File(getFolder(), getFileName() + extension);
	}

	private void validate() {
		String name = getFileName();
		String error = null;
		File root = folder.getContainer().toPath().normalize().toFile();
		if (name.isEmpty()) {
			error = "Enter a name.";
		} else if (!name.matches("[A-Za-z_][A-Za-z0-9_\\-]*")) {
			error = "The name may hold letters, digits, '_' and '-', and starts with a letter or '_'.";
		} else if (!getFolder().toPath().normalize().startsWith(root.toPath())) {
			error = "The folder must be '" + relative(root) + "' or one of its sub-folders.";
		} else if (getFolder().isDirectory() && existsIgnoringExtension(getFolder(), name)) {
			error = "A file named '" + name + "' exists already.";
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	private static boolean existsIgnoringExtension(File dir, String name) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			String n = f.getName();
			int dot = n.lastIndexOf('.');
			if ((dot < 0 ? n : n.substring(0, dot)).equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
