/*
 * Holds the URL input parameters of a RESTful request as child props. It reaches the rest of the
 * definition by walking up the parent chain: the input props, the web service and, through the
 * input, its VirtualSpace.
 */
package com.galvedor.ws.prop.url;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.engine.IRequestContentEncoding;
import com.galvedor.ws.prop.RESTfulInputProps;
import com.galvedor.ws.prop.WebServiceProp;

/** URL encoded request content: query (GET, DELETE) or form body (POST, PUT) parameters. */
public class URLEncodedInput extends PropCnr implements IRequestContentEncoding {

	public URLEncodedInput() {
	}

	public URLEncodedInput(Atom atom) {
		super(atom);
	}

	public RESTfulInputProps getInput() {
		return getParent(RESTfulInputProps.class);
	}

	public WebServiceProp getWebServiceProp() {
		return getParent(WebServiceProp.class);
	}

	public VirtualSpace getVirtualSpace() {
		// Gives null when there is no RESTfulInputProps ancestor, so a detached encoding has no
		// VirtualSpace instead of throwing.
		RESTfulInputProps input = getInput();
		return input == null ? null : input.getVirtualSpace();
	}

	public URLInputParameter[] getInputParameters() {
		return (URLInputParameter[]) getProps(URLInputParameter.class);
	}

	@Override
	public URLEncodedInput clone() {
		try {
			return (URLEncodedInput) super.clone();
		} catch (CloneNotSupportedException e) {
			// The checked exception is rethrown unchecked so that callers of clone need not handle
			// it.
			throw new IllegalStateException(e);
		}
	}
}
