/*
 * Tests building and sending RESTful requests end to end against an HTTP server on a loopback port
 * that echoes each request back. Each test assembles a web service definition with URL encoded
 * parameters and runs it. It then checks the echoed method, path, query and body, the reply's
 * description and formatting, and the exceptions raised for failing cases. The server is shared by
 * all tests and started once. The VirtualSpace and its fields are rebuilt before each test and
 * found through a static resolver.
 */
package com.zaltenex.ws;

import static org.junit.jupiter.api.Assertions.*;

import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.vs.prop.EditorVSField;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.prop.EditorRESTfulInputProps;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.zaltenex.ws.prop.url.EditorURLEncodedInput;
import com.zaltenex.ws.prop.url.EditorURLInputParameter;
import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ReferenceProp;
import com.galvedor.prop.vs.VSFieldReference;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.engine.RESTfulRequest;
import com.galvedor.ws.engine.json.JSONReply;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Requests built from a definition, sent to a local HTTP server. */
class WebServiceRequestTest {

	static HttpServer server;
	EditorVirtualSpace vs = new EditorVirtualSpace();

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the system pick a free port, and ws() reads it back through getAddress()
		// when it replaces '$'.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", WebServiceRequestTest::answer);
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	/** /fail: 404; /bad: broken JSON; /text, /html: the request as text; else the request as JSON */
	static void answer(HttpExchange x) throws IOException {
		// The raw path and query are echoed so the client's percent encoding is checked as sent,
		// e.g. "/orders/A%201/items".
		String path = x.getRequestURI().getRawPath(), body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// String.valueOf turns an absent query or header into the text "null", which the POST test
		// expects for its query.
		String text = new JSONObject().put("method", x.getRequestMethod()).put("path", path)
				.put("query", String.valueOf(x.getRequestURI().getRawQuery())).put("body", body)
				.put("override", String.valueOf(x.getRequestHeaders().getFirst("X-HTTP-Method-Override"))).toString();
		int status = path.equals("/fail") ? 404 : 200;
		// The 404 answer is plain text, so the failure test can find its body "no such item" in
		// the exception message.
		String type = path.equals("/html") ? "text/html" : path.equals("/text") || status == 404 ? "text/plain" : "application/json";
		// For /bad an unterminated object is sent under a JSON content type, so the reply cannot
		// be parsed.
		byte[] bytes = (status == 404 ? "no such item" : path.equals("/bad") ? "{oops" : text).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		// The length is the byte count of the UTF-8 body, not its character count.
		x.sendResponseHeaders(status, bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}

	@BeforeEach
	void module() {
		// The VirtualSpace is put in a file container named vs/Orders so that a VSParticipant
		// naming it is resolved through ReferenceProp.resolver.
		FilePropCnr file = new FilePropCnr(new File("vs/Orders.vs"), "vs/Orders");
		file.setDataContainer(vs);
		EditorVSField customer = new EditorVSField(Atom.get("customer"));
		// The '&' and the spaces check form encoding, which turns this value into "Ann+%26+Bo".
		customer.setRawValue(new Value(Value.Type.String, "Ann & Bo"), null);
		vs.addProp2(customer);
		// This field has no value, so parameters that reference it exercise the null handling.
		vs.addProp2(new EditorVSField(Atom.get("empty")));
		// The resolver is static, so each test reinstalls it for its own file container.
		ReferenceProp.resolver = ref -> ref.equals("vs/Orders") ? file : null;
	}

	/**
	 * Each params row is {name, value or field, null text[, extra]}. A Value becomes VALUE, a
	 * String becomes a VS field reference, and the third entry is the NULL text. Any fourth entry
	 * marks a URI path parameter, since only the row length is checked.
	 */
	EditorWebServiceProp ws(String uri, String method, Object[][] params) {
		EditorWebServiceProp ws = new EditorWebServiceProp(Atom.DATA_CONTAINER);
		EditorRESTfulInputProps input = new EditorRESTfulInputProps(Atom.INPUT);
		// '$' stands for the server's base URL; a null uri stays null to test the undefined URI
		// case.
		input.setString(Atom.URI, uri == null ? null : uri.replace("$", "http://127.0.0.1:" + server.getAddress().getPort()));
		input.setString(Atom.METHOD, method);
		input.addProp2(new VSParticipant(Atom.VIRTUALSPACE, "vs/Orders"));
		EditorURLEncodedInput enc = new EditorURLEncodedInput(Atom.TYPE);
		for (Object[] p : params) {
			// createUniqueAtom gives each parameter its own atom inside the encoding container.
			EditorURLInputParameter param = new EditorURLInputParameter(enc.createUniqueAtom(""));
			param.setString(Atom.NAME, (String) p[0]);
			if (p[1] instanceof Value v) {
				param.setPropValue(Atom.VALUE, v);
			} else if (p[1] != null) {
				param.addProp2(new VSFieldReference(Atom.REFERENCE, (String) p[1]));
			}
			param.setString(Atom.NULL, (String) p[2]);
			param.setBool(Atom.get("uriPath"), p.length > 3);
			enc.addProp2(param);
		}
		input.addProp2(enc);
		ws.addProp2(input);
		return ws;
	}

	static Value str(String s) {
		return new Value(Value.Type.String, s);
	}

	@Test
	void getWithPathAndQueryParametersGivesJSON() throws Exception {
		// "id" fills the {id} placeholder. "gone" references the empty field with no NULL text and
		// is left out, while "blank" sends "-" for the same empty field. This gives the query
		// "customer=Ann+%26+Bo&n=5&blank=-".
		EditorWebServiceProp ws = ws("$/orders/{id}/items", "GET", new Object[][] { { "id", str("A 1"), null, true },
				{ "customer", "customer", null }, { "n", new Value(Value.Type.Integer, 5), null }, { "gone", "empty", null },
				{ "blank", "empty", "-" } });
		// Turns on placeholder filling for the input; the id parameter is also flagged uriPath.
		ws.getInput().setBool(Atom.get("uriPathParams"), true);
		IReplyContent reply = ws.doExecute(null, true);
		JSONObject data = ((JSONReply) reply).getJSONData();
		assertEquals("GET", data.get("method"));
		// The space in "A 1" becomes %20 in the path, whereas form encoding in the query uses '+'.
		assertEquals("/orders/A%201/items", data.get("path"));
		assertEquals("customer=Ann+%26+Bo&n=5&blank=-", data.get("query"));
		assertEquals("JSON", reply.getDescription());
		assertTrue(reply.formatHTTPReply().startsWith("HTTP/1.1 200 OK\n"), reply.formatHTTPReply());
		assertTrue(reply.formatHTTPReply().contains("Content-type: application/json"), reply.formatHTTPReply());
		// getRawOutput(true) indents the JSON, so the member appears on its own line after two
		// spaces.
		assertTrue(reply.canFormat() && reply.getRawOutput(true).contains("\n  \"method\": \"GET\""));
	}

	@Test
	void postSendsFormBodyAndTextRepliesAreText() throws Exception {
		// For POST the parameters travel in the body, so the echoed query is "null", and '='
		// inside a value is escaped as %3D.
		IReplyContent reply = ws("$/text", "POST", new Object[][] { { "a", str("x=y"), null }, { "c", "customer", null } }).doExecute(null, true);
		assertEquals("Text", reply.getDescription());
		// A text reply cannot be formatted. The echo can still be parsed as JSON because the
		// server sends the same text under a text content type.
		assertFalse(reply.canFormat());
		JSONObject echo = new JSONObject(reply.getRawOutput(true));
		assertEquals("POST", echo.get("method"));
		assertEquals("a=x%3Dy&c=Ann+%26+Bo", echo.get("body"));
		assertEquals("null", echo.get("query"));

		EditorWebServiceProp put = ws("$/html", "PUT", new Object[0][]);
		// With OVERRIDE_METHOD set, the PUT method arrives in the X-HTTP-Method-Override header,
		// which the server echoes as "override".
		put.getInput().setBool(Atom.OVERRIDE_METHOD, true);
		reply = put.doExecute(null, true);
		assertEquals("HTML", reply.getDescription());
		assertTrue(reply.getRawOutput(false).contains("\"override\":\"PUT\""), reply.getRawOutput(false));
	}

	@Test
	void failuresThrowWithTheirReason() throws Exception {
		// A 404 status becomes an IOException that carries the status text and the reply body.
		Exception e = assertThrows(IOException.class, () -> ws("$/fail", "GET", new Object[0][]).doExecute(null, true));
		assertEquals("HTTP 404 Not Found: no such item", e.getMessage());
		e = assertThrows(IOException.class, () -> ws("$/bad", "GET", new Object[0][]).doExecute(null, true));
		assertTrue(e.getMessage().startsWith("Unreadable JSON reply (HTTP/1.1 200 OK)"), e.getMessage());
		// With a false second argument, a valid definition gives a null reply. Building errors
		// still surface: a null URI, a URI without a host and an unknown field.
		assertEquals("Undefined URI", assertThrows(Exception.class, () -> ws(null, "GET", new Object[0][]).doExecute(null, false)).getMessage());
		assertThrows(URISyntaxException.class, () -> ws("nohost", "GET", new Object[0][]).doExecute(null, false));
		// The parameter references a field that is not in the VirtualSpace, so getParameterValue
		// throws an IllegalStateException naming it.
		e = assertThrows(IllegalStateException.class, () -> ws("$/", "GET", new Object[][] { { "p", "nofield", null } }).doExecute(null, false));
		assertTrue(e.getMessage().contains("nofield"));
		assertNull(ws("$/", "GET", new Object[0][]).doExecute(null, false));
		Thread.currentThread().interrupt(); // cancelled while waiting: the late reply is dropped
		try {
			assertThrows(InterruptedIOException.class, () -> ws("$/", "GET", new Object[0][]).doExecute(null, true));
		} finally {
			// Clears the interrupt flag in every case so it does not leak into later tests on the
			// same thread.
			Thread.interrupted();
		}
	}

	@Test
	void pathPlaceholders() throws Exception {
		// The placeholder value is percent-encoded with the given charset, so '/' becomes %2F and
		// cannot split the path.
		assertEquals("http://h/a%2Fb/x", RESTfulRequest.reformatParameterizedURIPath("http://h/{p}/x", Map.of("p", "a/b"), "UTF-8"));
		// A placeholder without a value and an unclosed brace are both URI syntax errors, and an
		// unknown charset name gives UnsupportedEncodingException.
		assertThrows(URISyntaxException.class, () -> RESTfulRequest.reformatParameterizedURIPath("http://h/{q}", Map.of(), "UTF-8"));
		assertThrows(URISyntaxException.class, () -> RESTfulRequest.reformatParameterizedURIPath("http://h/{q", Map.of(), "UTF-8"));
		assertThrows(UnsupportedEncodingException.class, () -> RESTfulRequest.reformatParameterizedURIPath("http://h/", Map.of(), "nope"));
	}
}
