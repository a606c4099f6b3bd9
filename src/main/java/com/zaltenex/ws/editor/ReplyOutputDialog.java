/*
 * Shows a reply's HTTP header text and raw output in a read-only, resizable modal shell, and lets
 * the user switch formatting of the output on or off. open builds the widgets through
 * createContents and then runs its own event loop until the shell is disposed by the Close button
 * or the window trim. The formatting choice is kept in a static field, so each new dialog starts
 * with the choice made in the previous one.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.Activator;
import com.zaltenex.ApplicationUI;
import com.zaltenex.swt.LineWidget;
import com.zaltenex.ws.PluginApplicationUI;
import com.galvedor.ws.engine.IReplyContent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog used to show the raw reply output (from IReplyContent instance).
 */
class ReplyOutputDialog extends Dialog {

	// static to pass formatting setting from the dialog to dialog
	private static boolean formatOutput = true;

	/**
	 * Supplies the header text, the description used in the checkbox label, whether formatting is
	 * possible, and the raw output in either form.
	 */
	private final IReplyContent reply;

	/**
	 * Created anew by createContents on each open and disposed by the Close button, which also
	 * ends the event loop in open.
	 */
	private Shell shell;
	private Text outputText;

	/**
	 * Dialog used to display the raw reply output.
	 *
	 * @param parent shell
	 * @param reply reply content instance holding reply
	 */
	ReplyOutputDialog(Shell parent, IReplyContent reply) {
		super(parent, SWT.NONE);
		this.reply = reply;

		// The title stored here is copied onto the shell in createContents.
		setText("Reply Output");
	}

	/**
	 * Open form as a modal dialog.
	 */
	void open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller and dispatches events until the shell is disposed, so code calling
		// open continues only after the dialog has closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Create dialog content.
	 */
	private void createContents() {
		ApplicationUI ap = ApplicationUI.getInstance();

		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
		shell.setText(getText());
		shell.setImage(PluginApplicationUI.getInstance().getImage("show_output.gif")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.marginTop = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);

		// main composite
		GridLayout cl = new GridLayout();
		cl.horizontalSpacing = 10;
		cl.verticalSpacing = 10;
		cl.marginHeight = 10;
		cl.marginWidth = 10;
		cl.marginBottom = 10;
		Composite container = new Composite(shell, SWT.NONE);
		container.setLayout(cl);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// headers
		String preOutput = reply.formatHTTPReply();
		// A null header text gives no prefix; otherwise one blank line separates the headers from
		// the output.
		if (preOutput != null) {
			preOutput += "\n\n";
		} else {
			preOutput = "";
		}

		// check button to toggle output formatting
		final Button formatCheckbox = new Button(container, SWT.CHECK);
		formatCheckbox.setText("&Format " + reply.getDescription() + " output");
		// The checkbox starts from the static choice; when the reply cannot format, it is disabled
		// but still shows that choice.
		formatCheckbox.setSelection(formatOutput);

		final String po = preOutput; // final copy for listener
		formatCheckbox.addListener(SWT.Selection, e -> {
				boolean format = formatCheckbox.getSelection();
				// Only a real change of state rebuilds the text, and the static field is updated
				// first so the new choice also carries over to later dialogs.
				if (format != formatOutput) {
					formatOutput = format;
					outputText.setText(po + reply.getRawOutput(formatOutput));
				}
		});

		if (!reply.canFormat()) {
			formatCheckbox.setEnabled(false);
		}

		// output text
		outputText = new Text(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY | SWT.MULTI);
		outputText.setFont(ap.getFixedFont());
		outputText.setText(preOutput + reply.getRawOutput(formatOutput));
		outputText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// separator
		LineWidget separator = new LineWidget(shell, true, SWT.NONE, 1);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// buttons
		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));

		final GridLayout buttonLayout = new GridLayout(1, false);
		buttonLayout.marginTop = 10;
		buttonLayout.marginBottom = 10;
		buttonLayout.marginHeight = 0;
		buttonLayout.verticalSpacing = 0;
		buttonLayout.marginRight = 5;

		buttons.setLayout(buttonLayout);

		final GridData bd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		bd.widthHint = ap.cx(80);

		Button close = new Button(buttons, SWT.PUSH);
		close.setLayoutData(bd);
		close.setText("Close");
		close.addListener(SWT.Selection, e -> shell.dispose());

		// set size
		Point size = shell.computeSize(ap.cx(500), SWT.DEFAULT);
		// The preferred size is computed for a width of cx(500), then the shell is made no smaller
		// than cx(900) wide and cx(700) high, both in scaled units.
		shell.setSize(Math.max(ap.cx(900), size.x),	Math.max(ap.cx(700), size.y));

		// center the dialog
		Activator.centerDialog(shell);
	}
}
