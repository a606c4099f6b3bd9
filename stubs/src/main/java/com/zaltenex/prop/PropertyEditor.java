// Stand-in for the IDE host: the property sheet (one labelled field per edit-property entry of the selected props).
package com.zaltenex.prop;

import com.zaltenex.actionactor.IEditorActionActorSettings;
import com.zaltenex.editor.FilteredCommonViewer;
import com.zaltenex.editor.PropEditorPart;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.editor.complex.ComplexOperation;
import com.galvedor.prop.Atom;
import com.galvedor.prop.BooleanProp;
import com.galvedor.prop.GProp;
import com.galvedor.prop.IntegerProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.ValueProp;
import com.galvedor.ILog;
import com.galvedor.Value;
import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.editor.ISelectReferencePropFilter;

import java.io.File;
import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Booleans get a check box, schema enums a combo, everything else a text field; edits are undoable operations. */
public class PropertyEditor {

	/** One field: a property (atom) of a container */
	private final class Field {
		final PropCnr cnr;
		final Atom atom;
		final String label;
		final PropertyEditorSetup.SchemaProp schema;
		Control control;

		Field(PropCnr cnr, Atom atom, String label) {
			this.cnr = cnr;
			this.atom = atom;
			this.label = label;
			this.schema = PropertyEditorSetup.getSchemaProp(cnr, atom);
		}

		boolean isBoolean() {
			return cnr.getProp(atom) instanceof BooleanProp || schema != null && "boolean".equals(schema.type());
		}

		String text() {
			GProp<?> p = cnr.getProp(atom);
			return p instanceof PropCnr ? null : p != null ? p.getValueString() : schema != null ? schema.def() : null;
		}

		void create(Composite parent) {
			Label l = new Label(parent, SWT.NONE);
			l.setText(label + ":");
			l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			if (isBoolean()) {
				Button b = new Button(parent, SWT.CHECK);
				b.addListener(SWT.Selection, e -> commit(b.getSelection()));
				control = b;
			} else if (schema != null && schema.values() != null) {
				Combo c = new Combo(parent, SWT.READ_ONLY);
				c.add("");
				Arrays.stream(schema.values()).map(String::trim).forEach(c::add);
				c.addListener(SWT.Selection, e -> commit(c.getText().isEmpty() ? null : c.getText()));
				control = c;
			} else if (cnr instanceof ISelectReferencePropFilter select && atom == Atom.REFERENCE) {
				Combo c = new Combo(parent, SWT.DROP_DOWN);
				c.add("");
				referenceChoices(select).forEach(c::add);
				c.addListener(SWT.Selection, e -> commitText(c.getText()));
				c.addListener(SWT.DefaultSelection, e -> commitText(c.getText()));
				c.addListener(SWT.FocusOut, e -> commitText(c.getText()));
				control = c;
			} else {
				Text t = new Text(parent, SWT.BORDER | SWT.SINGLE);
				t.setEditable(!(cnr.getProp(atom) instanceof PropCnr));
				t.addListener(SWT.DefaultSelection, e -> commitText(t.getText()));
				t.addListener(SWT.FocusOut, e -> commitText(t.getText()));
				control = t;
			}
			control.setLayoutData(gd);
			control.setData(this);
			update();
		}

		/** References of the module's files of the container's plug-in that its filter lets through */
		List<String> referenceChoices(ISelectReferencePropFilter select) {
			List<String> list = new ArrayList<>();
			ModuleModel module = ModuleModel.getInstance();
			for (PluginDescriptor d : PluginManager.getDescriptors()) {
				if (d.getPropClassLoader() == cnr.getClass().getClassLoader() && module != null) {
					ViewerFilter filter = select.getFilter(d.getPropClass());
					for (File f : module.getFiles()) {
						try {
							FilePropCnr file = module.load(f);
							if (d.getPropClass().isInstance(file.getDataContainer()) && filter.select(null, null, file.getDesigner())) {
								list.add(file.getReferencePropName());
							}
						} catch (IOException e) {
							ILog.WARNING(PropertyEditor.class, "Cannot read " + f, e);
						}
					}
				}
			}
			return list;
		}

		/** Shows the model's value */
		void update() {
			String s = text();
			if (control instanceof Button b) {
				b.setSelection(Boolean.parseBoolean(s));
			} else if (control instanceof Combo c) {
				int i = c.indexOf(s == null ? "" : s);
				if (i < 0) {
					c.add(s);
					i = c.indexOf(s);
				}
				c.select(i);
			} else if (control instanceof Text t && !t.getText().equals(s == null ? "" : s)) {
				t.setText(s == null ? "" : s);
			}
		}

		void commitText(String s) {
			GProp<?> p = cnr.getProp(atom);
			if (s.isEmpty()) {
				commit(null);
			} else if (p == null && (schema != null && "int".equals(schema.type())) || p instanceof IntegerProp) {
				try {
					commit(Integer.valueOf(s.trim()));
				} catch (NumberFormatException e) {
					update();
				}
			} else if (p instanceof ValueProp || p == null && schema != null && "value".equals(schema.type())) {
				commit(toValue(s, p == null ? null : (Value) p.getValue()));
			} else {
				commit(s);
			}
		}

		/** "Type:value", or a value of the old value's type (else a string) */
		Value toValue(String s, Value old) {
			try {
				return Value.fromStringWithType(s);
			} catch (RuntimeException e) {
				Value.Type type = old == null ? Value.Type.String : old.getType();
				try {
					return Value.parseValue(s, type, null, null);
				} catch (Exception e2) {
					return new Value(Value.Type.String, s);
				}
			}
		}

