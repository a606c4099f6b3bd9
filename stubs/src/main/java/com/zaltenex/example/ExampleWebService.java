// Stand-in for a remote web service: a small JSON service on 127.0.0.1 for trying the connector.
package com.zaltenex.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers every path with JSON computed from the request, except:
 * {@code /text} (text/plain), {@code /status/<code>} (that HTTP status) and {@code /delay/<ms>} (JSON after a pause).
 * Port: the first argument of {@link #main}, else the system property {@code example.port}, else 8787.
 */
public class ExampleWebService {

	public static final int DEFAULT_PORT = 8787;

	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("example.port", DEFAULT_PORT);
		ExampleWebService service = new ExampleWebService();
		service.start(port);
		System.out.println("Example web service on http://127.0.0.1:" + service.getPort() + "/");
	}

	/** Starts on the port (0: any free port) and returns the port. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return getPort();
	}

	public synchronized int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		Map<String, String> form = parse("POST".equals(method) || "PUT".equals(method)
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null);
		try {
			if (path.equals("/text")) {
				reply(ex, 200, "text/plain", method + " " + path + " " + query + " " + form);
				return;
			}
			if (path.startsWith("/status/")) {
				int code = Integer.parseInt(path.substring(8));
				reply(ex, code, "application/json", "{\"status\":" + code + ",\"error\":\"Status " + code + " requested\"}");
				return;
			}
			if (path.startsWith("/delay/"))
				Thread.sleep(Long.parseLong(path.substring(7)));
		} catch (NumberFormatException | InterruptedException e) {
			reply(ex, 400, "text/plain", "Bad request: " + e);
			return;
		}
		String name = form.getOrDefault("name", query.getOrDefault("name", "world"));
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, String> e : query.entrySet())
			params.append(params.length() > 0 ? "," : "").append(param(e, "query"));
		for (Map.Entry<String, String> e : form.entrySet())
			params.append(params.length() > 0 ? "," : "").append(param(e, "form"));
		String json = "{\"method\":" + quote(method) + ",\"path\":" + quote(path)
				+ ",\"greeting\":" + quote("Hello " + name) + ",\"length\":" + name.length()
				+ ",\"ok\":true,\"none\":null,\"query\":" + object(query) + ",\"form\":" + object(form)
				+ ",\"parameters\":[" + params + "]}";
		reply(ex, 200, "application/json", json);
	}

	private static String param(Map.Entry<String, String> e, String source) {
		return "{\"name\":" + quote(e.getKey()) + ",\"value\":" + quote(e.getValue()) + ",\"source\":" + quote(source) + "}";
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> map = new LinkedHashMap<>();
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static String object(Map<String, String> map) {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, String> e : map.entrySet())
			b.append(b.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		return b.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}
}
