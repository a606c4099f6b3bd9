package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.api.IReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply part of a web service definition: output variables, reply processors, target VirtualSpace, reply
 * charset (ENCODING), accept flags ("acceptJSON"...), reply processor class.
 */
public class OutputProps extends PropCnr {

	public OutputProps() {
	}

	public OutputProps(Atom atom) {
		super(atom);
	}

	/** The output variables (made by {@link #createOutputVariables()} when missing) */
	public OutputVariables getOutputVariables() {
		OutputVariables v = (OutputVariables) getProp(Atom.OUTPUT, OutputVariables.class);
		if (v == null) {
			v = createOutputVariables();
			addProp2(v);
		}
		return v;
	}

	protected OutputVariables createOutputVariables() {
		return new OutputVariables(Atom.OUTPUT);
	}

	public VSParticipant getTargetVirtualSpaceParticipant() {
		return PropRefs.get(this, Atom.VIRTUALSPACE, VSParticipant.class);
	}

	public VirtualSpace getVirtualSpace() {
		VSParticipant p = getTargetVirtualSpaceParticipant();
		return p == null ? null : p.getTargetReference();
	}

	public ClassReference getClassReference() {
		return PropRefs.get(this, Atom.CLASS, ClassReference.class);
	}

	/** The charset of replies without one (ENCODING, UTF-8 by default) */
	public String getEncoding() {
		String s = getString(Atom.ENCODING, null);
		return s == null || s.trim().isEmpty() ? "UTF-8" : s.trim();
	}

	/** An accept flag: "acceptPlain", "acceptHTML", "acceptJSON", "acceptXML" */
	public boolean isAccepting(String flag) {
		return getBool(Atom.get(flag), false);
	}

	/** The first processor whose dry run takes the reply, or null */
	public IReplyProcessor getMatchingProcessor(IReplyContent reply) {
		List<IReplyProcessor> list = getMatchingProcessors(reply);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The processors whose dry run takes the reply */
	public List<IReplyProcessor> getMatchingProcessors(IReplyContent reply) {
		List<IReplyProcessor> list = new ArrayList<>();
		for (GProp<?> p : getProps()) {
			try {
				if (p instanceof IReplyProcessor rp && rp.processReply(null, this, reply, false, null, null, null)) {
					list.add(rp);
				}
			} catch (PropException e) {
				// no match
			}
		}
		return list;
	}

	@Override
	public OutputProps clone() {
		try {
			return (OutputProps) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
