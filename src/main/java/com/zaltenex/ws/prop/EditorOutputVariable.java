/*
 * Editor-side output variable of a web service reply: it adds a designer helper, tree-node text,
 * images and tooltips, a Java interface definition for a converter class, and extra verification
 * to OutputVariable. When its name or description changes, onEventSelf finds the wrapped elements
 * mapped under the old and the new name in the parent output props and sends each one a designer
 * event so it can refresh. Column-based display methods use the linked VS field's designer when a
 * VS field is set, and otherwise fall back to the variable's own tooltip. Verification warns when
 * a null value can reach a VS field that does not allow null.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.event.CommonDesignerEvent;
import com.zaltenex.link.java.IJavaInterfaceLinkEnabler;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.ws.PluginApplicationUI;
import com.galvedor.Value;
import com.galvedor.event.GEvent;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.ws.api.IOutputVariableConverter;
import com.galvedor.ws.prop.OutputVariable;

import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorOutputVariable extends OutputVariable implements IJavaInterfaceLinkEnabler, IWSPropDesigner {
/**
 * The designer is built around its owning instance, which is why clone creates a new one instead
 * of keeping this one.
 */
private WebServiceDesignerProp designer=new WebServiceDesignerProp(this);

/**
 * constructor
 */
public EditorOutputVariable() {
}

/**
 * constructor
 */
public EditorOutputVariable(Atom atom) {
	super(atom);
}

public WebServiceDesignerProp getDesigner() {
	return designer;
}

/**
 * return parent OutputVariables
 */
public EditorOutputVariables getOutputVariables() {
	// The cast holds only when the parent is an EditorOutputVariables; any other non-null parent
	// type throws ClassCastException.
	return (EditorOutputVariables)super.getOutputVariables();
}

/**
 * return parent OutputProps
 */
public EditorOutputProps getOutputProps() {
	return (EditorOutputProps)super.getOutputProps();
}

/**
 * clone prop object content and its child objects
 */
public EditorOutputVariable clone() {
	EditorOutputVariable clone=(EditorOutputVariable)super.clone();
	// Binds a new designer to the clone so it does not keep the designer built around the original
	// instance.
	clone.designer=new WebServiceDesignerProp(clone);
	return clone;
}

/**
 * set the state of identification variable
 */
public void setIdentification(boolean identification) {
	// Turning identification on removes the ID property, while turning it off stores an explicit
	// false, so only the false state is written.
	if(identification) {
		removeProp2(Atom.ID);
	} else {
		setBool(Atom.ID,false);
	}
}

/**
 * Last name and description seen by onEventSelf, used to detect changes between events; both start
 * as null.
 */
private String previousVariableName;
private String previousDescription;

/**
 * process property event
 */
public void onEventSelf(GEvent event) {
	super.onEventSelf(event);
	EditorOutputProps parent=getOutputProps();
	// Change tracking only runs while the variable is attached to a parent that is not disposed.
	if(parent!=null && !parent.isDisposed()) {
		String variableName=getVariableName();
		String description=getDescription();
		// Null-aware comparison: previous "a" and current null count as a change, while both null
		// do not.
		if((variableName!=null?(!variableName.equals(previousVariableName)):previousVariableName!=null)
		|| (description!=null?(!description.equals(previousDescription)):previousDescription!=null)) {
			//collect all wrapped elements related to the old name and the new name, and resend update events
			HashSet<IWrappedElement> wrappedElements=new HashSet<>();
			// Elements mapped under the old name are refreshed too, because they no longer match
			// this variable; the set keeps an element found under both names only once.
			if(previousVariableName!=null) wrappedElements.addAll(parent.getWrappedElements(previousVariableName));
			if(variableName!=null) wrappedElements.addAll(parent.getWrappedElements(variableName));
			// The snapshot is updated before any events are sent, so if sending an event runs
			// onEventSelf again on this variable, the values already match and nothing is sent a
			// second time.
			previousVariableName=variableName;
			previousDescription=description;
			for(IWrappedElement wrappedElement:wrappedElements) {
				// Only wrapped elements that are PropCnr instances and not yet disposed are
				// notified, and each event goes through the parent with the mapped element as its
				// source.
				if(wrappedElement instanceof PropCnr) {
					PropCnr mappedElement=(PropCnr)wrappedElement;
					if(!mappedElement.isDisposed()) {
						parent.onEvent(new CommonDesignerEvent(mappedElement,17));
					}
				}
			}
		}
	}
}

