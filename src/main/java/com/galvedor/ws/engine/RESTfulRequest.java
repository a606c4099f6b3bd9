/*
 * Builds an HTTP request from a web service definition, sends it with HttpURLConnection and turns
 * the response into a reply object. build reads the RESTful input: it fills the {name} path
 * placeholders and URL encodes the parameters, putting them in the query string for GET and DELETE
 * or in a form body for POST and PUT. It then checks the URI and takes the Accept header and the
 * fallback reply charset from the output props. send uses only the fields build stored: it may
 * override the method, writes the body, reads the status and body, picks a JSON or text reply, and
 * attaches the status line and headers.
 */
package com.galvedor.ws.engine;

import com.galvedor.prop.Atom;
import com.galvedor.ws.engine.json.JSONReply;
import com.galvedor.ws.prop.OutputProps;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.prop.url.URLEncodedInput;
import com.galvedor.ws.prop.url.URLInputParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** An HTTP request built from a web service definition, and the sending of it. */
public class RESTfulRequest {

	private final URI uri;
	private final String method;
	private final boolean overrideMethod;
	/**
	 * Form body for POST and PUT, which may be the empty string when there are no parameters; null
	 * for GET and DELETE, which then send no body and no Content-Type.
	 */
	private final String body;
	private final String charset;
	/**
	 * Milliseconds, used as both the connect and the read timeout.
	 */
	private final int readTimeout;
	private final String accept;
	/**
	 * Charset used to decode a reply whose Content-Type names none.
	 */
	private final String replyCharset;

	private RESTfulRequest(URI uri, String method, boolean overrideMethod, String body, String charset, int readTimeout,
			String accept, String replyCharset) {
		this.uri = uri;
		this.method = method;
		this.overrideMethod = overrideMethod;
		this.body = body;
		this.charset = charset;
		this.readTimeout = readTimeout;
		this.accept = accept;
		this.replyCharset = replyCharset;
	}

