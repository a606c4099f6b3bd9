package com.galvedor.ws.engine;

import java.util.List;
import java.util.Map;

/** A reply with its HTTP status line and headers. */
public abstract class HTTPReply implements IReplyContent {

	private String statusLine;
	private Map<String, List<String>> headers;
	protected String body;

	/** Sets what the server sent: status line, headers (null key = status line) and body text */
	public void setHTTP(String statusLine, Map<String, List<String>> headers, String body) {
		this.statusLine = statusLine;
		this.headers = headers;
		this.body = body;
	}

	@Override
	public String formatHTTPReply() {
		if (statusLine == null) {
			return null;
		}
		StringBuilder b = new StringBuilder(statusLine);
		if (headers != null) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				if (e.getKey() != null) {
					for (String v : e.getValue()) {
						b.append('\n').append(e.getKey()).append(": ").append(v);
					}
				}
			}
		}
		return b.toString();
	}
}
