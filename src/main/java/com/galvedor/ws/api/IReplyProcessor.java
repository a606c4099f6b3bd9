package com.galvedor.ws.api;

import com.galvedor.prop.PropException;
import com.galvedor.prop.vs.VSComponent;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.prop.OutputProps;
import com.zaltenex.editor.complex.ComplexOperation;

import java.util.List;
import java.util.Map;

/** A processor of web service replies: maps a reply through the output variables into VirtualSpace components. */
public interface IReplyProcessor {

	/**
	 * Processes a reply.
	 * @param context unused, may be null
	 * @param populate false for a dry run: true only if the reply holds every output variable; true to set the
	 *            VirtualSpace components
	 * @param operation records the changes when populating (null sets them directly)
	 * @param components receives the components set (may be null)
	 * @param errors receives the failure of each component that could not be set (may be null)
	 */
	boolean processReply(Object context, OutputProps output, IReplyContent reply, boolean populate,
			ComplexOperation operation, List<VSComponent> components, Map<VSComponent, Throwable> errors)
			throws PropException;
}
