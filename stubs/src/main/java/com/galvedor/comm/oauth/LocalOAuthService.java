// Stand-in for the server framework: an OAuth service serving a small login page on 127.0.0.1.
package com.galvedor.comm.oauth;

import com.galvedor.Size;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Serves GET /login (a login form) and POST /login (a "signed in" page) on 127.0.0.1, port from the
 * system property {@code oauth.port} (default 0: any free port).
 */
public class LocalOAuthService implements IOAuthService {

	private final String name;
	private final Size size;
	private HttpServer server;
	private final String url;
	private volatile String user;

	public LocalOAuthService(String name, Size size) throws IOException {
		this.name = name;
		this.size = size;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("oauth.port", 0)), 0);
		server.createContext("/login", this::login);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
	}

	private void login(HttpExchange ex) throws IOException {
		String body;
		if ("POST".equals(ex.getRequestMethod())) {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&"))
				if (pair.startsWith("user="))
					user = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			body = "<h3>Signed in to " + name + " as " + escape(user) + "</h3>";
		} else {
			body = "<h3>Sign in to " + name + "</h3><form method='post' action='/login'>"
					+ "<p>User <input name='user'></p><p>Password <input name='password' type='password'></p>"
					+ "<p><input type='submit' value='Sign in'></p></form>";
		}
		byte[] bytes = ("<html><head><title>" + name + " login</title></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String getServiceName() {
		return name;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public Size getApproximateSize() {
		return size;
	}

	/** The user name posted by the login form, or null. */
	public String getUser() {
		return user;
	}

	public boolean isDisposed() {
		return server == null;
	}

	@Override
	public synchronized void dispose() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