	/**
	 * Builds the request of a web service: URI with its {name} path parameters, query parameters (GET, DELETE) or
	 * form body (POST, PUT), method, charset, read timeout.
	 * @throws Exception when the request cannot be built, with the reason
	 */
	public static RESTfulRequest build(WebServiceProp ws) throws Exception {
		// A missing input fails here too, since instanceof is false for null.
		if (!(ws.getInput() instanceof RESTfulInputProps input)) {
			throw new IllegalStateException("No RESTful input defined");
		}
		String text = input.getURI();
		if (text == null || text.trim().isEmpty()) {
			throw new IllegalStateException("Undefined URI");
		}
		String charset = input.getEncoding();
		// Insertion order keeps the query string in parameter order; a repeated name keeps its
		// first position but takes the later value.
		Map<String, String> query = new LinkedHashMap<>(), path = new LinkedHashMap<>();
		if (input.getInputEncodingProp() instanceof URLEncodedInput encoding) {
			for (URLInputParameter p : encoding.getInputParameters()) {
				String name = p.getVariableName();
				if (name == null || name.isEmpty()) {
					continue;
				}
				String value = p.getParameterValue();
				// A path parameter with no value still fills its placeholder, with empty text, so
				// it is not reported as unknown; a query parameter with no value is left out.
				if (p.isURIPathParameter()) {
					path.put(name, value == null ? "" : value);
				} else if (value != null) {
					query.put(name, value);
				}
			}
		}
		if (input.isURIPathParameterized()) {
			// Placeholders are filled before the query is appended, so braces inside query values
			// are never read as placeholders.
			text = reformatParameterizedURIPath(text.trim(), path, charset);
		}
		RESTfulInputProps.Method method = input.getMethod();
		boolean inBody = method == RESTfulInputProps.Method.POST || method == RESTfulInputProps.Method.PUT;
		String params = encode(query, charset);
		if (!inBody && !params.isEmpty()) {
			text += (text.contains("?") ? "&" : "?") + params;
		}
		URI uri;
		try {
			uri = new URI(text.trim());
		} catch (URISyntaxException e) {
			// Rethrown only to prefix the reason; the input and error index are kept.
			throw new URISyntaxException(e.getInput(), "Invalid URI: " + e.getReason(), e.getIndex());
		}
		// && binds tighter than ||, so this fails for any scheme other than http or https, or for
		// a URI with no host, such as "http:/path".
		if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
			throw new URISyntaxException(text, "Invalid URI: an http or https URI with a host is needed");
		}
		OutputProps out = (OutputProps) ws.getProp(Atom.OUTPUT, OutputProps.class);
		StringBuilder accept = new StringBuilder();
		// The array order fixes the header order: acceptJSON and acceptHTML give
		// "application/json, text/html".
		String[][] types = { { "acceptJSON", "application/json" }, { "acceptPlain", "text/plain" },
				{ "acceptHTML", "text/html" }, { "acceptXML", "application/xml" } };
		for (String[] t : types) {
			if (out != null && out.isAccepting(t[0])) {
				accept.append(accept.length() > 0 ? ", " : "").append(t[1]);
			}
		}
		return new RESTfulRequest(uri, method.name(), input.isOverrideMethod(), inBody ? params : null, charset,
				input.getReadTimeout(), accept.length() > 0 ? accept.toString() : "*/*", out == null ? "UTF-8" : out.getEncoding());
	}

	/**
	 * Sends the request and reads the reply: a JSON object body gives a {@link JSONReply}, other text a
	 * {@link TextReply}.
	 * @throws IOException for an HTTP error status or an unreadable body, with the status and message; an
	 *         InterruptedIOException when the calling thread was interrupted (the request was cancelled)
	 */
	public IReplyContent send() throws IOException {
		HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
		try {
			c.setConnectTimeout(readTimeout);
			c.setReadTimeout(readTimeout);
			String m = method;
			// With the enum's four methods, only PUT and DELETE are rewritten to POST, with the
			// real method in the header.
			if (overrideMethod && !m.equals("GET") && !m.equals("POST")) {
				c.setRequestProperty("X-HTTP-Method-Override", m);
				m = "POST";
			}
			c.setRequestMethod(m);
			c.setRequestProperty("Accept", accept);
			if (body != null) {
				c.setDoOutput(true);
				// The body was URL encoded in this same charset, so the declared charset matches
				// the bytes.
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				try (OutputStream os = c.getOutputStream()) {
					os.write(body.getBytes(charset));
				}
			}
			// Sends the request if it has not been sent yet and blocks until the status arrives.
			int status = c.getResponseCode();
			// Header field 0 holds the status line; the fallback rebuilds it from the code and
			// message.
			String statusLine = c.getHeaderField(0);
			if (statusLine == null) {
				statusLine = "HTTP " + status + " " + c.getResponseMessage();
			}
			// Lower-cased so the json, text/ and html checks below ignore case.
			String type = c.getContentType() == null ? "" : c.getContentType().toLowerCase();
			// The error stream can be null, which read turns into empty text.
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			String text = read(in, charsetOf(type));
			// Checked after the body is read, so a cancelled call ends in InterruptedIOException
			// instead of returning a reply.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedIOException("Request cancelled");
			}
			if (status >= 400) {
				// At most 200 characters of the error body go into the message, followed by "...".
				String detail = text.length() > 200 ? text.substring(0, 200) + "..." : text;
				throw new IOException("HTTP " + status + " " + c.getResponseMessage() + (detail.isBlank() ? "" : ": " + detail.trim()));
			}
			HTTPReply reply;
			if (type.contains("json") || !type.contains("text/") && text.trim().startsWith("{")) {
				try {
					reply = new JSONReply(new JSONObject(text));
				} catch (JSONException e) {
					// Only a declared JSON type turns a parse failure into an error; a body merely
					// starting with "{" falls back to plain text.
					if (type.contains("json")) {
						throw new IOException("Unreadable JSON reply (" + statusLine + "): " + e.getMessage(), e);
					}
					reply = new TextReply(text, false);
				}
			} else {
				reply = new TextReply(text, type.contains("html"));
			}
			// The raw text is kept so the JSON reply can return it unformatted.
			reply.setHTTP(statusLine, c.getHeaderFields(), text);
			return reply;
		} finally {
			c.disconnect();
		}
	}

	private String charsetOf(String contentType) {
		int i = contentType.indexOf("charset=");
		// E.g. "text/html; charset=\"ISO-8859-1\"; x=y" yields ISO-8859-1: the part after
		// "charset=", up to ";", trimmed and without quotes.
		String cs = i < 0 ? replyCharset : contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
		return Charset.isSupported(cs) ? cs : "UTF-8";
	}

	private static String read(InputStream in, String charset) throws IOException {
		if (in == null) {
			return "";
		}
		// Closes the stream once it is read.
		try (in) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString(charset);
		}
	}

	/** name=value pairs, URL encoded in the charset and joined by '&' */
	public static String encode(Map<String, String> params, String charset) throws UnsupportedEncodingException {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Form encoding turns spaces into "+"; an empty map gives the empty string.
			b.append(b.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(e.getValue(), charset));
		}
		return b.toString();
	}

	/**
	 * Fills the {name} placeholders of a URI with the URL encoded values of the parameters.
	 * @return the URI
	 * @throws UnsupportedEncodingException for an unknown charset
	 * @throws URISyntaxException for an unknown or unclosed placeholder, or an invalid result
	 */
	public static String reformatParameterizedURIPath(String uri, Map<String, String> params, String charset)
			throws UnsupportedEncodingException, URISyntaxException {
		try {
			// isSupported throws IllegalArgumentException for a null or malformed name, so both
			// cases become UnsupportedEncodingException.
			if (!Charset.isSupported(charset)) {
				throw new UnsupportedEncodingException("Unknown charset " + charset);
			}
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException("Invalid charset " + charset);
		}
		StringBuilder b = new StringBuilder();
		int i = 0;
		for (int open; (open = uri.indexOf('{', i)) >= 0;) {
			// A placeholder runs to the first "}" after its "{", so "{a{b}" names "a{b" and fails
			// as unknown; a "}" with no "{" is copied as is.
			int close = uri.indexOf('}', open);
			if (close < 0) {
				throw new URISyntaxException(uri, "Unclosed path parameter", open);
			}
			String name = uri.substring(open + 1, close);
			String value = params.get(name);
			if (value == null) {
				throw new URISyntaxException(uri, "Unknown path parameter '" + name + "'", open);
			}
			// In a path "+" is a literal plus, so the form encoder's "+" becomes %20: "a b/c"
			// fills as "a%20b%2Fc".
			b.append(uri, i, open).append(URLEncoder.encode(value, charset).replace("+", "%20"));
			i = close + 1;
		}
		String result = b.append(uri.substring(i)).toString();
		// Built only to check the result, throwing URISyntaxException when invalid.
		new URI(result);
		return result;
	}
}
