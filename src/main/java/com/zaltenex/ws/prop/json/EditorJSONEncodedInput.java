/*
 * Editor-side node, built on URLEncodedInput, that the web service editor shows as a JSON encoded
 * input with its own icon, labels and tooltip. Its getters cast the base results to the editor's
 * prop types, and its children are limited to EditorURLInputParameter nodes. Each instance owns a
 * designer bound to itself, which clone rebinds to the copy.
 */
package com.zaltenex.ws.prop.json;

import com.zaltenex.ApplicationUI;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.IWSPropDesigner;
import com.zaltenex.ws.prop.WebServiceDesignerProp;
import com.zaltenex.ws.prop.url.EditorURLInputParameter;
import com.galvedor.prop.Atom;
import com.galvedor.ws.prop.url.URLEncodedInput;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorJSONEncodedInput extends URLEncodedInput implements IWSPropDesigner {
	
	/**
	 * Designer helper bound to this node; it backs getDesigner() and adds property errors to the
	 * tooltip.
	 */
	private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);
	
	public EditorJSONEncodedInput() {
		super();
	}
	
	public EditorJSONEncodedInput(Atom name) {
		super(name);
	}
	
	@Override
	public WebServiceDesignerProp getDesigner() {
		return designer;
	}
	
	@Override
	public EditorJSONEncodedInput clone() {
		EditorJSONEncodedInput clone = (EditorJSONEncodedInput) super.clone();
		// The copy gets a designer bound to itself rather than to this node.
		clone.designer = new WebServiceDesignerProp(clone);		
		return clone;
	}
	
	@Override
	public EditorRESTfulInputProps getInput() {
		return (EditorRESTfulInputProps) super.getInput();
	}

	@Override
	public EditorWebServiceProp getWebServiceProp() {
		// The cast requires the direct parent to be an EditorWebServiceProp.
		return (EditorWebServiceProp) getParent();
	}

	@Override
	public EditorVirtualSpace getVirtualSpace() {
		return (EditorVirtualSpace) super.getVirtualSpace();
	}

	@Override
	public EditorURLInputParameter[] getInputParameters() {
		// Collects the children of class EditorURLInputParameter and returns them as an array of
		// that type.
		return (EditorURLInputParameter[]) getProps(EditorURLInputParameter.class);
	}

	/**
	 * The only child type offered for this node.
	 */
	private static final Class<?>[] possibleChildren = new Class<?>[]{ 
		EditorURLInputParameter.class 
	};
	
	@Override
	public Class<?>[] getPossibleChildren() {
		return possibleChildren;
	}

	@Override
	public Image getCNImage() {
		return PluginApplicationUI.getInstance().imageJSON;
	}

	@Override
	public String getCNText() {
		return "JSON encoded input";
	}

	@Override
	public String getCNDescriptionType() {
		return "JSON encoded input";
	}

	@Override
	public Composite createCNToolTip(Composite parent) {
		ApplicationUI applicationUI = ApplicationUI.getInstance();
		// Uses the same two-column grid as the other JSON tooltips, with the caption row spanning
		// both columns.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 2;
		layout.horizontalSpacing = 8;
		layout.marginHeight = 4;
		layout.marginWidth = 8;
		composite.setLayout(layout);

		CLabel clabel = new CLabel(composite, SWT.NONE);
		clabel.setText(getCNDescriptionType() + ":");
		clabel.setImage(getCNImage());
		clabel.setFont(applicationUI.getBoldFont());
		clabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		
		new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// JSON label
		addJSONLabel(composite);

		// Designer errors come last in the tooltip.
		designer.appendTooltipPropErrors(composite);
		return composite;
	}
	
	/**
	 * Adds a caption row spanning both columns, indented 4 px from the row above.
	 */
	void addJSONLabel(Composite parent) {
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gridData.verticalIndent = 4;
		Label label = new Label(parent, SWT.NONE);
		label.setText("JSON:");
		label.setLayoutData(gridData);
	}

}
