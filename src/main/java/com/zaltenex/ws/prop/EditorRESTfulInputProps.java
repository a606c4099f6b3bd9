/*
 * Editor-side RESTful request input properties: adds a designer, tree-node text and images, a
 * detail tooltip, one allowed child type (URL input parameters), and a Java interface definition
 * for a request processor class. Column-based display uses the input virtual space's designer and
 * name when one is set. Verification warns about a missing or empty URI and uses the parent web
 * service prop as its verification container.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.link.java.IJavaInterfaceLinkEnabler;
import com.zaltenex.vs.link.IVSParticipantLinkEnabler;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.prop.url.EditorURLInputParameter;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.StringProp;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.ws.api.IRESTfulRequestProcessor;
import com.galvedor.ws.prop.RESTfulInputProps;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorRESTfulInputProps extends RESTfulInputProps implements IJavaInterfaceLinkEnabler, IVSParticipantLinkEnabler, IWSPropDesigner {
/**
 * Built around this instance; clone replaces it with one bound to the copy.
 */
private WebServiceDesignerProp designer=new WebServiceDesignerProp(this);

/**
 * constructor
 */
public EditorRESTfulInputProps() {
}

/**
 * constructor
 */
public EditorRESTfulInputProps(Atom atom) {
	super(atom);
}

public WebServiceDesignerProp getDesigner() {
	return designer;
}

/**
 * clone prop object content and its child objects
 */
public EditorRESTfulInputProps clone() {
	EditorRESTfulInputProps clone=(EditorRESTfulInputProps)super.clone();
	clone.designer=new WebServiceDesignerProp(clone);
	return clone;
}

/**
 * return parent WebServiceProp
 */
public EditorWebServiceProp getWebServiceProp() {
	// The cast holds only when the parent is an EditorWebServiceProp; any other non-null parent
	// throws ClassCastException.
	return (EditorWebServiceProp)getParent();
}

/**
 * Verification uses the parent web service prop as its container instead of this node.
 */
protected PropCnr getRetargetedVerifyContainer() {
	return getWebServiceProp();
}

public EditorVirtualSpace getVirtualSpace() {
	return (EditorVirtualSpace)super.getVirtualSpace();
}

public InterfaceDefinition[] getInterfaceDefinitions() {
	return interfaceDefinitions;
}

/**
 * The CLASS property is expected to name an implementation of IRESTfulRequestProcessor.
 */
private final static InterfaceDefinition[] interfaceDefinitions={
	new InterfaceDefinition(
		Atom.CLASS,
		IRESTfulRequestProcessor.class.getName(),
		"RESTful request processor",
		"Class used to process the RESTful request of the web service"
	)
};

public Class<?>[] getPossibleChildren() {
	return possibleChildren;
}
/**
 * EditorURLInputParameter is the only child type listed.
 */
private final static Class<?>[] possibleChildren={
	EditorURLInputParameter.class
};

public Image getCNImage() {
	return PluginApplicationUI.getInstance().imageRequest;
}

public String getCNText() {
	return "RESTful request";
}

public String getCNDescriptionType() {
	return "RESTful request";
}

public String getDragDropText() {
	return "RESTful request "+getReferencePropName();
}

public Image getCNImage(int column) {
	EditorVirtualSpace virtualSpace=getVirtualSpace();
	// The column argument is ignored; the image comes from the virtual space designer's column 0,
	// or null when no virtual space is set.
	return virtualSpace!=null?virtualSpace.getDesigner().getCNImage(0):null;
}

public String getCNText(int column) {
	EditorVirtualSpace virtualSpace=getVirtualSpace();
	// The column text is the virtual space's reference name, not its designer text, and null when
	// no virtual space is set.
	return virtualSpace!=null?virtualSpace.getReferencePropName():null;
}

