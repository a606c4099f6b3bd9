/*
 * Editor form of a web service output column: it adds a designer, tree text and image, a tool tip,
 * a link to a converter interface and an extra check against the mapped VS column header. Casting
 * getters narrow the inherited context lookups to editor types. onEventSelf keeps the last seen
 * variable name and description, and when either changes it sends designer events to the wrapped
 * elements mapped to the old and new names. The column-indexed display methods take their image,
 * text or tool tip from the mapped header's designer; only the tool tip falls back to the column's
 * own data.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.event.CommonDesignerEvent;
import com.zaltenex.link.java.IJavaInterfaceLinkEnabler;
import com.zaltenex.vs.prop.EditorVSColumnHeader;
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
import com.galvedor.ws.prop.OutputColumn;

import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Editor output column property (table column of the web service reply output).
 *
 */
public class EditorOutputColumn extends OutputColumn implements IJavaInterfaceLinkEnabler, IWSPropDesigner {

	// context fields and methods

	// this prop allows access to GUI icon properties
	private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);

	public EditorOutputColumn() {
	}

	public EditorOutputColumn(Atom a) {
		super(a);
	}

	@Override
	public WebServiceDesignerProp getDesigner() {
		return designer;
	}

	// context methods with editor return types
	@Override
	public EditorOutputTable getOutputTable() {
		// These casts require the context containers to be the editor subclasses; any other type
		// raises ClassCastException.
		return (EditorOutputTable)super.getOutputTable();
	}

	@Override
	public EditorOutputVariables getOutputVariables() {
		return (EditorOutputVariables)super.getOutputVariables();
	}

	@Override
	public EditorOutputProps getOutputProps() {
		return (EditorOutputProps)super.getOutputProps();
	}

	@Override
	public EditorOutputColumn clone() {
		// The copy gets its own designer bound to itself instead of keeping the designer of the
		// original column.
		EditorOutputColumn c = (EditorOutputColumn)super.clone();
		c.designer = new WebServiceDesignerProp(c);
		return c;
	}

	// Designer methods

	public void setIdentification(boolean b) {
		// True is stored as the absence of the ID property and false as an explicit false value.
		if (b) {
			removeProp2(Atom.ID);
		} else {
			setBool(Atom.ID, false);
		}
	}

	/**
	 * Name and description seen at the previous change, compared in onEventSelf; both start null,
	 * so the first event with a name or description set counts as a change.
	 */
	private String lastVariableName;
	private String lastDescription;

	@Override
	public void onEventSelf(GEvent e) {
		super.onEventSelf(e);

		EditorOutputProps props = getOutputProps();
		// Without enclosing output props there is nothing to look up, and the cached values are
		// left unchanged.
		if (props == null) {
			return;
		}

		// check if variable name or description has changed
		final String vName = getVariableName();
		final String descr = getDescription();
		// Each clause is a null-aware inequality: the name test and the description test each fire
		// when the value differs from the cached one, including a change to or from null.
		if ((vName != null && !vName.equals(lastVariableName)) ||
				(vName == null && lastVariableName != null) ||
				(descr != null ? !descr.equals(lastDescription) : lastDescription != null)) {

			// collect elements to be refreshed (affected by change)
			HashSet<IWrappedElement> affected = new HashSet<IWrappedElement>();

			// collect elements to be refreshed
			if (lastVariableName != null) {
				// Elements mapped to the old name and to the new one are both collected; the set
				// keeps an element found under both only once, so renaming "a" to "b" sends one
				// event to each element mapped to "a" or to "b".
				List<IWrappedElement> expWrapped = props.getWrappedElements(lastVariableName);
				affected.addAll(expWrapped);
			}

			if (vName != null) {
				List<IWrappedElement> expWrapped = props.getWrappedElements(vName);
				affected.addAll(expWrapped);
			}

			lastVariableName = vName;
			lastDescription = descr;

			// refresh
			for (IWrappedElement ie : affected) {
				// Only wrapped elements that are property containers can be the subject of a
				// designer event; the others are skipped.
				if (ie instanceof PropCnr) {
					GEvent ev = new CommonDesignerEvent((PropCnr)ie, 17);
					props.onEvent(ev);
				}
			}

		}
	}

	@Override
	public EditorVSColumnHeader getVSColumnHeader() {
		return (EditorVSColumnHeader)super.getVSColumnHeader();
	}



	// custom tool tip


	@Override
	public Image getCNImage() {
		final PluginApplicationUI ap = PluginApplicationUI.getInstance();
		return isIdentification() ? ap.imageOutputColumnIdentification : ap.imageOutputColumn;
	}

	@Override
	public String getCNText() {
		// For name "price" and description "Unit price" this returns "price  (Unit price)"; a null
		// or empty name gives "Unnamed output column", and an empty description adds nothing.
		String c = getVariableName();
		if (c == null || c.isEmpty()) {
			c = "Unnamed output column";
		}

		final String d = getString(Atom.DESCR, "");
		if (!d.isEmpty()) {
			c += "  (" + d + ")";
		}

		return c;
	}

	@Override
	public String getCNDescriptionType() {
		return "Output column";
	}

	/**
	 * Get image from VS column header.
	 */
	@Override
	public Image getCNImage(int clmIndex) {
		// get from header
		final EditorVSColumnHeader vs = getVSColumnHeader();
		// Returns null when no VS column header is mapped; the column index is ignored and the
		// header's own index 0 is used.
		return vs != null ? vs.getDesigner().getCNImage(0) : null;
	}

	public String getDragDropText() {
		return "Output column " + getReferencePropName();
	}

	/**
	 * Get text from VS column header.
	 */
	@Override
	public String getCNText(int clmIndex) {
		final EditorVSColumnHeader vs = getVSColumnHeader();
		return vs != null ? vs.getDesigner().getCNText(0) : null;
	}

	/**
	 * Get tool tip from VS column header.
	 */
	@Override
	public Composite createCNToolTip(Composite parent, int clmIndex) {
		// With a mapped header, the header's designer builds the tool tip and is passed null for
		// its first two arguments.
		final EditorVSColumnHeader vs = getVSColumnHeader();
		if (vs != null) {
			return vs.getDesigner().createCNToolTip(null, null, parent);
		}

		// no VS column, use own tool tip
		return createCNToolTip(parent);
	}

	@Override
	public Composite createCNToolTip(Composite parent) {
		ApplicationUI ap = ApplicationUI.getInstance();

		// Two-column grid: each row is a caption label followed by its value label, while the
		// separator and the wrapped-element lines span both columns.
		Composite composite = new Composite(parent, SWT.NONE);
		final GridLayout parentLayout = new GridLayout(2, false);
		parentLayout.verticalSpacing = 2;
		parentLayout.horizontalSpacing = 8;
		parentLayout.marginHeight = 4;
		parentLayout.marginWidth = 8;
		composite.setLayout(parentLayout);

		// column title
		CLabel label = new CLabel(composite, SWT.NONE);
		label.setText(getCNDescriptionType() + ":");
		label.setImage(getCNImage());
		label.setFont(ap.getBoldFont());
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		String t = getVariableName();
		if (t == null || t.isEmpty()) {
			t = "Unnamed output column";
		}
		new Label(composite, SWT.NONE).setText(t);

		// separator
		Label sep = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		sep.setLayoutData(gd);

		// Gap above the first row after the separator: it goes to the description row when one is
		// shown and is then reset to 0, otherwise it goes to the column name row.
		int vSpace = 4;

		// description
		final String descr = getDescription();
		if (descr != null) {
			gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			gd.verticalIndent = vSpace;
			Label descrTitle = new Label(composite, SWT.NONE);
			descrTitle.setText("Description:");
			descrTitle.setLayoutData(gd);

			gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
			gd.verticalIndent = vSpace;
			vSpace = 0;
			Label descrValue = new Label(composite, SWT.NONE);
			descrValue.setText(descr);
			descrValue.setLayoutData(gd);
		}

		final String colName = getVariableName();

		// Column name
		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.verticalIndent = vSpace;
		Label colTitle = new Label(composite, SWT.NONE);
		colTitle.setText("Column name:");
		colTitle.setLayoutData(gd);

		gd = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gd.verticalIndent = vSpace;
		Label colNameValue = new Label(composite, SWT.NONE);
		colNameValue.setLayoutData(gd);
		// Unlike the title row, a null or empty name here shows "unnamed" in italics.
		if (colName != null && !colName.isEmpty()) {
			colNameValue.setText(colName);
		} else {
			colNameValue.setText("unnamed");
			colNameValue.setFont(ap.getItalicFont());
		}

		// Identification
		final boolean boolId = isIdentification();
		new Label(composite, SWT.NONE).setText("Identification variable:");
		CLabel cl = new CLabel(composite, SWT.NONE);
		cl.setText(Boolean.toString(boolId));
		if (boolId) cl.setImage(PluginApplicationUI.getInstance().imageFlag);

		// VS Column
		final EditorVSColumnHeader vs = getVSColumnHeader();
		new Label(composite, SWT.NONE).setText("VS column:");
		Label lbl = new Label(composite, SWT.NONE);
		if (vs == null) {
			lbl.setText("none");
			lbl.setFont(ap.getItalicFont());
		} else {
			lbl.setText(vs.getReferencePropName());
		}

		// Null replacement
		final Value rep = getNullReplacement();
		new Label(composite, SWT.NONE).setText("Null replacement:");
		lbl = new Label(composite, SWT.NONE);
		if (rep == null) {
			lbl.setText("null");
			lbl.setFont(ap.getItalicFont());
		} else {
			lbl.setText(rep.toStringWithType());
		}

		// Null omit
		new Label(composite, SWT.NONE).setText("Null omit:");
		lbl = new Label(composite, SWT.NONE);
		lbl.setText(Boolean.toString(isNullOmit()));

		// Converter cls property (optional)
		final ClassReference cls = getClassReference();
		// The converter row appears only when a class reference exists and has a non-null name.
		if (cls != null) {
			final String name = cls.getString();
			if (name != null) {
				new Label(composite, SWT.NONE).setText("Output value converter class:");
				lbl = new Label(composite, SWT.NONE);
				lbl.setText(name);
			}
		}

		// wrapped elements
		List<IWrappedElement> wrapped = getOutputProps().getWrappedElements(colName);
		if (!wrapped.isEmpty()) {
			gd = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
			gd.verticalIndent = 8;
			lbl = new Label(composite, SWT.NONE);
			lbl.setText("Maps to element with values:");
			lbl.setFont(ap.getBoldFont());
			lbl.setLayoutData(gd);

			for (IWrappedElement ee : wrapped) {
				gd = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
				gd.horizontalIndent = 20;
				lbl = new Label(composite, SWT.NONE);
				lbl.setLayoutData(gd);
				String v = ee.getWrappedElementValue();
				if (v == null) {
					lbl.setText("null");
					lbl.setFont(ap.getItalicFont());
				}  else if (v.isEmpty()) {
					lbl.setText("empty");
					lbl.setFont(ap.getItalicFont());
				} else {
					lbl.setText(v);
				}
			}
		}

		// property errors
		designer.appendTooltipPropErrors(composite);

		return composite;
	}

	// fields and methods for IJavaInterfaceLinkEnabler

	private static final InterfaceDefinition[] INTERFACE_DEFINITIONS = {
		new InterfaceDefinition(
			Atom.CLASS, IOutputVariableConverter.class.getName(),
			"Output variable converter (table column)",
			"Class used to process variable conversions in a table column of the web service reply")
	};

	/**
	 * The single definition links the CLASS property to the IOutputVariableConverter interface,
	 * described as the converter for a table column.
	 */
	public InterfaceDefinition[] getInterfaceDefinitions() {
		return INTERFACE_DEFINITIONS;
	}


	// verification

	@Override
	public boolean verify(PropVerification vres) {
		// basic verification
		if (!super.verify(vres)) {
			// we help parent to stop the chain (short-circuit evaluation)
			return false;
		}

		// we can also verify against mapped VS field properties

		// no need to verify null if either identification or null omit is on
		if (isIdentification() || isNullOmit()) {
			// Either setting keeps null from reaching the VS field, so the nullability check below
			// is skipped.
			return true;
		}

		final EditorVSColumnHeader vs = getVSColumnHeader();
		// A mapped header that does not allow null, while nulls are neither omitted nor part of an
		// identification, yields an error.
		if (vs != null && !vs.isNullAllowed()) {
			// null needs to be omitted if field does not allow null

			// work out base
			GProp base = getProp(Atom.NULL);
			// The error is attached to the NULL property when it exists, otherwise to the column
			// itself.
			if (base == null) {
				base = this;
			}
			vres.add(new PropVerificationError("not.nullable", PropVerificationError.Severity.ERROR, "Null omit", base,
					"Null is not omitted, and the VS Field value does not allow Null values", new String[0]));
		}

		// Reaching here returns true even when an error was added, so that error is reported
		// through vres while the verification chain goes on.
		return true;
	}
}
