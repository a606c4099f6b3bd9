/*
 * Editor-side container for a web service's output variables: it adds a designer helper, tree-node
 * text and image, and a tooltip to OutputVariables. The tooltip shows the parent's virtual space,
 * if one is set, and a two-column tree viewer fed by the designer, listing each variable and what
 * it maps to. Verification adds a warning when the container holds no EditorOutputVariable child.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.editor.CommonViewerEx;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginApplicationUI;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.ws.prop.OutputVariables;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class EditorOutputVariables extends OutputVariables implements IWSPropDesigner {
/**
 * Built around this instance; clone gives the copy its own designer.
 */
private WebServiceDesignerProp designer=new WebServiceDesignerProp(this); 

/**
 * constructor
 */
public EditorOutputVariables() {
}

/**
 * constructor
 */
public EditorOutputVariables(Atom atom) {
	super(atom);
}

public WebServiceDesignerProp getDesigner() {
	return designer;
}

/**
 * clone prop object content and its child objects
 */
public EditorOutputVariables clone() {
	EditorOutputVariables clone=(EditorOutputVariables)super.clone();
	clone.designer=new WebServiceDesignerProp(clone);
	return clone;
}

/**
 * return parent OutputProps
 */
public EditorOutputProps getOutputProps() {
	// The cast holds only when the parent is an EditorOutputProps.
	return (EditorOutputProps)super.getOutputProps();
}

/**
 * get all output variables
 */
public EditorOutputVariable[] getVariables() {
	return (EditorOutputVariable[])getProps(EditorOutputVariable.class);
}

public Image getCNImage() {
	return PluginApplicationUI.getInstance().imageVariables;
}

public String getCNText() {
	return "Output variables";
}

public String getCNDescriptionType() {
	return "Output variables";
}

/**
 * The title spans both columns and is followed by a separator, an optional VirtualSpace row, the
 * variables tree, and any verification errors.
 */
public Composite createCNToolTip(Composite parent) {
	ApplicationUI appUI=ApplicationUI.getInstance();
	Composite composite=new Composite(parent,SWT.NONE);
	GridLayout gridLayout=new GridLayout(2,false);
	gridLayout.verticalSpacing=2;
	gridLayout.horizontalSpacing=8;
	gridLayout.marginHeight=4;
	gridLayout.marginWidth=8;
	composite.setLayout(gridLayout);
	CLabel label=new CLabel(composite,SWT.NONE);
	label.setText(getCNDescriptionType()+":");
	label.setImage(getCNImage());
	label.setFont(appUI.getBoldFont());
	label.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false,2,1));
	new Label(composite,SWT.SEPARATOR|SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,2,1));
	// Needs a parent output props; the VirtualSpace row is added only when that parent has a
	// virtual space.
	EditorVirtualSpace virtualSpace=getOutputProps().getVirtualSpace();
	if(virtualSpace!=null) {
		GridData gridData=new GridData(SWT.FILL,SWT.CENTER,false,false);
		gridData.verticalIndent=4;
		Label textLabel=new Label(composite,SWT.NONE);
		textLabel.setText("VirtualSpace:");
		textLabel.setLayoutData(gridData);
		gridData=new GridData(SWT.FILL,SWT.CENTER,false,false);
		gridData.verticalIndent=4;
		label=new CLabel(composite,SWT.NONE);
		label.setLayoutData(gridData);
		label.setText(virtualSpace.getReferencePropName());
		label.setImage(virtualSpace.getDesigner().getCNImage(0));
	}
	// Single-selection tree viewer with full-row selection, spanning both grid columns.
	CommonViewerEx tree=new CommonViewerEx(composite,SWT.SINGLE|SWT.BORDER|SWT.FULL_SELECTION);
	GridData gridData=new GridData(SWT.FILL,SWT.TOP,true,false,2,1);
	gridData.verticalIndent=4;
	Tree widget=tree.getTree();
	widget.setLayoutData(gridData);
	widget.setHeaderVisible(true);
	widget.setLinesVisible(true);
	TreeColumn column=new TreeColumn(widget,SWT.LEFT);
	column.setText("Variable");
	TreeColumn element=new TreeColumn(widget,SWT.LEFT);
	element.setText("Mapped to");
	// The designer is the viewer input; refreshing and expanding all rows before packing lets the
	// column widths fit every row.
	tree.setInput(designer);
	tree.refresh();
	tree.expandAll();
	column.pack();
	element.pack();
	designer.appendTooltipPropErrors(composite);
	return composite;
}

/**
 * verify property
 */
public boolean verify(PropVerification verification) {
	if(!super.verify(verification)) return false;
	//check for output variables
	boolean outputVariablesFound=false;
	// Stops at the first EditorOutputVariable child; other child types do not count.
	for(GProp prop:getProps()) {
		if(prop instanceof EditorOutputVariable) {
			outputVariablesFound=true;
			break;
		}
	}
	if(!outputVariablesFound) {
		// A missing variable is only a warning, so verify still returns true.
		verification.add(new PropVerificationError("no.vars",PropVerificationError.Severity.WARNING,"Output variables",this,"Missing output variables"));
	}
	return true;
}
}
