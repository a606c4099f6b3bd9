/*
 * Editor-side JSON reply document that keeps a sample reply, shows it as a tree of
 * EditorJSONElementWrapper nodes and checks it against the output variables. Each successful
 * setDocument replaces the child named "wrap" with a wrapper of the new document. processReply
 * runs the base processing on the stored document and gathers VirtualSpace changes in a
 * ComplexOperation, which is executed only if it performed something. verify runs the same
 * processing without populating and adds a warning on a mismatch.
 * createFirstProcessorIdentification and setReply take the data of a JSONReply and pass it through
 * setDocument.
 */
package com.zaltenex.ws.prop.json;

import com.zaltenex.ApplicationUI;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.editor.IEditorReplyProcessor;
import com.zaltenex.ws.editor.WebServiceEditor;
import com.zaltenex.ws.prop.EditorOutputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.IWSPropDesigner;
import com.zaltenex.ws.prop.WebServiceDesignerProp;
import com.galvedor.ILog;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.vs.VSComponent;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.engine.json.JSONReply;
import com.galvedor.ws.prop.json.JSONReplyDocument;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.json.JSONObject;

/**
 * Editor cartridge for a {@link com.galvedor.ws.prop.json.JSONReplyDocument} property node.
 */
public class EditorJSONReplyDocument extends JSONReplyDocument implements IEditorReplyProcessor, IWSPropDesigner {
	
