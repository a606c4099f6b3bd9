package com.zaltenex.ws.editor;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.ws.prop.EditorOutputProps;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VSComponent;
import com.galvedor.ws.api.IReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;

import java.util.List;
import java.util.Map;

/**
 * Editor-side reply processor. It decides whether a sample reply suits a new processor and seeds
 * the reply identifications in the output properties. It also applies a reply to VirtualSpace
 * components, collecting per-component failures in the given error map rather than stopping.
 */
public interface IEditorReplyProcessor extends IReplyProcessor {

	/**
	 * @return <code>true</code> if the specified reply content can be used for
	 *         creating a new processor, or <code>false</code> otherwise.
	 */
	boolean couldBecomeProcessor(IReplyContent replyContent);

	/**
	 * Insert the apropriate reply identification(s) in the specified output
	 * properties.
	 * 
	 * @return the reply identification container created.
	 */
	PropCnr createFirstProcessorIdentification(EditorOutputProps outputProps,
			IReplyContent replyContent);

	DesignerProp setReply(IReplyContent replyContent);

	/**
	 * @return a short description of the reply processor usage.
	 */
	String getDescription();

	/**
	 * Process the reply.
	 * 
	 * @param editor
	 *            The web service editor that specified this processor.
	 * @param outputProps
	 *            the output properties.
	 * @param reset
	 *            the reset flag.
	 * @param replyComponents
	 *            the reply components for this reply content.
	 * @param processingErrors
	 *            processing errors for components that could not be updated.
	 * @return <code>true</code> if the update was made, or <code>false</code>
	 *         otherwise.
	 */
	boolean processReply(WebServiceEditor editor, EditorOutputProps outputProps,
			boolean reset, List<VSComponent> replyComponents,
			Map<VSComponent, Throwable> processingErrors);

}
