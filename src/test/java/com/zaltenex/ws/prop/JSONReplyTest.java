/*
 * Tests JSONReplyDocument against one fixed reply. It covers how the sample document becomes a
 * tree of element wrappers, and how a dry run of processReply decides whether a reply matches the
 * output variables. It also covers how populating writes converted values into VirtualSpace fields
 * and table rows through an undoable operation. Before each test the document is added to the
 * output props of a web service whose VirtualSpace is found through a static resolver. Helpers add
 * typed fields and output variables.
 */
package com.zaltenex.ws.prop;

import static org.junit.jupiter.api.Assertions.*;

import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.vs.prop.EditorVSColumnHeader;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.vs.prop.EditorVSTable;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.prop.json.EditorJSONElementWrapper;
import com.zaltenex.ws.prop.json.EditorJSONReplyDocument;
import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.ReferenceProp;
import com.galvedor.prop.vs.VSComponent;
import com.galvedor.prop.vs.VSFieldReference;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.ws.engine.json.JSONReply;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** JSON reply documents: wrapping, matching and populating a VirtualSpace. */
class JSONReplyTest {

	/**
	 * The reply holds an integer, a double, a boolean, a JSON null and an array whose second
	 * element has a null qty.
	 */
	static final JSONObject REPLY = new JSONObject("{\"order\":{\"id\":7,\"total\":12.5,\"paid\":true,\"note\":null,"
			+ "\"items\":[{\"sku\":\"a\",\"qty\":2},{\"sku\":\"b\",\"qty\":null}]}}");

	EditorVirtualSpace vs = new EditorVirtualSpace();
	EditorWebServiceProp ws = new EditorWebServiceProp(Atom.DATA_CONTAINER);
	EditorOutputProps out = ws.getOutput();
	EditorJSONReplyDocument doc = new EditorJSONReplyDocument(Atom.get("processor1"));

	@BeforeEach
	void module() {
		FilePropCnr file = new FilePropCnr(new File("vs/Orders.vs"), "vs/Orders");
		file.setDataContainer(vs);
		ReferenceProp.resolver = ref -> ref.equals("vs/Orders") ? file : null;
		out.addProp2(new VSParticipant(Atom.VIRTUALSPACE, "vs/Orders"));
		doc.setDocument(REPLY);
		out.addProp2(doc);
	}

	EditorVSField field(String name, Value.Type type, boolean nullAllowed) {
		EditorVSField f = new EditorVSField(Atom.get(name));
		// Each field starts at its type's default: 0 for Integer, which undo brings back, and ""
		// for String, which a failed or omitted update leaves in place.
		f.setRawValue(type.createDefault(), null);
		f.setBool(Atom.NULL, nullAllowed);
		vs.addProp2(f);
		return f;
	}

	/**
	 * Paths use the lookup syntax of JSONReplyDocument. A null field name gives a variable mapped
	 * to no field, which dry runs still check.
	 */
	EditorOutputVariable variable(String path, String field) {
		EditorOutputVariable v = new EditorOutputVariable(out.getOutputVariables().createUniqueAtom("variable"));
		v.setVariableName(path);
		v.setVSRelativeReference(field);
		out.getOutputVariables().addProp2(v);
		return v;
	}

	EditorJSONElementWrapper child(PropCnr w, String atom) {
		return (EditorJSONElementWrapper) w.getProp(atom);
	}

	@Test
	void documentIsWrapped() {
		EditorJSONElementWrapper root = (EditorJSONElementWrapper) doc.getProp("wrap");
		assertTrue(root.isDocumentElement());
		// The root is the document element with an empty reference. With indices (true) a
		// reference keeps "[1]"; without them it gives the repeated path "order/items/qty".
		assertEquals("", root.getWrappedReference(true));
		EditorJSONElementWrapper items = child(child(root, "order"), "items"), qty = child(child(items, "[1]"), "qty");
		assertEquals("order/items", items.getWrappedReference(true));
		assertFalse(items.isRepeated());
		assertTrue(items.canMapToVSTableColumn() && !items.canMapToVSField());
		assertEquals("items [1]", ((EditorJSONElementWrapper) items.getProp("[1]")).getCNText());
		assertEquals("order/items/qty", qty.getWrappedReference(false));
		assertEquals("order/items[1]/qty", qty.getWrappedReference(true));
		assertTrue(qty.isRepeated() && qty.canMapToVSField());
		assertEquals("qty", qty.getName());
		// 12.5 is typed Double, and the members of order are listed sorted by name, not in reply
		// order.
		assertEquals(Value.Type.Double, child(child(root, "order"), "total").getValueType());
		assertEquals(List.of("id", "items", "note", "paid", "total"),
				List.of(child(root, "order").getProps()).stream().map(GProp::getName).toList());

		// A wrapper that was never wrapped, as one read back from a file would be, is ignored by
		// addProp2, so the tree is rebuilt through createWrapper.
		doc.removeProp2(root);
		doc.addProp2(new EditorJSONElementWrapper(Atom.get("wrap")));
		assertNull(doc.getProp("wrap"), "an unwrapped wrapper (read from a file) is dropped");
		doc.createWrapper();
		assertEquals("order", child((PropCnr) doc.getProp("wrap"), "order").getName());
	}

