package com.galvedor.ws.engine;

/** The content of a web service reply. */
public interface IReplyContent {

	/** "JSON", "Text" or "HTML" */
	String getDescription();

	/** The HTTP status line and headers, or null when not known */
	String formatHTTPReply();

	/** The body, pretty printed when formatted and {@link #canFormat()} */
	String getRawOutput(boolean formatted);

	boolean canFormat();
}