		void commit(Object value) {
			String text = value instanceof Value v ? v.toStringWithType() : value == null ? null : value.toString();
			if (control.isDisposed() || cnr.getProp(atom) instanceof PropCnr || Objects.equals(text(), text)) {
				return;
			}
			ComplexOperation op = new ComplexOperation("Set " + label, null, part);
			GProp<?> leaf = value != null && cnr.getProp(atom) == null ? newLeaf(text) : null;
			if (leaf != null) {
				op.addProp(cnr, leaf);
			} else {
				op.setProp(cnr, atom, value);
			}
			PropHelper.executeOperation(control.getShell(), op);
		}

		/** A leaf of the schema's class (e.g. a reference), or null for the plain leaf setPropValue makes */
		GProp<?> newLeaf(String value) {
			if (schema == null || schema.className() == null) {
				return null;
			}
			try {
				Class<?> c = Class.forName(schema.className(), true, cnr.getClass().getClassLoader());
				GProp<?> p = (GProp<?>) c.getConstructor().newInstance();
				p.setAtom(atom);
				p.setValueString(value);
				return p;
			} catch (ReflectiveOperationException | RuntimeException e) {
				return null;
			}
		}
	}

	private final PropEditorPart part;
	private final PropertyEditorSetup setup;
	private final ScrolledComposite scroll;
	private final Composite body;
	private final List<Field> fields = new ArrayList<>();
	private PropCnr[] edited = new PropCnr[0];

	public PropertyEditor(PropEditorPart part, Composite parent, PropertyEditorSetup setup, boolean b) {
		this.part = part;
		this.setup = setup;
		scroll = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		scroll.setExpandHorizontal(true);
		scroll.setExpandVertical(true);
		body = new Composite(scroll, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 6;
		body.setLayout(gl);
		scroll.setContent(body);
		if (part != null) {
			part.addPropertyEditor(this);
			scroll.addListener(SWT.Dispose, e -> part.removePropertyEditor(this));
		}
	}

	/** Edits the containers of the viewer's selected nodes */
	public void setViewerEditedProperties(FilteredCommonViewer viewer) {
		DesignerProp[] sel = FilteredCommonViewer.getSelectedDesigners(viewer);
		setEditedProperties(Arrays.stream(sel).map(DesignerProp::getPropCnr).toArray(PropCnr[]::new));
	}

	public void setEditedProperties(PropCnr[] containers) {
		edited = containers == null ? new PropCnr[0] : containers;
		rebuild();
	}

	public PropCnr[] getEditedProperties() {
		return edited;
	}

	/** The entries of a container: its edit-property list, else its leaf children */
	private List<Field> fieldsOf(PropCnr cnr) {
		List<Field> list = new ArrayList<>();
		DesignerProp d = DesignerProp.of(cnr);
		PropertyEditorSetup s = cnr instanceof IEditorActionActorSettings a && a.getPropertyEditorSetup() != null
				? a.getPropertyEditorSetup() : d != null && d.getEditorSetup() != null ? d.getEditorSetup() : setup;
		PropCnrEditorProperties props = s == null ? null : s.getEditProperties(cnr);
		if (props == null && setup != null && s != setup) {
			props = setup.getEditProperties(cnr);
		}
		if (props != null) {
			PropertyEditorSetup labels = props.getSetup() != null ? props.getSetup() : s;
			for (PropCnrEditorProperties.Entry e : props.getEntries()) {
				list.add(new Field(cnr, e.atom(), labels == null ? e.atom().getAtomName() : labels.getLabel(e)));
			}
		} else {
			for (GProp<?> p : cnr.getProps()) {
				if (!(p instanceof PropCnr)) {
					list.add(new Field(cnr, p.getAtom(), p.getName()));
				}
			}
		}
		return list;
	}

	private void rebuild() {
		for (Control c : body.getChildren()) {
			c.dispose();
		}
		fields.clear();
		for (PropCnr cnr : edited) {
			DesignerProp d = DesignerProp.of(cnr);
			if (edited.length > 1 && d != null) {
				CLabel h = new CLabel(body, SWT.NONE);
				h.setText(d.getCNText(0));
				h.setImage(d.getCNImage(0));
				h.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			}
			for (Field f : fieldsOf(cnr)) {
				f.create(body);
				fields.add(f);
			}
		}
		scroll.setMinSize(body.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		body.layout(true, true);
	}

	/** Shows the current values (after an operation, undo or redo) */
	public void refresh() {
		if (body.isDisposed()) {
			return;
		}
		for (Field f : fields) {
			if (!f.control.isDisposed()) {
				f.update();
			}
		}
	}

	/** Focuses the field of an atom, or the field at an index; false if there is none */
	public boolean focusField(Atom atom, int index) {
		for (int i = 0; i < fields.size(); i++) {
			if (atom != null ? fields.get(i).atom == atom : i == index) {
				return fields.get(i).control.setFocus();
			}
		}
		return false;
	}

	/** The control of an atom's field (for tests), or null */
	public Control getFieldControl(Atom atom) {
		return fields.stream().filter(f -> f.atom == atom).map(f -> f.control).findFirst().orElse(null);
	}

	public void dispose() {
		scroll.dispose();
	}
}