public Composite createCNToolTip(Composite parent, int column) {
	EditorVirtualSpace virtualSpace=getVirtualSpace();
	// With a virtual space, the column tooltip is the virtual space's tooltip; without one, it is
	// this node's own tooltip.
	if(virtualSpace!=null) {
		return virtualSpace.getDesigner().createCNToolTip(null,null,parent);
	} else {
		return createCNToolTip(parent);
	}
}

/**
 * Builds the shared header and separator, then the detail rows from addDetails, then any
 * verification errors.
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
	addDetails(composite);
	designer.appendTooltipPropErrors(composite);
	return composite;
}

/**
 * Adds caption/value pairs to a two-column grid, so each row adds exactly two controls.
 */
void addDetails(Composite composite) {
	Label label;
	GridData gridData;
	// Only the first row gets an indent of 4: the description row when present, otherwise the URI
	// row; after the description the indent is reset to 0.
	int verticalIndent=4;
	String description=getDescription();
	if(description!=null) {
		gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
		gridData.verticalIndent=verticalIndent;
		label=new Label(composite,SWT.NONE);
		label.setText("Description:");
		label.setLayoutData(gridData);
		gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
		gridData.verticalIndent=verticalIndent;
		label=new Label(composite,SWT.NONE);
		label.setText(description);
		label.setLayoutData(gridData);
		verticalIndent=0;
	}
	String uri=getURI();
	gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
	gridData.verticalIndent=verticalIndent;
	label=new Label(composite,SWT.NONE);
	label.setText("URI:");
	label.setLayoutData(gridData);
	gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
	gridData.verticalIndent=verticalIndent;
	label=new Label(composite,SWT.NONE);
	label.setLayoutData(gridData);
	// A null URI is shown as italic "undefined", while an empty URI is shown as is.
	if(uri!=null) {
		label.setText(uri);
	} else {
		label.setText("undefined");
		label.setFont(ApplicationUI.getInstance().getItalicFont());
	}
	new Label(composite,SWT.NONE).setText("Method:");
	// Uses the method's description field directly, so getMethod must return a non-null value
	// here.
	new Label(composite,SWT.NONE).setText(getMethod().description);
	VSParticipant inputParticipant=getInputVirtualSpaceParticipant();
	String reference=inputParticipant!=null?inputParticipant.getReference():null;
	// The input VirtualSpace row appears only for a non-empty reference, and it always has an
	// indent of 4 to set it apart.
	if(reference!=null && !reference.isEmpty()) {
		gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
		gridData.verticalIndent=4;
		label=new Label(composite,SWT.NONE);
		label.setText("Input VirtualSpace:");
		label.setLayoutData(gridData);
		gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
		gridData.verticalIndent=4;
		label=new Label(composite,SWT.NONE);
		label.setText(reference);
		label.setLayoutData(gridData);
	}
	ClassReference classReference=getClassReference();
	String value=classReference!=null?classReference.getString():null;
	// The processor row appears only when a class reference exists and its string is not null.
	if(value!=null) {
		gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
		gridData.verticalIndent=4;
		label=new Label(composite,SWT.NONE);
		label.setText("Input processor:");
		label.setLayoutData(gridData);
		gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
		gridData.verticalIndent=4;
		label=new Label(composite,SWT.NONE);
		label.setText(value);
		label.setLayoutData(gridData);
	}
}

/**
 * verify property
 */
public boolean verify(PropVerification verification) {
	if(!super.verify(verification)) return false;
	// Looks up the URI only as a StringProp.
	StringProp uriNode=(StringProp)getProp(Atom.URI,StringProp.class);
	// Example: a URI property holding "" gets the warning attached to that property; with no URI
	// property at all, it is attached to this node.
	if(uriNode==null || uriNode.getString("").isEmpty()) {
		verification.add(new PropVerificationError("uri",PropVerificationError.Severity.WARNING,"URI",uriNode!=null?uriNode:this,"Undefined URI"));
	}
	// A missing URI only adds a warning; verify still returns true.
	return true;
}
}
