/*
 * Adds editor behaviour to a URL input parameter: its own WebServiceDesignerProp helper, tree
 * labels and images, tooltips and verification warnings. The column-indexed label, image and
 * tooltip methods forward to the mapped virtual-space field's designer when one is resolved.
 * Otherwise they fall back to null or to the parameter's own tooltip. The own tooltip lists name,
 * description, VS field reference, value and null replacement in a two-column grid, followed by
 * the designer's error rows. verify adds warnings for a missing name and for a parameter with
 * neither a VS field nor a value, without failing.
 */
package com.zaltenex.ws.prop.url;

import com.zaltenex.ApplicationUI;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.prop.IWSPropDesigner;
import com.zaltenex.ws.prop.WebServiceDesignerProp;
import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.StringProp;
import com.galvedor.prop.vs.VSFieldReference;
import com.galvedor.ws.prop.url.URLInputParameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorURLInputParameter extends URLInputParameter implements IWSPropDesigner {

	/**
	 * Bound to this instance; clone replaces it with a fresh one so a copy does not report through
	 * the original's designer.
	 */
	private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);

	public EditorURLInputParameter() {
	}
	
	public EditorURLInputParameter(Atom aAtom) {
		super(aAtom);
	}

	@Override
	public WebServiceDesignerProp getDesigner() {
		return designer;
	}

	/*
	 * --------------------------------------------------------------------------------------
	 *  Tree View
	 * --------------------------------------------------------------------------------------
	 */

	@Override
	public Image getCNImage() {
		return PluginApplicationUI.getInstance().imageInputVariable;
	}

	@Override
	public String getCNText() {
		String vName = getVariableName();
		// A null or empty variable name shows as "Unnamed parameter", so the tree never displays a
		// blank label.
		return vName !=  null && !vName.isEmpty()? vName : "Unnamed parameter";
	}

	/*
	 * --------------------------------------------------------------------------------------
	 *  Tooltips
	 * --------------------------------------------------------------------------------------
	 */
	
	@Override
	public String getCNDescriptionType() {
		return "Input parameter";
	}
	
	@Override
	public EditorURLInputParameter clone() {
		EditorURLInputParameter vClone = (EditorURLInputParameter)super.clone();
		vClone.designer = new WebServiceDesignerProp(vClone);
		return vClone;
	}
	
	/**
	 *  Get the mapped VS field
	 */
	public EditorVSField getVSField() {
		// Null when nothing is mapped; a target of any other type throws ClassCastException.
		return (EditorVSField)getVSTarget();
	}
	
	@Override
	public Image getCNImage(int aColumnIndex) {
		// aColumnIndex is ignored: every column gets the field designer's column-0 image, or null
		// when no field is mapped.
		EditorVSField vVSField = getVSField();
		return vVSField != null ? vVSField.getDesigner().getCNImage(0) : null;
	}

	@Override
	public String getCNText(int aColumnIndex) {
		// Same forwarding for text, again using column 0 regardless of the requested column.
		EditorVSField vVSField = getVSField();
		return vVSField != null ? vVSField.getDesigner().getCNText(0) : null;
	}

	@Override
	public Composite createCNToolTip(Composite parent, int aColumnIndex) {
		EditorVSField vVSField = getVSField();
		if (vVSField != null) {
			// A mapped field supplies the whole tooltip, so the parameter's own details are shown
			// only for unmapped parameters.
			return vVSField.getDesigner().createCNToolTip(null, null, parent);
		} else {
			return createCNToolTip(parent);
		}
	}

	@Override
	public Composite createCNToolTip(Composite parent) {
		
		ApplicationUI vAppUI = ApplicationUI.getInstance();

		{	/*
			 * Title
			 */
			Composite vHeaderComp = new Composite(parent, SWT.NONE);
			// Two columns: label on the left, value on the right; the header spans one column each
			// and the separator spans both.
			GridLayout vGridLayout = new GridLayout(2, false);
			vGridLayout.verticalSpacing = 2;
			vGridLayout.horizontalSpacing = 8;
			vGridLayout.marginHeight = 4;
			vGridLayout.marginWidth = 8;
			vHeaderComp.setLayout(vGridLayout);
			
			CLabel vHeaderLabel = new CLabel(vHeaderComp, SWT.NONE);
			vHeaderLabel.setText(getCNDescriptionType() + ":");
			vHeaderLabel.setImage(getCNImage());
			vHeaderLabel.setFont(vAppUI.getBoldFont());
			vHeaderLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

			Label vNameValue = new Label(vHeaderComp, SWT.NONE);
			vNameValue.setText(getCNText());

			Label vHorDivider = new Label(vHeaderComp, SWT.HORIZONTAL | SWT.SEPARATOR);
			vHorDivider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			
			// Only the first optional row below the separator gets a 4-pixel gap, because each
			// emitted row resets the indent to 0. For example, with no description but a VS
			// reference and a value, the VS Field row is indented 4 and the Value row 0.
			int vTopIndent = 4;
			{	/*
				 * Description
				 */
				String vDescription = getDescription();
				// Only a null description skips the row; an empty one still produces it.
				if (vDescription != null) {
					GridData vGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
					vGridData.verticalIndent = vTopIndent;
					Label vLabel = new Label(vHeaderComp, SWT.NONE);
					vLabel.setText("Description:");
					vLabel.setLayoutData(vGridData);
					GridData vGridData2 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
					vGridData2.verticalIndent = vTopIndent;
					Label vFieldLabel = new Label(vHeaderComp, SWT.NONE);
					vFieldLabel.setText(vDescription);
					vFieldLabel.setLayoutData(vGridData2);
					vTopIndent = 0;
				}
			}
			{	
				// The cast assumes a VSFieldReference; the row appears only when that reference
				// yields a non-null reference string.
				VSFieldReference vVSVariableReference = (VSFieldReference)getVSVariableReference();
				String vVariableReference = vVSVariableReference != null ? vVSVariableReference.getReference() : null;
				if (vVariableReference != null) {
					{
						GridData vGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
						vGridData.verticalIndent = vTopIndent;
						Label vNameLabel = new Label(vHeaderComp, SWT.NONE);
						vNameLabel.setText("VS Field:");
						vNameLabel.setLayoutData(vGridData);
					}
					{
						GridData vGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
						vGridData.verticalIndent = vTopIndent;
						Label vRowValue = new Label(vHeaderComp, SWT.NONE);
						vRowValue.setLayoutData(vGridData);
						vRowValue.setText(vVariableReference);
					}
					vTopIndent = 0;
				}
			}
			{	
				// This row is shown only when a VALUE property of type Value is present.
				Value vVariableValue = (Value)getPropValue(Atom.VALUE, Value.class);
				if (vVariableValue != null) {
					{
						GridData vGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
						vGridData.verticalIndent = vTopIndent;
						Label vNameLabel = new Label(vHeaderComp, SWT.NONE);
						vNameLabel.setText("Value:");
						vNameLabel.setLayoutData(vGridData);
					}
					{
						GridData vGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
						vGridData.verticalIndent = vTopIndent;
						Label vRowValue = new Label(vHeaderComp, SWT.NONE);
						vRowValue.setLayoutData(vGridData);
						vRowValue.setText(vVariableValue != null? vVariableValue.toStringWithType() : "-");
					}
					vTopIndent = 0;
				}
			}
			{	
				// The null replacement row is always added; a null replacement reads as the italic
				// text "Omit parameter".
				String vNullReplacement = getNullReplacement();
				{
					Label vNullReplacementLabel = new Label(vHeaderComp, SWT.NONE);
					vNullReplacementLabel.setText("Null replacement:");
				}
				{
					Label vNullReplacementValue = new Label(vHeaderComp, SWT.NONE);
					if (vNullReplacement != null) {
						vNullReplacementValue.setText(vNullReplacement);
					} else {
						vNullReplacementValue.setText("Omit parameter");
						vNullReplacementValue.setFont(vAppUI.getItalicFont());
					}
				}
			}
			
			// Errors are added after all detail rows.
			designer.appendTooltipPropErrors(vHeaderComp);
			
			return vHeaderComp;
		}
	}

	
	/*
	 * --------------------------------------------------------------------------------------
	 *  Verification
	 * --------------------------------------------------------------------------------------
	 */
	
	@Override
	public boolean verify(PropVerification aVerification) {
		// Only a failed inherited check makes this method return false.
		if (super.verify(aVerification) == false) {
			return false;
		}
		
		//----------------------------------------------------
		// Verify name NAME
		/*
		 * Warning:	NAME is empty 
		 */
		
		StringProp vPropName = (StringProp)getProp(Atom.NAME, StringProp.class);
		// A missing NAME property and an empty one are treated alike; the warning points at the
		// NAME property when it exists, otherwise at the parameter itself.
		if (vPropName == null || vPropName.getString("").isEmpty()) {
			GProp vReferencedProp = vPropName != null ? vPropName : this;
			PropVerificationError vVerificationError = new PropVerificationError("param", PropVerificationError.Severity.WARNING, "Parameter name", vReferencedProp, "Undefined parameter name");
			aVerification.add(vVerificationError);
		}
		
		//----------------------------------------------------
		// Verify values
		/*
		 * Warning:	Either VS field or VALUE must be defined.
		 */
		
		if (getVSVariableReference() == null && getPropValue(Atom.VALUE, Value.class) == null) {
			// This check is independent of the name check, so one parameter can add two warnings.
			PropVerificationError vVerificationError = new PropVerificationError("value", PropVerificationError.Severity.WARNING, "Parameter", this, "VS Field or Value must be defined");
			aVerification.add(vVerificationError);
		}
		return true; // Verification always succeeds; registered errors are fine as well
	}
}
