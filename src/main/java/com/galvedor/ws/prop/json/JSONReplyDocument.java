package com.galvedor.ws.prop.json;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.ValueProp;
import com.galvedor.prop.vs.VSColumnHeader;
import com.galvedor.prop.vs.VSComponent;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VSTable;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.api.IReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.engine.json.JSONReply;
import com.galvedor.ws.prop.OutputColumn;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.OutputTable;
import com.galvedor.ws.prop.OutputVariable;
import com.galvedor.ws.prop.WebServiceProp;
import com.zaltenex.editor.complex.ComplexOperation;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A processor of JSON replies. It keeps a sample reply ("document", persisted as text) and maps a reply through
 * the output variables (paths such as "order/items[0]/price") into VirtualSpace fields, and through the output tables
 * (paths of arrays) into VirtualSpace table rows.
 */
public class JSONReplyDocument extends PropCnr implements IReplyProcessor {

	public static final Atom DOCUMENT = Atom.get("document");
	/** What {@link #lookup} returns for a path not in the document */
	public static final Object MISSING = new Object();
	private static final Value OMIT = new Value(Value.Type.String, null);

	private transient String parsedText;
	private transient JSONObject parsed;

	public JSONReplyDocument() {
	}

	public JSONReplyDocument(Atom atom) {
		super(atom);
	}

	public String getDocumentString() {
		return getString(DOCUMENT, null);
	}

	/** The sample document, or null */
	public JSONObject getDocument() {
		String text = getDocumentString();
		if (text != null && !text.equals(parsedText)) {
			try {
				parsed = new JSONObject(text);
			} catch (JSONException e) {
				parsed = null;
			}
			parsedText = text;
		}
		return text == null ? null : parsed;
	}

	/** Sets the sample document; false for null */
	public boolean setDocument(JSONObject document) {
		if (document == null) {
			return false;
		}
		setString(DOCUMENT, document.toString());
		return true;
	}

	public OutputProps getOutput() {
		return getParent(OutputProps.class);
	}

	public WebServiceProp getWebServiceProp() {
		return getParent(WebServiceProp.class);
	}

	public VirtualSpace getVirtualSpace() {
		OutputProps out = getOutput();
		return out == null ? null : out.getVirtualSpace();
	}

	@Override
	public String getDescription() {
		String d = super.getDescription();
		return d == null || d.isEmpty() ? "JSON reply document" : d;
	}

	/** Wrapper trees are derived from the document: one read back from a file (not wrapped) is not added */
	@Override
	public void addProp2(int index, GProp<?> child) {
		if (!(child instanceof JSONElementWrapper w) || w.isWrapped()) {
			super.addProp2(index, child);
		}
	}

	@Override
	public boolean processReply(Object context, OutputProps output, IReplyContent reply, boolean populate,
			ComplexOperation operation, List<VSComponent> components, Map<VSComponent, Throwable> errors)
			throws PropException {
		if (!(reply instanceof JSONReply r) || r.getJSONData() == null || output == null) {
			return false;
		}
		JSONObject doc = r.getJSONData();
		OutputVariable[] variables = output.getOutputVariables().getVariables();
		OutputTable[] tables = output.getOutputVariables().getTables();
		if (!populate) {
			for (OutputVariable v : variables) {
				if (isEmpty(v.getVariableName()) || lookup(doc, v.getVariableName()) == MISSING) {
					return false;
				}
			}
			for (OutputTable t : tables) {
				if (isEmpty(t.getVariableName()) || !(lookup(doc, t.getVariableName()) instanceof JSONArray)) {
					return false;
				}
			}
			return true;
		}
		boolean ok = true;
		for (OutputVariable v : variables) {
			VSField field = v.getVSField();
			if (field != null) {
				try {
					Object raw = isEmpty(v.getVariableName()) ? MISSING : lookup(doc, v.getVariableName());
					if (raw == MISSING) {
						throw new PropException("'" + v.getVariableName() + "' is not in the reply");
					}
					Value value = toValue(v, raw, field);
					if (value != OMIT) {
						set(operation, field, Atom.VALUE, value);
						add(components, field);
					}
				} catch (PropException | RuntimeException e) {
					ok = false;
					if (errors != null) {
						errors.put(field, e);
					}
				}
			}
		}
		for (OutputTable t : tables) {
			VSTable table = t.getVSTable();
			if (table != null) {
				try {
					populateTable(t, table, doc, operation);
					add(components, table);
				} catch (PropException | RuntimeException e) {
					ok = false;
					if (errors != null) {
						errors.put(table, e);
					}
				}
			}
		}
		return ok;
	}