	/**
	 * Designer helper bound to this document; it backs getDesigner() and adds property errors to
	 * the tooltip.
	 */
	private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);
	
	public EditorJSONReplyDocument() {
		super();
	}
	
	public EditorJSONReplyDocument(Atom name) {
		super(name);
	}
	
	@Override
	public WebServiceDesignerProp getDesigner() {
		return designer;
	}
	
	@Override
	public EditorJSONReplyDocument clone() {
		EditorJSONReplyDocument clone = (EditorJSONReplyDocument) super.clone();
		// The copy gets a designer bound to itself rather than to this document.
		clone.designer = new WebServiceDesignerProp(clone);		
		return clone;
	}
	
	@Override
	public String getDocumentString() {
		return super.getDocumentString();
	}
	
	@Override
	public JSONObject getDocument() {
		return super.getDocument();
	}
	
	@Override
	public boolean setDocument(JSONObject document) {
		// The old wrapper is dropped and rebuilt only when the base class accepts the document; on
		// false the previous tree stays.
		boolean ret = super.setDocument(document);
		if (ret) {
			GProp<?> prop = getProp("wrap");
			if (prop != null) {
				// The old child must go first, because createWrapper does nothing while a "wrap"
				// child exists.
				removeProp2(prop);
			}
			createWrapper();
		}
		return ret;
	}
	
	/**
	 * Builds the wrapper at most once: it does nothing when a "wrap" child already exists or when
	 * there is no document.
	 */
	public void createWrapper() {
		if (getProp("wrap") == null) {
			JSONObject document = getDocument();
			if (document != null) {
				EditorJSONElementWrapper wrap = new EditorJSONElementWrapper(Atom.get("wrap"));
				try {
					// If wrapping throws, the error is logged and the wrapper is still added,
					// holding whatever it built.
					wrap.wrap(null, -1, document);
				} catch (Exception e) {
					ILog.SEVERE(getClass(), "Failed wrapping JSON document", e);
				}
				addProp2(wrap);
			}
		}
	}

	@Override
	public EditorOutputProps getOutput() {
		// Returns the parent of type EditorOutputProps, cast to that type.
		return (EditorOutputProps) getParent(EditorOutputProps.class);
	}

	@Override
	public EditorWebServiceProp getWebServiceProp() {
		return (EditorWebServiceProp) super.getWebServiceProp();
	}

	@Override
	public EditorVirtualSpace getVirtualSpace() {
		return (EditorVirtualSpace) super.getVirtualSpace();
	}

	/**
	 * The only child type offered; the wrapper is added under the name "wrap".
	 */
	private static final Class<?>[] possibleChildren = new Class<?>[]{ 
		EditorJSONElementWrapper.class 
	};
	
	@Override
	public Class<?>[] getPossibleChildren() {
		return possibleChildren;
	}

	@Override
	public Image getCNImage() {
		return PluginApplicationUI.getInstance().imageReplyProcessor;
	}

	@Override
	public String getCNText() {
		return getDescription();
	}

	@Override
	public String getCNDescriptionType() {
		return "JSON reply document";
	}

	@Override
	public Composite createCNToolTip(Composite parent) {
		ApplicationUI applicationUI = ApplicationUI.getInstance();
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
		
		// Description label
		addDescriptionLabels(composite);

		designer.appendTooltipPropErrors(composite);
		return composite;
	}
	
	void addDescriptionLabels(Composite parent) {
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gridData.verticalIndent = 4;
		Label label = new Label(parent, SWT.NONE);
		label.setText("Description:");
		label.setLayoutData(gridData);
		String desc = getDescription();
		gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gridData.verticalIndent = 4;
		label = new Label(parent, SWT.NONE);
		label.setText(desc);
		label.setLayoutData(gridData);
	}
	
	@Override
	public boolean processReply(WebServiceEditor editor, EditorOutputProps outputProps, boolean populateVS, List<VSComponent> vsComponents, Map<VSComponent, Throwable> sourceExceptions) {
		// Without a document nothing is processed and no operation is created.
		JSONObject jsonObject = getDocument();
		if (jsonObject == null) {
			return false;
		} else {
			// An operation is made only when populating, so the base processing can record
			// VirtualSpace changes in it.
			ComplexOperation operation = populateVS ? new ComplexOperation("Populate VirtualSpace", null, editor) : null;
			boolean ret;
			try {
				ret = processReply(null, outputProps, new JSONReply(jsonObject), populateVS, operation, vsComponents, sourceExceptions);
			} catch (PropException e) {
				// A PropException is logged and reported as false, but changes recorded before the
				// failure are still executed below.
				ILog.WARNING(getClass(), "Failed populating VirtualSpace", e);
				ret = false;
			}
			// The operation runs against the editor's shell only if it performed at least one
			// change.
			if (operation != null && operation.hasPerformedAnOperation()) {
				PropHelper.executeOperation(editor.getShell(), operation);
			}
			return ret;
		}
	}

	@Override
	public boolean couldBecomeProcessor(IReplyContent replyContent) {
		return replyContent instanceof JSONReply;
	}
	
	@Override
	public PropCnr createFirstProcessorIdentification(EditorOutputProps outputProps, IReplyContent replyContent) {
		JSONObject json = ((JSONReply) replyContent).getJSONData();
		// The new processor gets a unique name based on "processor", and setDocument builds its
		// wrapper tree.
		EditorJSONReplyDocument processor = new EditorJSONReplyDocument(outputProps.createUniqueAtom("processor"));
		processor.setDocument(json);
		return processor;
	}
	
	@Override
	public DesignerProp setReply(IReplyContent reply) {
		JSONObject json = ((JSONReply) reply).getJSONData();
		setDocument(json);
		// This relies on setDocument having created the "wrap" child; its designer is returned.
		return ((EditorJSONElementWrapper) getProp("wrap", EditorJSONElementWrapper.class)).getDesigner();
	}

	@Override
	public boolean verify(PropVerification verification) {
		// A base failure ends verification; a mismatch below is only a warning that suggests the
		// DeleteProperty action, and verify still returns true.
		if (!super.verify(verification)) {
			return false;
		}
		// With populateVS false and no editor, no operation is created, so this check leaves the
		// VirtualSpace unchanged.
		if (!processReply(null, getOutput(), false, null, null)) {
			verification.add(new PropVerificationError("no.match", PropVerificationError.Severity.WARNING, "JSON reply document", this, "The JSON reply document doesn't match with the specified output variables: delete the JSON reply document or edit the output variables to match", new String[]{"DeleteProperty"}));
		}
		return true;
	}

}