/**
 * return the vsField 
 */
public EditorVSField getVSField() {
	return (EditorVSField)super.getVSField();
}

public Image getCNImage() {
	PluginApplicationUI appUI=PluginApplicationUI.getInstance();
	// The identification flag picks which of the two images is shown.
	return isIdentification()?appUI.imageOutputVariableIdentification:appUI.imageOutputVariable;
}

public String getCNText() {
	String result=getVariableName();
	// Example: name "total" with description "Sum" gives "total  (Sum)"; a null or empty name
	// gives "Unnamed output variable", and an empty description adds nothing.
	if(result==null || result.isEmpty()) result="Unnamed output variable";
	String description=getString(Atom.DESCR,"");
	if(!description.isEmpty()) result=result+"  ("+description+")";
	return result;
}

public String getCNDescriptionType() {
	return "Output variable";
}

public Image getCNImage(int column) {
	EditorVSField vsField=getVSField();
	// The column argument is ignored; the VS field designer's column 0 image is used, or null when
	// no VS field is linked.
	return vsField!=null?vsField.getDesigner().getCNImage(0):null;
}

public String getDragDropText() {
	return "Output variable "+getReferencePropName();
}

public String getCNText(int column) {
	EditorVSField vsField=getVSField();
	return vsField!=null?vsField.getDesigner().getCNText(0):null;
}

public Composite createCNToolTip(Composite parent,int column) {
	EditorVSField vsField=getVSField();
	// With a linked VS field, the column tooltip is the VS field's tooltip; without one, it is
	// this variable's own tooltip.
	if(vsField!=null) {
		return vsField.getDesigner().createCNToolTip(null,null,parent);
	} else {
		return createCNToolTip(parent);
	}
}

