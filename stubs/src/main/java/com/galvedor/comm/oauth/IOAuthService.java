// Stand-in for the server framework: an OAuth service whose login page a browser dialog shows.
package com.galvedor.comm.oauth;

import com.galvedor.Size;

public interface IOAuthService {

	String getServiceName();

	/** The login page to load. */
	String getURL();

	/** Size hint for the login page, or null. */
	Size getApproximateSize();

	/** Ends the login (the user closed the window). */
	void dispose();
}
