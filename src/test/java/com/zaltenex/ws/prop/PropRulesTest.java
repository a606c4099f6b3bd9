/*
 * Tests the verification findings of web service definitions; findings() renders each one as
 * code@atom, plus the sub-atom when there is one. The request test starts from one bare parameter
 * and clears the findings step by step by adding a URI, a name, a URI path flag and a value. The
 * reply test does the same for an output variable whose path is not in the sample document.
 */
package com.zaltenex.ws.prop;

import static org.junit.jupiter.api.Assertions.*;

import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.prop.json.EditorJSONReplyDocument;
import com.zaltenex.ws.prop.url.EditorURLEncodedInput;
import com.zaltenex.ws.prop.url.EditorURLInputParameter;
import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.ReferenceProp;
import com.galvedor.prop.vs.VSFieldReference;
import com.galvedor.prop.vs.VSParticipant;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The verify rules of the definition props. */
class PropRulesTest {

	/** "code@prop-atom[.atom]" of each finding */
	static List<String> findings(GProp<?> root) {
		return PropVerification.verify(root).getErrors().stream()
				.map(e -> e.getCode() + "@" + e.getProp().getAtom() + (e.getAtom() == null ? "" : "." + e.getAtom())).toList();
	}

	@Test
	void requestRules() {
		EditorWebServiceProp ws = new EditorWebServiceProp(Atom.DATA_CONTAINER);
		EditorRESTfulInputProps input = new EditorRESTfulInputProps(Atom.INPUT);
		EditorURLEncodedInput enc = new EditorURLEncodedInput(Atom.TYPE);
		EditorURLInputParameter p = new EditorURLInputParameter(Atom.get("1"));
		enc.addProp2(p);
		input.addProp2(enc);
		ws.addProp2(input);
		// The output props and their variables container are fetched for their effect, and they
		// then report that there are no processors and no variables.
		ws.getOutput();
		ws.getOutput().getOutputVariables();
		assertEquals(List.of("uri@INPUT", "param@1", "value@1", "no.processors@OUTPUT", "no.vars@OUTPUT"), findings(ws));

		// {other} has no parameter, so verifying the encoding gives a single p-uri error against
		// the URI prop itself.
		input.setString(Atom.URI, "http://h/{id}/{other}");
		input.setBool(Atom.get("uriPathParams"), true);
		p.setString(Atom.NAME, "id");
		p.setBool(Atom.get("uriPath"), true);
		p.addProp2(new VSFieldReference(Atom.REFERENCE, "f"));
		List<PropVerificationError> errors = PropVerification.verify(enc).getErrors();
		assertEquals(1, errors.size());
		assertEquals(PropVerificationError.Severity.ERROR, errors.get(0).getSeverity());
		assertEquals("p-uri", errors.get(0).getCode());
		assertSame(input.getProp(Atom.URI), errors.get(0).getProp());

		input.setString(Atom.URI, "http://h/{id}");
		p.removeProp2(Atom.REFERENCE);
		p.setPropValue(Atom.VALUE, new Value(Value.Type.String, "x"));
		assertEquals(List.of(), findings(input));
		// An unknown charset brings p-uri back even though every placeholder now has a parameter.
		input.setString(Atom.ENCODING, "no-such-charset");
		assertEquals(List.of("p-uri@URI"), findings(enc));
	}

	@Test
	void replyRules() {
		EditorWebServiceProp ws = new EditorWebServiceProp(Atom.DATA_CONTAINER);
		EditorOutputProps out = ws.getOutput();
		EditorVirtualSpace vs = new EditorVirtualSpace();
		FilePropCnr file = new FilePropCnr(new File("vs/A.vs"), "vs/A");
		file.setDataContainer(vs);
		ReferenceProp.resolver = ref -> file;
		out.addProp2(new VSParticipant(Atom.VIRTUALSPACE, "vs/A"));
		EditorVSField f = new EditorVSField(Atom.get("f"));
		f.setBool(Atom.NULL, false);
		vs.addProp2(f);
		EditorOutputVariable v = new EditorOutputVariable(Atom.get("variable1"));
		v.setVariableName("a");
		v.setVSRelativeReference("f");
		out.getOutputVariables().addProp2(v);
		EditorJSONReplyDocument doc = new EditorJSONReplyDocument(Atom.get("processor1"));
		doc.setDocument(new JSONObject("{\"b\":1}"));
		out.addProp2(doc);

		// A new variable is an identification one, and its path "a" is not in {"b":1}, so the
		// document matches nothing.
		assertTrue(v.isIdentification());
		assertEquals(List.of("no.match@processor1"), findings(ws));
		v.setIdentification(false);
		// Clearing identification stores an explicit false, while setting it again removes the ID
		// prop entirely.
		assertEquals(Boolean.FALSE, v.getProp(Atom.ID).getValue());
		// Once it is no longer an identification, the variable maps to f, which disallows null, so
		// null handling is reported on its NULL atom.
		assertEquals(List.of("null@variable1.NULL", "no.match@processor1"), findings(ws));
		v.setBool(Atom.NULL, false);
		// Setting NULL to false gives not.nullable as the variable's first finding. Setting it to
		// true together with path "b" clears every finding.
		assertEquals("not.nullable@NULL", findings(v).get(0));
		v.setBool(Atom.NULL, true);
		v.setVariableName("b");
		assertEquals(List.of(), findings(ws));
		v.setIdentification(true);
		assertNull(v.getProp(Atom.ID));
	}
}