	/** Replaces the rows of a VS table by one row per element of the table's array */
	private void populateTable(OutputTable t, VSTable table, JSONObject doc, ComplexOperation operation) throws PropException {
		Object raw = isEmpty(t.getVariableName()) ? MISSING : lookup(doc, t.getVariableName());
		if (!(raw instanceof JSONArray array)) {
			throw new PropException("'" + t.getVariableName() + "' is not an array in the reply");
		}
		PropCnr rows = new PropCnr(VSTable.ROWS);
		for (int i = 0; i < array.length(); i++) {
			PropCnr row = new PropCnr(Atom.get("row" + (i + 1)));
			for (OutputColumn c : t.getColumns()) {
				VSColumnHeader header = c.getVSColumnHeader();
				if (header != null) {
					Object cell = lookup(array.get(i), c.getElementPath());
					Value value = toValue(c, cell == MISSING ? JSONObject.NULL : cell, header);
					if (value != OMIT && value != null) {
						row.addProp2(new ValueProp(header.getAtom(), value));
					}
				}
			}
			rows.addProp2(row);
		}
		if (operation != null) {
			operation.addProp(table, rows);
		} else {
			table.addProp2(rows);
		}
	}

	private static void set(ComplexOperation operation, PropCnr cnr, Atom atom, Object value) {
		if (operation != null) {
			operation.setProp(cnr, atom, value);
		} else {
			cnr.setPropValue(atom, value);
		}
	}

	private static void add(List<VSComponent> components, VSComponent c) {
		if (components != null) {
			components.add(c);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * The value for a component: the JSON value converted to the component's type; a null gives the null replacement,
	 * or OMIT when null is omitted, or null when the component allows it.
	 */
	private static Value toValue(OutputVariable v, Object raw, VSComponent target) throws PropException {
		if (raw == null || raw == JSONObject.NULL) {
			if (v.isNullOmit()) {
				return OMIT;
			}
			Value replacement = v.getNullReplacement();
			if (replacement == null || replacement.getValue() == null) {
				if (!target.isNullAllowed()) {
					throw new PropException("'" + v.getVariableName() + "' is null and " + target.getName() + " does not allow null");
				}
				return null;
			}
			raw = replacement.getValue();
		}
		Value.Type type = target.getValueType();
		try {
			return new Value(type, convert(raw, type));
		} catch (RuntimeException e) {
			throw new PropException("'" + v.getVariableName() + "': cannot convert " + raw + " to " + type, e);
		}
	}

	/** A JSON value as a value of a type */
	public static Object convert(Object raw, Value.Type type) {
		if (type == Value.Type.String) {
			return raw.toString();
		}
		if (raw instanceof String s) {
			return type.parse(s);
		}
		if (type == Value.Type.Boolean && raw instanceof Boolean || type == Value.Type.Double && raw instanceof Number) {
			return type == Value.Type.Double ? (Object) ((Number) raw).doubleValue() : raw;
		}
		if (type == Value.Type.Integer && raw instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
				&& Math.abs(n.doubleValue()) <= Integer.MAX_VALUE) {
			return n.intValue();
		}
		throw new IllegalArgumentException("not a " + type);
	}

	/**
	 * Looks a path up in a JSON value: "/"-joined member names, each optionally followed by "[i]" indices; an array met
	 * without an index gives its first element. An empty path gives the value itself.
	 * @return the value (JSONObject.NULL for a JSON null), or {@link #MISSING}
	 */
	public static Object lookup(Object root, String path) {
		Object cur = root;
		if (path == null || path.isEmpty()) {
			return cur;
		}
		for (String segment : path.split("/")) {
			int b = segment.indexOf('[');
			String key = b < 0 ? segment : segment.substring(0, b);
			if (!key.isEmpty()) {
				while (cur instanceof JSONArray a) {
					if (a.isEmpty()) {
						return MISSING;
					}
					cur = a.get(0);
				}
				if (!(cur instanceof JSONObject o) || !o.has(key)) {
					return MISSING;
				}
				cur = o.get(key);
			}
			for (int e; b >= 0; b = segment.indexOf('[', e)) {
				e = segment.indexOf(']', b);
				int i;
				try {
					i = Integer.parseInt(segment.substring(b + 1, e < 0 ? b + 1 : e));
				} catch (NumberFormatException x) {
					return MISSING;
				}
				if (!(cur instanceof JSONArray a) || i < 0 || i >= a.length()) {
					return MISSING;
				}
				cur = a.get(i);
			}
		}
		return cur;
	}

	@Override
	public JSONReplyDocument clone() {
		try {
			return (JSONReplyDocument) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