/**
 * Builds a two-column grid of caption/value rows under a bold title, followed by the mapped
 * element values and any verification errors.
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
	CLabel titleLabel=new CLabel(composite,SWT.NONE);
	titleLabel.setText(getCNDescriptionType()+":");
	titleLabel.setImage(getCNImage());
	titleLabel.setFont(appUI.getBoldFont());
	titleLabel.setLayoutData(new GridData(SWT.LEFT,SWT.CENTER,false,false));
	String variableName=getVariableName();
	if(variableName==null || variableName.isEmpty()) variableName="Unnamed output variable";
	new Label(composite,SWT.NONE).setText(variableName);
	new Label(composite,SWT.SEPARATOR|SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,2,1));
	Label label;
	// Only the first detail row gets an indent of 4: the description row when a description
	// exists, and otherwise the variable name row; after the description is shown, the indent
	// drops to 0.
	int verticalIndent=4;
	String description=getDescription();
	if(description!=null) {
		GridData gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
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
	// Reads the name again without the header fallback, so a null or empty name is shown as italic
	// "unnamed" and the mapped-element lookup below uses the name as stored.
	variableName=getVariableName();
	GridData gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
	gridData.verticalIndent=verticalIndent;
	label=new Label(composite,SWT.NONE);
	label.setText("Variable name:");
	label.setLayoutData(gridData);
	gridData=new GridData(SWT.LEFT,SWT.CENTER,false,false);
	gridData.verticalIndent=verticalIndent;
	label=new Label(composite,SWT.NONE);
	label.setLayoutData(gridData);
	if(variableName!=null && !variableName.isEmpty()) {
		label.setText(variableName);
	} else {
		label.setText("unnamed");
		label.setFont(appUI.getItalicFont());
	}
	boolean identification=isIdentification();
	new Label(composite,SWT.NONE).setText("Identification variable:");
	CLabel checkState=new CLabel(composite,SWT.NONE);
	checkState.setText(String.valueOf(identification));
	// The flag image appears only for identification variables.
	if(identification) checkState.setImage(PluginApplicationUI.getInstance().imageFlag);
	EditorVSField vsField=getVSField();
	new Label(composite,SWT.NONE).setText("VS field:");
	label=new Label(composite,SWT.NONE);
	if(vsField==null) {
		label.setText("none");
		label.setFont(appUI.getItalicFont());
	} else {
		label.setText(vsField.getReferencePropName());
	}
	Value nullReplacement=getNullReplacement();
	new Label(composite,SWT.NONE).setText("Null replacement:");
	label=new Label(composite,SWT.NONE);
	if(nullReplacement==null) {
		label.setText("null");
		label.setFont(appUI.getItalicFont());
	} else {
		label.setText(nullReplacement.toStringWithType());
	}
	new Label(composite,SWT.NONE).setText("Null omit:");
	new Label(composite,SWT.NONE).setText(String.valueOf(isNullOmit()));
	ClassReference classReference=getClassReference();
	// The converter row appears only when a class reference exists and its string is not null.
	if(classReference!=null) {
		String converterClassName=classReference.getString();
		if(converterClassName!=null) {
			new Label(composite,SWT.NONE).setText("Output value converter class:");
			new Label(composite,SWT.NONE).setText(converterClassName);
		}
	}
	// Needs a parent output props; it lists the elements mapped to this variable's name.
	List<IWrappedElement> wrappedElements=getOutputProps().getWrappedElements(variableName);
	if(!wrappedElements.isEmpty()) {
		// The heading spans both columns with extra space above it, and each value below spans
		// both columns with an indent of 20.
		GridData headingData=new GridData(SWT.LEFT,SWT.CENTER,false,false,2,1);
		headingData.verticalIndent=8;
		label=new Label(composite,SWT.NONE);
		label.setText("Maps to element with values:");
		label.setFont(appUI.getBoldFont());
		label.setLayoutData(headingData);
		for(IWrappedElement wrappedElement:wrappedElements) {
			GridData valueData=new GridData(SWT.LEFT,SWT.CENTER,false,false,2,1);
			valueData.horizontalIndent=20;
			label=new Label(composite,SWT.NONE);
			label.setLayoutData(valueData);
			String value=wrappedElement.getWrappedElementValue();
			// Null and empty values are told apart and both shown in italics, so "null" and
			// "empty" are not mistaken for real text values.
			if(value==null) {
				label.setText("null");
				label.setFont(appUI.getItalicFont());
			} else if(value.isEmpty()) {
				label.setText("empty");
				label.setFont(appUI.getItalicFont());
			} else {
				label.setText(value);
			}
		}
	}
	// Verification errors are added as the last rows of the tooltip.
	designer.appendTooltipPropErrors(composite);
	return composite;
}

public InterfaceDefinition[] getInterfaceDefinitions() {
	return interfaceDefinitions;
}

/**
 * The CLASS property is expected to name an implementation of IOutputVariableConverter.
 */
private final static InterfaceDefinition[] interfaceDefinitions={
	new InterfaceDefinition(
		Atom.CLASS,
		IOutputVariableConverter.class.getName(),
		"Output variable converter (single variable)",
		"Class used to process variable conversions for a single variable of the web service reply"
	)
};

/**
 * verify property
 */
public boolean verify(PropVerification verification) {
	// A failed base verification stops here; otherwise the result is always true, and the checks
	// below only add warnings.
	if(!super.verify(verification)) return false;
	boolean identification=isIdentification();
	// The null check runs only when the variable is not an identification variable, null is not
	// omitted, a VS field is linked, and that field does not allow null.
	if(!identification) {
		boolean nullOmit=isNullOmit();
		if(!nullOmit) {
			//check vsField
			EditorVSField vsField=getVSField();
			if(vsField!=null) {
				if(!vsField.isNullAllowed()) {
					// the VS field does not allow null values
					GProp nullValue=getProp(Atom.NULL);
					// Without a NULL property the warning is attached to this prop under the NULL
					// atom; with one, it is attached to that NULL property under the key
					// "not.nullable".
					if(nullValue==null) {
						verification.add(new PropVerificationError(this,Atom.NULL,PropVerificationError.Severity.WARNING,"Null omit","Null is not not omitted, and the VS Field value does not allow Null values"));
					} else {
						verification.add(new PropVerificationError("not.nullable",PropVerificationError.Severity.WARNING,"Null omit",nullValue,"Null is not omitted, and the VS Field value does not allow Null values"));
					}
				}
			}
		}
	}
	return true;
}
}
