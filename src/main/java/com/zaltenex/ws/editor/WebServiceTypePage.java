/*
 * Wizard page that offers a choice between URL-encoded and JSON RESTful input by radio buttons,
 * and adds the matching input properties to a web service property. Page completion tracks whether
 * either button is selected and is recomputed on each selection, after the widgets are created and
 * each time the page becomes visible. addInputProps reads the buttons, so createControl must have
 * run first.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.json.EditorJSONEncodedInput;
import com.zaltenex.ws.prop.url.EditorURLEncodedInput;
import com.galvedor.prop.Atom;
import com.galvedor.ws.prop.AbstractInputProps;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page used in NewWebServiceWizard to select web service type.
 *
 */
class WebServiceTypePage extends WizardPage implements SelectionListener {

	/**
	 * Both buttons stay null until createControl runs.
	 */
	private Button cgiButton;
	private Button jsonButton;

	WebServiceTypePage(NewWebServiceWizard wizard) {
		super(NewWebServiceWizard.WIZARD_ID + ".page2");
		setTitle("Web Service Type");
		setDescription("Select Web Service type.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		GridData gd;

		gd = new GridData();
		gd.horizontalSpan = 3;
		Label t = new Label(container, SWT.NONE);
		t.setText("RESTful Web Service processes Text (Plain or HTML) or JSON replies.");
		t.setLayoutData(gd);

		gd = new GridData();
		gd.verticalIndent = 15;
		gd.horizontalIndent = 10;
		gd.horizontalSpan = 3;
		cgiButton = new Button(container, SWT.RADIO);
		cgiButton.setText("&RESTful URL encoded parameters");
		cgiButton.setLayoutData(gd);

		cgiButton.addSelectionListener(this);

		gd = new GridData();
		gd.horizontalIndent = 10;
		gd.horizontalSpan = 3;
		jsonButton = new Button(container, SWT.RADIO);
		jsonButton.setText("&RESTful JSON request");
		jsonButton.setLayoutData(gd);

		jsonButton.addSelectionListener(this);
		// The JSON option is created disabled, so at this point only the URL-encoded option can be
		// picked by the user.
		jsonButton.setEnabled(false);


		// initialize button status
		widgetSelected(null);

		// Before this, widgetSelected was called with a null event to set the initial completion
		// state; with no button selected yet, the page starts incomplete.
		setControl(container);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// refresh button status
		if (visible && cgiButton != null) {
			// cgiButton is null until createControl has run, so the refresh is skipped when the
			// page is shown before its widgets exist.
			widgetSelected(null);
		}
	}

	/**
	 * Add input properties based on user interface selection.
	 *
	 * @param ws web service editor property
	 */
	void addInputProps(EditorWebServiceProp ws) {
		// The input container is always added to ws; when neither button is selected it gets no
		// TYPE child.
		AbstractInputProps i = new EditorRESTfulInputProps(Atom.INPUT);

		if (cgiButton.getSelection()) {
			i.addProp2(new EditorURLEncodedInput(Atom.TYPE));
		} else if (jsonButton.getSelection()) {
			i.addProp2(new EditorJSONEncodedInput(Atom.TYPE));
		}

		ws.addProp2(i);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// currently not used
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The event argument is not read, which is why createControl and setVisible can pass null.
		setPageComplete(cgiButton.getSelection() || jsonButton.getSelection());
	}

}
