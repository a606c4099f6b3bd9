/*
 * Holds a plain text or HTML reply body exactly as received; it cannot be pretty printed.
 */
package com.galvedor.ws.engine;

/** A plain text or HTML reply. */
public class TextReply extends HTTPReply {

	private final boolean html;

	public TextReply(String text, boolean html) {
		this.body = text;
		this.html = html;
	}

	@Override
	public String getDescription() {
		return html ? "HTML" : "Text";
	}

	@Override
	public String getRawOutput(boolean formatted) {
		// Formatted and raw output are the same text.
		return body;
	}

	@Override
	public boolean canFormat() {
		return false;
	}
}