	@Test
	void dryRunNeedsEveryPath() throws Exception {
		// This variable maps to no field, so the dry run only checks that the path resolves; here
		// it reaches "b".
		variable("order/items[1]/sku", null);
		assertTrue(doc.processReply(null, out, false, null, null));
		assertEquals(List.of(doc), out.getMatchingProcessors(new JSONReply(REPLY)));
		// One missing path makes the dry run fail, and then no processor matches the reply.
		variable("order/missing", null);
		assertFalse(doc.processReply(null, out, false, null, null));
		assertNull(out.getMatchingProcessor(new JSONReply(REPLY)));
	}

	@Test
	void populateSetsFieldsAndTableRowsUndoably() throws Exception {
		// total is a String field, so 12.5 arrives as the text "12.5". bad is an Integer field,
		// but its path reaches "a" through the first array element, and "a" cannot convert.
		EditorVSField id = field("id", Value.Type.Integer, true), total = field("total", Value.Type.String, true),
				note = field("note", Value.Type.String, false), paid = field("paid", Value.Type.Boolean, true),
				kept = field("kept", Value.Type.String, true), bad = field("bad", Value.Type.Integer, true);
		variable("order/id", "id");
		variable("order/total", "total");
		// The replacement "none" is used for the JSON null, so note is set even though it
		// disallows null.
		variable("order/note", "note").setPropValue(Atom.VALUE, new Value(Value.Type.String, "none"));
		variable("order/paid", "paid");
		// With NULL set on the variable the null is omitted, so kept keeps its default "" and is
		// not reported as set.
		variable("order/note", "kept").setBool(Atom.NULL, true);
		variable("order/items/sku", "bad");
		// A second variable on note whose path is missing; its error is recorded under note even
		// though the first note variable succeeded.
		variable("order/nothere", "note");
		EditorVSTable lines = new EditorVSTable(Atom.get("lines"));
		EditorVSColumnHeader qty = new EditorVSColumnHeader(Atom.get("qty"));
		// An Integer column, so qty 2 converts to an Integer cell.
		qty.setString(Atom.TYPE, "Integer");
		lines.addProp2(qty);
		vs.addProp2(lines);
		EditorOutputTable table = new EditorOutputTable(Atom.get("table1"));
		table.setString(Atom.NAME, "order/items");
		table.addProp2(new VSFieldReference(Atom.REFERENCE, "lines"));
		EditorOutputColumn column = new EditorOutputColumn(Atom.get("column1"));
		column.setVariableName("order/items/qty");
		column.setVSRelativeReference("qty");
		table.addProp2(column);
		out.getOutputVariables().addProp2(table);

		List<VSComponent> set = new ArrayList<>();
		Map<VSComponent, Throwable> errors = new LinkedHashMap<>();
		ComplexOperation op = new ComplexOperation("Populate", null, null);
		// Returns false because bad and the second note variable fail, yet the other fields and
		// the table are still written.
		assertFalse(doc.processReply(null, out, new JSONReply(REPLY), true, op, set, errors));
		assertEquals(new Value(Value.Type.Integer, 7), id.getFieldValue());
		assertEquals("12.5", total.getFieldValue().getValue());
		assertEquals(Boolean.TRUE, paid.getFieldValue().getValue());
		assertEquals(new Value(Value.Type.String, ""), kept.getFieldValue(), "null omitted");
		// Components are listed in processing order, variables before tables, and failed ones are
		// left out.
		assertEquals(List.of(id, total, note, paid, lines), set);
		// Error keys keep insertion order: bad comes before the later note variable.
		assertEquals(List.of(bad, note), List.copyOf(errors.keySet()));
		assertTrue(errors.get(note).getMessage().contains("'order/nothere' is not in the reply"));
		PropCnr[] rows = lines.getRows();
		assertEquals(2, rows.length);
		assertEquals(new Value(Value.Type.Integer, 2), rows[0].getPropValue(Atom.get("qty"), Value.class));
		// The null qty of the second item gives no cell at all rather than a null one.
		assertNull(rows[1].getProp("qty"));

		// Undo restores the default 0 and an empty row set, which shows every write went through
		// op.
		op.undo(null, null);
		assertEquals(new Value(Value.Type.Integer, 0), id.getFieldValue());
		assertEquals(0, lines.getRows().length);
	}

	@Test
	void nullIntoAFieldWithoutNullFails() throws Exception {
		EditorVSField note = field("note", Value.Type.String, false);
		variable("order/note", "note");
		Map<VSComponent, Throwable> errors = new LinkedHashMap<>();
		// With a null operation the values are set directly, and the failed note keeps its default
		// "".
		assertFalse(doc.processReply(null, out, new JSONReply(REPLY), true, null, null, errors));
		assertTrue(errors.get(note).getMessage().contains("does not allow null"));
		assertEquals("", note.getFieldValue().getValue());
	}
}
