// Stand-in for the server framework: collects the findings of a verification over a prop tree.
package com.galvedor.prop;

import java.util.ArrayList;
import java.util.List;

public class PropVerification {

	private final List<PropVerificationError> errors = new ArrayList<>();

	public void add(PropVerificationError error) {
		errors.add(error);
	}

	public List<PropVerificationError> getErrors() {
		return errors;
	}

	/** Runs every verify rule below and including root */
	public static PropVerification verify(GProp<?> root) {
		PropVerification v = new PropVerification();
		walk(root, v);
		return v;
	}

	private static void walk(GProp<?> prop, PropVerification v) {
		if (prop.verify(v) && prop instanceof PropCnr) {
			for (GProp<?> child : ((PropCnr) prop).getProps()) {
				walk(child, v);
			}
		}
	}
}
