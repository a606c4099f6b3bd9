package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.engine.RESTfulRequest;

/** A web service definition: the request (INPUT) and the reply handling (OUTPUT). */
public class WebServiceProp extends PropCnr {

	public WebServiceProp() {
	}

	public WebServiceProp(Atom atom) {
		super(atom);
	}

	public AbstractInputProps getInput() {
		return (AbstractInputProps) getProp(Atom.INPUT, AbstractInputProps.class);
	}

	/** The OUTPUT child, made by {@link #createOutput()} when missing */
	public OutputProps getOutput() {
		OutputProps out = (OutputProps) getProp(Atom.OUTPUT, OutputProps.class);
		if (out == null) {
			out = createOutput();
			addProp2(out);
		}
		return out;
	}

	protected OutputProps createOutput() {
		return new OutputProps(Atom.OUTPUT);
	}

	/**
	 * Runs the request.
	 * @param context unused, may be null
	 * @param real false only checks that the request can be built; true sends it
	 * @return the reply, or null when not real
	 * @throws Exception when the request cannot be built or fails
	 */
	public IReplyContent doExecute(Object context, boolean real) throws Exception {
		RESTfulRequest request = RESTfulRequest.build(this);
		return real ? request.send() : null;
	}

	@Override
	public WebServiceProp clone() {
		try {
			return (WebServiceProp) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
