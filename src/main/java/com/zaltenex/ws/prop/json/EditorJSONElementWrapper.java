/*
 * Editor-side wrapper around one node of a parsed JSON document. It supplies the tree icon,
 * labels, tooltip and mapping rules that the web service editor shows for that node. The node's
 * kind drives the icon, the type text, the value type and whether it may map to a VirtualSpace
 * field or table column. That kind is read from getJSONElement() and is one of null, boolean,
 * number, string, array, object or document root. The column lookups, the tooltip and the mapping
 * rows all match getWrappedReference(false) against the names of the output variables reached
 * through getOutputProps(). Each instance owns a WebServiceDesignerProp bound to itself, and clone
 * gives the copy its own.
 */
package com.zaltenex.ws.prop.json;

import com.zaltenex.ApplicationUI;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.editor.CreateWrappedVariableComposite;
import com.zaltenex.ws.editor.WebServiceEditor;
import com.zaltenex.ws.prop.EditorOutputProps;
import com.zaltenex.ws.prop.EditorOutputVariable;
import com.zaltenex.ws.prop.IWrappedElement;
import com.zaltenex.ws.prop.WebServiceDesignerProp;
import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.ws.prop.json.JSONElementWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditorJSONElementWrapper extends JSONElementWrapper implements IWrappedElement {
	
	/**
	 * Designer helper bound to this wrapper; it backs getDesigner() and appends property errors at
	 * the end of the tooltip.
	 */
	private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);
	
	public EditorJSONElementWrapper() {
		super();
	}
	
	public EditorJSONElementWrapper(Atom name) {
		super(name);
	}
	
	/**
	 * Returns the editor subclass, so any child wrapper the base class builds through this hook
	 * also carries the editor behaviour.
	 */
	@Override
	protected EditorJSONElementWrapper createJSONElementWrapper(Atom name) {
		return new EditorJSONElementWrapper(name);
	}
	
	@Override
	public WebServiceDesignerProp getDesigner() {
		return designer;
	}
	
	@Override
	public EditorJSONElementWrapper clone() throws CloneNotSupportedException {
		EditorJSONElementWrapper clone = (EditorJSONElementWrapper) super.clone();
		// A fresh designer is bound to the clone so that its errors and tooltip refer to the copy
		// rather than to this instance.
		clone.designer = new WebServiceDesignerProp(clone);		
		return clone;
	}
	
	@Override
	public EditorOutputProps getOutputProps() {
		// The cast requires the output props above this node to be EditorOutputProps; any other
		// type throws ClassCastException.
		return (EditorOutputProps) super.getOutputProps();
	}
	
	@Override
	public Image getCNImage() {
		PluginApplicationUI applicationUI = PluginApplicationUI.getInstance();
		// The root is checked first, so it gets the JSON icon whatever class its element has.
		if (isDocumentElement()) {
			return applicationUI.imageJSON;
		}
		Object element = getJSONElement();
		// JSONObject.NULL is a sentinel compared by identity; a plain Java null matches no branch
		// and yields no image.
		if (element == JSONObject.NULL) {
			return applicationUI.imageNull;
		} else if (element instanceof Boolean) {
			return applicationUI.imageBoolean;
		} else if (element instanceof Number) {
			return applicationUI.imageNumber;
		} else if (element instanceof String) {
			return applicationUI.imageString;
		} else if (element instanceof JSONArray) {
			return applicationUI.imageArray;
		} else if (element instanceof JSONObject) {
			return applicationUI.imageObject;
		} else {
			return null;
		}
	}

	@Override
	public String getCNText() {
		String name = getName();
		// A wrapper without a name is shown as the root.
		if (name == null) {
			return "JSON root object";
		}
		int index = getIndex();
		// A negative index means the node is not an array item; for example name "items" with
		// index 2 reads "items [2]".
		if (index >= 0) {
			return name + " [" + index + "]";
		} else {
			return name;
		}
	}

	@Override
	public Image getCNImage(int column) {
		// Shows the icon of the first output variable named exactly like the unindexed reference;
		// every column uses the same lookup, and null means no variable is mapped.
		String ref = getWrappedReference(false);
		for (EditorOutputVariable var : getOutputProps().getOutputVariables().getVariables()) {
			if (ref.equals(var.getVariableName())) {
				return var.getCNImage();
			}
		}
		return null;
	}

	@Override
	public String getCNText(int column) {
		String ref = getWrappedReference(false);
		for (EditorOutputVariable var : getOutputProps().getOutputVariables().getVariables()) {
			if (ref.equals(var.getVariableName())) {
				return var.getDescription();
			}
		}
		return null;
	}

	@Override
	public Composite createCNToolTip(Composite parent, int column) {
		// Uses the first matching variable's tooltip, and falls back to this element's own tooltip
		// when none matches.
		String ref = getWrappedReference(false);
		for (EditorOutputVariable var : getOutputProps().getOutputVariables().getVariables()) {
			if (ref.equals(var.getVariableName())) {
				return var.createCNToolTip(parent);
			}
		}
		return createCNToolTip(parent);
	}

	@Override
	public String getCNDescriptionType() {
		if (isDocumentElement()) {
			return "JSON document element";
		}
		Object element = getJSONElement();
		// Unlike getCNImage, a plain Java null is also reported as "null" here.
		if (element == JSONObject.NULL || element == null) {
			return "null";
		} else if (element instanceof Boolean) {
			return "boolean";
		} else if (element instanceof Number) {
			return "number";
		} else if (element instanceof String) {
			return "string";
		} else if (element instanceof JSONArray) {
			return "array";
		} else if (element instanceof JSONObject) {
			return "object";
		} else {
			return "unknown class " + element.getClass().getName();
		}
	}

	@Override
	public boolean canMapToVSField() {
		if (isDocumentElement()) {
			return false;
		}
		Object element = getJSONElement();
		// Containers cannot fill a single field; scalars and JSON null can.
		if (element instanceof JSONArray || element instanceof JSONObject) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean canMapToVSTableColumn() {
		if (isDocumentElement()) {
			return false;
		}
		// Only arrays can feed a table column.
		return getJSONElement() instanceof JSONArray;
	}

	@Override
	public boolean isRepeated() {
		// The node counts as repeated when adding indexes changes its reference.
		return !getWrappedReference(true).equals(getWrappedReference(false));
	}

	@Override
	public Value.Type getValueType() {
		// Every number maps to Double, so an integer such as 3 is treated as 3.0; arrays and
		// objects have no scalar type and give null.
		Object element = getJSONElement();
		if (element == JSONObject.NULL || element == null) {
			return Value.Type.String;
		} else if (element instanceof Boolean) {
			return Value.Type.Boolean;
		} else if (element instanceof Number) {
			return Value.Type.Double;
		} else if (element instanceof String) {
			return Value.Type.String;
		} else {
			return null;
		}
	}

	@Override
	public Composite createCNToolTip(Composite parent) {
		ApplicationUI applicationUI = ApplicationUI.getInstance();
		Composite composite = new Composite(parent, SWT.NONE);
		// Two columns, with the caption on the left and the value on the right; rows that span
		// both columns use a horizontal span of 2.
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 2;
		layout.horizontalSpacing = 8;
		layout.marginHeight = 4;
		layout.marginWidth = 8;
		composite.setLayout(layout);
		
		CLabel clabel = new CLabel(composite, SWT.NONE);
		clabel.setFont(applicationUI.getBoldFont());
		clabel.setText(getCNDescriptionType() + ":");
		clabel.setImage(getCNImage());
		
		Label label = new Label(composite, SWT.NONE);
		label.setText(getCNText());
		new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Reference label
		String ref = getWrappedReference(false);
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gridData.verticalIndent = 4;
		label = new Label(composite, SWT.NONE);
		label.setText("JSON reference path:");
		label.setLayoutData(gridData);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gridData.verticalIndent = 4;
		label = new Label(composite, SWT.NONE);
		label.setText(ref);
		label.setLayoutData(gridData);
		
		// Reference with index label
		String refIndexed = getWrappedReference(true);
		// The indexed row appears only when it differs from the plain reference.
		if (!ref.equals(refIndexed)) {
			label = new Label(composite, SWT.NONE);
			label.setText("(indexed)");
			label = new Label(composite, SWT.NONE);
			label.setText(refIndexed);
		}
		
		// Mapping information label
		boolean isIdentification = false;
		boolean hasText = false;
		// The heading is added once, before the first matching variable, and every match then adds
		// an indented row; isIdentification ends true if any match is an identification variable.
		for (EditorOutputVariable var : getOutputProps().getOutputVariables().getVariables()) {
			if (ref.equals(var.getVariableName())) {
				isIdentification |= var.isIdentification();
				if (!hasText) {
					hasText = true;
					GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
					layoutData.verticalIndent = 8;
					label = new Label(composite, SWT.NONE);
					label.setText("Mapped to output variable:");
					label.setLayoutData(layoutData);
					label.setFont(applicationUI.getBoldFont());
				}
				GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
				layoutData.horizontalIndent = 20;
				label = new Label(composite, SWT.NONE);
				label.setText(var.getDescription());
				label.setLayoutData(layoutData);
			}
		}

		// Identification label
		if (isIdentification) {
			GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
			layoutData.verticalIndent = 8;
			label = new Label(composite, SWT.NONE);
			label.setText("Element is mapped to an Identification variable");
			label.setLayoutData(layoutData);
			label.setFont(applicationUI.getBoldFont());
		}

		// The value block comes before the designer errors, so any errors are the last rows.
		addValueLabel(composite);
		designer.appendTooltipPropErrors(composite);
		return composite;
	}

	@Override
	public String getWrappedElementValue() {
		Object element = getJSONElement();
		String text = "";
		if (element == null || element == JSONObject.NULL || element instanceof Boolean || element instanceof Number
				|| element instanceof String) {
			// String.valueOf gives the text "null" both for a Java null and for JSONObject.NULL.
			text = String.valueOf(element);
		} else if (element instanceof JSONObject) {
			String name = getName();
			if (name != null) {
				text = "JSON object, '" + name + "':\n";
			} else {
				text = "JSON document object:\n";
			}
			try {
				// Pretty-prints with an indent of 2; if that throws, the text keeps only the
				// heading line.
				text += ((JSONObject) element).toString(2);
			} catch (Exception e) {
			}
		} else if (element instanceof JSONArray) {
			JSONArray array = (JSONArray) element;
			String name = getName();
			text = "JSON array, length " + array.length() + ", '" + name + "':\n";
			try {
				text += array.toString(2);
			} catch (Exception e) {
			}
		} else {
			text = "Unknown element class " + element.getClass().getName();
		}
		return text;
	}

	/**
	 * For the root, only a JSONObject is printed; for other nodes, getWrappedElementValue supplies
	 * the value text.
	 */
	void addValueLabel(Composite parent) {
		ApplicationUI applicationUI = ApplicationUI.getInstance();
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gridData.verticalIndent = 8;
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(gridData);
		label.setFont(applicationUI.getBoldFont());
		Object jsonElement = getJSONElement();
		String value = null;
		if (isDocumentElement()) {
			label.setText("Document:");
			try {
				if (jsonElement instanceof JSONObject) {
					value = ((JSONObject) jsonElement).toString(2);
				}
			} catch (Exception e) {
			}
		} else {
			label.setText("Value:");
			value = getWrappedElementValue();
		}
		// A null or empty value shows the word "empty" in italics instead.
		if (value != null && !value.isEmpty()) {
			Label l = new Label(parent, SWT.WRAP);
			l.setText(value);
			l.setFont(applicationUI.getFixedFont());
			// Takes the natural width capped at 900 px and recomputes the height wrapped at that
			// width; for example, text 1500 px wide wraps at 900 and its height hint is capped at
			// 800.
			Point p = l.computeSize(Math.min(l.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, 900), SWT.DEFAULT);
			gridData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
			gridData.horizontalIndent = 10;
			gridData.widthHint = Math.min(p.x, 900);
			gridData.heightHint = Math.min(p.y, 800);
			l.setLayoutData(gridData);
		} else {
			gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
			Label l = new Label(parent, SWT.NONE);
			l.setText("empty");
			l.setLayoutData(gridData);
			l.setFont(applicationUI.getItalicFont());
		}
	}

	@Override
	public boolean canCombineSelection(GProp<?>[] selectedProps) {
		return true;
	}

	@Override
	public Composite createComposite(WebServiceEditor webServiceEditor, Composite parent, Composite composite,
			GProp<?>[] selectedProps) {
		// On the first call the right-hand editor is disposed and a new composite built; later
		// calls reuse the one passed in, which must be a CreateWrappedVariableComposite, and only
		// update its selection.
		if (composite == null) {
			webServiceEditor.disposeRightPropertyEditor();
			CreateWrappedVariableComposite wrapComposite = new CreateWrappedVariableComposite(
					webServiceEditor, parent);
			wrapComposite.setSelectedElements(selectedProps);
			composite = wrapComposite;
			parent.layout(true, true);
		} else {
			((CreateWrappedVariableComposite) composite).setSelectedElements(selectedProps);
		}
		return composite;
	}

}
