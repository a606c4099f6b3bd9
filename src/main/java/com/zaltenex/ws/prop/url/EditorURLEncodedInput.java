/*
 * Adds editor behaviour to a URL-encoded web service input: each instance owns a
 * WebServiceDesignerProp helper, and the getters narrow inherited results to their editor
 * subclasses. The tree label, image and tooltip describe the input, its virtual space and its
 * parameters. The tooltip is built top to bottom in a two-column grid, with the designer's error
 * rows appended last. verify runs the inherited checks first. Then, for a parameterized URI path,
 * it test-formats the URI with every named path parameter and records any failure as a URI error.
 */
package com.zaltenex.ws.prop.url;

import com.zaltenex.ApplicationUI;
import com.zaltenex.editor.CommonViewerEx;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.IWSPropDesigner;
import com.zaltenex.ws.prop.WebServiceDesignerProp;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.StringProp;
import com.galvedor.ws.engine.RESTfulRequest;
import com.galvedor.ws.prop.url.URLEncodedInput;
import com.galvedor.ws.prop.url.URLInputParameter;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * A URL encoded Web Service input with additional UI methods.
 */
public class EditorURLEncodedInput extends URLEncodedInput implements IWSPropDesigner {

	/**
	 * Helper bound to this instance; it supplies the tooltip's error rows and is the input of the
	 * parameter tree viewer.
	 */
	private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);

	public EditorURLEncodedInput() {
	}
	
	public EditorURLEncodedInput(Atom aAtom) {
		super(aAtom);
	}
	
	@Override
	public WebServiceDesignerProp getDesigner() {
		return designer;
	}

	@Override
	public EditorURLEncodedInput clone() {
		EditorURLEncodedInput vClone = (EditorURLEncodedInput)super.clone();
		// super.clone copies the field as it stands, so without this line the clone would share a
		// designer bound to the original.
		vClone.designer = new WebServiceDesignerProp(vClone);
		return vClone;
	}
	
	/**
	 *  Get the input properties
	 */
	@Override
	public EditorRESTfulInputProps getInput() {
		// Narrowing cast: null passes through, and a value of any other type throws
		// ClassCastException.
		return (EditorRESTfulInputProps)super.getInput();
	}
	
	/**
	 * Get the parent web service
	 */
	@Override
	public EditorWebServiceProp getWebServiceProp() {
		// The parent is assumed to be an EditorWebServiceProp; a null parent is returned
		// unchanged, and any other type fails the cast.
		return (EditorWebServiceProp)getParent();
	}

	/**
	 * Get the virtual space
	 */
	@Override
	public EditorVirtualSpace getVirtualSpace() {
		// Same narrowing as above, for the inherited virtual space.
		return (EditorVirtualSpace)super.getVirtualSpace();
	}

	/**
	 * Get Ui-enabled input parameters.
	 * @return Array of parameters.
	 */
	@Override
	public EditorURLInputParameter[] getInputParameters() {
		return (EditorURLInputParameter[])getProps(EditorURLInputParameter.class);
	}

	/**
	 * Possible children
	 */
	private static final Class<?>[] POSSIBLE_CHILDREN = new Class<?>[]{ EditorURLInputParameter.class };
	
	@Override
	public Class<?>[] getPossibleChildren() {
		// The same static array is returned to every caller, not a copy, so callers must not
		// modify it.
		return POSSIBLE_CHILDREN;
	}
	
	/*
	 * --------------------------------------------------------------------------------------
	 *  Properties
	 * --------------------------------------------------------------------------------------
	 */
	@Override
	public Image getCNImage() {
		return PluginApplicationUI.getInstance().imageURL;
	}

	@Override
	public String getCNText() {
		return "URL encoded input";
	}
	
	/*
	 * --------------------------------------------------------------------------------------
	 *  Tooltips
	 * --------------------------------------------------------------------------------------
	 */
	
	@Override
	public String getCNDescriptionType() {
		return "URL encoded input";
	}
	
	@Override
	public Composite createCNToolTip(Composite parent) {
		ApplicationUI vAppUI = ApplicationUI.getInstance();
		
		// Two columns: the header and separator span both, while detail rows put a label and a
		// value side by side, so rows appear in the order their widgets are created.
		Composite vHeaderComp = new Composite(parent, SWT.NONE);
		GridLayout vGridLayout = new GridLayout(2, false);
		vGridLayout.verticalSpacing = 2;
		vGridLayout.horizontalSpacing = 8;
		vGridLayout.marginHeight = 4;
		vGridLayout.marginWidth = 8;
		vHeaderComp.setLayout(vGridLayout);
		
		CLabel vHeaderIcon = new CLabel(vHeaderComp, SWT.NONE);
		vHeaderIcon.setText(getCNDescriptionType() + ":");
		vHeaderIcon.setImage(getCNImage());
		vHeaderIcon.setFont(vAppUI.getBoldFont());
		vHeaderIcon.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

		Label vHorDivider = new Label(vHeaderComp, SWT.HORIZONTAL | SWT.SEPARATOR );
		vHorDivider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		// Details are added before the designer's error rows, so errors always end the tooltip.
		appendTooltipDetails(vHeaderComp);
		
		designer.appendTooltipPropErrors(vHeaderComp);
		
		return vHeaderComp;
	}

	void appendTooltipDetails(Composite parent) {
		EditorVirtualSpace vVirtualSpace = getVirtualSpace();
		// The VirtualSpace row is skipped entirely when no virtual space is resolved.
		if (vVirtualSpace != null) {
			{
				GridData vGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
				vGridData.verticalIndent = 4;
				Label vNameLabel = new Label(parent, SWT.NONE);
				vNameLabel.setText("VirtualSpace:");
				vNameLabel.setLayoutData(vGridData);
			}
			{
				GridData vGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
				vGridData.verticalIndent = 4;
				CLabel vRowValue = new CLabel(parent, SWT.NONE);
				vRowValue.setLayoutData(vGridData);
				vRowValue.setText(vVirtualSpace.getReferencePropName());
				vRowValue.setImage(vVirtualSpace.getDesigner().getCNImage(0));
			}
		}

		URLInputParameter[] vInputParameters = getInputParameters();
		// With zero parameters, a spanning "Parameters:" heading and an indented italic "none"
		// take the place of the table.
		if (vInputParameters.length == 0) {
			{
				GridData vGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
				vGridData.verticalIndent = 4;
				Label vParamsLabel = new Label(parent, SWT.NONE);
				vParamsLabel.setText("Parameters:");
				vParamsLabel.setLayoutData(vGridData);
			}
			{
				GridData vGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
				vGridData.verticalIndent = 4;
				vGridData.horizontalIndent = 10;
				Label vParamsValue = new Label(parent, SWT.NONE);
				vParamsValue.setText("none");
				vParamsValue.setLayoutData(vGridData);
				vParamsValue.setFont(ApplicationUI.getInstance().getItalicFont());
			}
		} else {
			// Otherwise a single-selection, bordered tree with "Parameter" and "Mapped to" columns
			// is shown, and the designer is set as the viewer's input.
			int vStyle = SWT.SINGLE
					| SWT.BORDER
					| SWT.FULL_SELECTION;

			CommonViewerEx vViewer = new CommonViewerEx(parent, vStyle);
			GridData vGridData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
			vGridData.verticalIndent = 4;
			Tree vTree = vViewer.getTree();
			vTree.setLayoutData(vGridData);
			vTree.setHeaderVisible(true);
			vTree.setLinesVisible(true);
			TreeColumn vNameCol = new TreeColumn(vTree, SWT.LEFT);
			vNameCol.setText("Parameter");
			TreeColumn vFieldCol = new TreeColumn(vTree, SWT.LEFT);
			vFieldCol.setText("Mapped to");

			vViewer.setInput(designer);
			vViewer.refresh();
			vViewer.expandAll();
			
			// Packing after refresh and expandAll sizes each column to the rows actually present;
			// packing earlier would measure only the headers.
			vNameCol.pack();
			vFieldCol.pack();
		}
	}

	/*
	 * --------------------------------------------------------------------------------------
	 *  Verification
	 * --------------------------------------------------------------------------------------
	 */
	
	public boolean verify(PropVerification aVerification) {
		// A failed inherited check stops here; this is the only way the method returns false.
		if (super.verify(aVerification) == false) {
			return false;
		}
		EditorRESTfulInputProps vInput = getInput();
		// The URI check runs only when input properties exist and report a parameterized URI path;
		// a missing URI property also skips it.
		if (vInput != null && vInput.isURIPathParameterized()) {
			StringProp vURIProp = (StringProp)vInput.getProp(Atom.URI, StringProp.class);
			if (vURIProp != null) {
				// An unset URI is checked as an empty string.
				String vURI = vURIProp.getString("");
				// Maps each non-empty variable name of a URI-path parameter to the placeholder
				// "?". Two parameters both named id give one entry, because the later put
				// overwrites the earlier.
				HashMap<String,String> vParmMap = new HashMap<String,String>();
				for (GProp vItem : getProps()) {
					if (vItem instanceof URLInputParameter) {
						URLInputParameter vParameter = (URLInputParameter)vItem;
						if (vParameter.isURIPathParameter()) {
							String vPropName = vParameter.getVariableName();
							if (vPropName != null && vPropName.isEmpty() == false) {
								vParmMap.put(vPropName, "?");
							}
						}
					}
				}
				try {
					// The formatted result is discarded; the call only tests that the URI can be
					// formatted with these names and the input's encoding.
					RESTfulRequest.reformatParameterizedURIPath(vURI, vParmMap, vInput.getEncoding());
				} catch (UnsupportedEncodingException e) {
					// Either exception becomes an ERROR entry with code p-uri, attached to the URI
					// property and carrying the exception message.
					PropVerificationError vVerificationError = new PropVerificationError("p-uri", PropVerificationError.Severity.ERROR, "URI", vURIProp, e.getMessage());
					aVerification.add(vVerificationError);
				} catch (URISyntaxException e) {
					PropVerificationError vVerificationError = new PropVerificationError("p-uri", PropVerificationError.Severity.ERROR, "URI", vURIProp, e.getMessage());
					aVerification.add(vVerificationError);
				}
			}
		}
		return true; // Verification always succeeds; registered errors are fine as well
	}
}
