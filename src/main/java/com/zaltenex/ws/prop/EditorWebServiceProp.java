/*
 * Adapts the web service property container to the designer. Each instance owns an undo context
 * and a WebServiceDesignerProp bound to itself. It creates EditorOutputProps as its output, keeps
 * an optional "memento" child container, and supplies the image, text and tooltip shown for it.
 * WebServiceDesignerProp calls back getCNImage, getCNText and createCNToolTip here because this
 * class implements IWSPropDesigner.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.prop.IPropUndoContext;
import com.zaltenex.prop.MementoPropCnr;
import com.zaltenex.ws.PluginApplicationUI;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.ws.prop.AbstractInputProps;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.WebServiceProp;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.UndoContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Extension of properties for the web service, for displaying in the
 * web service designer.
 */
public class EditorWebServiceProp extends WebServiceProp implements IPropUndoContext, IWSPropDesigner {

	/**
	 * One undo context per container, handed out by getUndoContext for IPropUndoContext.
	 */
	private final UndoContext undoContext;
	/**
	 * Not final, because clone must give the copy its own designer.
	 */
	private WebServiceDesignerProp designer;

	public EditorWebServiceProp() {
		undoContext = new UndoContext();
		// The designer holds this container, so it is built in both constructors once the
		// container exists.
		designer = new WebServiceDesignerProp(this);
	}

	public EditorWebServiceProp(Atom name) {
		super(name);
		undoContext = new UndoContext();
		designer = new WebServiceDesignerProp(this);
	}

	@Override
	public WebServiceDesignerProp getDesigner() {
		return designer;
	}

	/**
	 * Get the properties used to hold information of diagram's memento.
	 *
	 * @param create Indicates whether to create the properties if they are not yet available.
	 *
	 * @return The current memento properties. This could be <i>null</i> if this instance is disposed,
	 * or doesn't have memento-properties yet and <code>create</code> is <i>false</i>.
	 */
	public MementoPropCnr getPersistentMemento(boolean create) {

		// A disposed container yields null even when create is true, so callers must handle null
		// in both modes.
		if (isDisposed()) {
			return null;
		}
		// Looks up the child named "memento" with type MementoPropCnr; the result is null when
		// there is none.
		MementoPropCnr memento = (MementoPropCnr) getProp("memento", MementoPropCnr.class);

		// The first call with create true adds a new child. Later calls find it through getProp,
		// so only one memento is added.
		if (create && memento == null) {
			memento = new MementoPropCnr(Atom.get("memento"));
			addProp2(memento);
		}
		return memento;
	}

	@Override
	public EditorWebServiceProp clone() {
		EditorWebServiceProp clone = (EditorWebServiceProp) super.clone();
		// Gives the copy a designer bound to the copy rather than one tied to this container.
		clone.designer = new WebServiceDesignerProp(clone);
		return clone;
	}

	@Override
	public IUndoContext getUndoContext() {
		return undoContext;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation creates and defines {@link EditorOutputProps} properties.
	 */
	@Override
	protected OutputProps createOutput() {
		// Overriding this factory is what keeps the cast in getOutput valid.
		return new EditorOutputProps(Atom.OUTPUT);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation returns an object that is of type {@link EditorOutputProps}.
	 */
	@Override
	public EditorOutputProps getOutput() {
		// The cast holds as long as the output comes from createOutput.
		return (EditorOutputProps) super.getOutput();
	}

	@Override
	public Image getCNImage() {
		return PluginApplicationUI.getInstance().imageWebService;
	}

	@Override
	public String getCNText() {
		PropCnr parent = getParent();
		// Under a file container, the text is the file designer's column 0 text; otherwise it is
		// the fixed label.
		return parent instanceof FilePropCnr ? ((FilePropCnr) parent).getDesigner().getCNText(0) : "Web Service";
	}

	@Override
	public String getCNDescriptionType() {
		return "Web Service";
	}

	@Override
	public Composite createCNToolTip(Composite parent) {

		ApplicationUI applicationUI = ApplicationUI.getInstance();
		Composite composite = new Composite(parent, SWT.NONE);

		// Two columns, a caption on the left and a value on the right; the header and the
		// separator span both.
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 2;
		layout.horizontalSpacing = 8;
		layout.marginHeight = 4;
		layout.marginWidth = 8;
		composite.setLayout(layout);

		CLabel label = new CLabel(composite, SWT.NONE);
		label.setText(getCNDescriptionType() + ":");
		label.setImage(getCNImage());
		label.setFont(applicationUI.getBoldFont());
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

		Label line = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		line.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Each label gets its own GridData, since SWT layout data must not be shared between
		// controls.
		GridData labelLayout = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		labelLayout.verticalIndent = 4;
		Label refLabel = new Label(composite, SWT.NONE);
		refLabel.setText("Reference:");
		refLabel.setLayoutData(labelLayout);

		labelLayout = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		labelLayout.verticalIndent = 4;
		refLabel = new Label(composite, SWT.NONE);
		refLabel.setText(getReferencePropName());
		refLabel.setLayoutData(labelLayout);

		// The "Type" caption and its value label have no layout data; the value stays empty unless
		// the input is RESTful.
		refLabel = new Label(composite, SWT.NONE);
		refLabel.setText("Type:");
		refLabel = new Label(composite, SWT.NONE);

		AbstractInputProps input = getInput();
		// The type value label already exists, so the rows added by addDetails appear below the
		// Type row.
		if (input instanceof EditorRESTfulInputProps) {
			((EditorRESTfulInputProps) input).addDetails(composite);
			refLabel.setText("RESTful");
		}
		// Property errors go last, below every other row.
		designer.appendTooltipPropErrors(composite);
		return composite;
	}
}
