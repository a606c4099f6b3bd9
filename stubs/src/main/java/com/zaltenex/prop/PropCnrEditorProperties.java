// Stand-in for the IDE host: the ordered property-sheet entries of a prop class.
package com.zaltenex.prop;

import com.galvedor.prop.Atom;

import java.util.ArrayList;
import java.util.List;

/** Entries are atoms or strings "atom", "atom=labelKey", "$descr=labelKey" (the DESCR atom), "$ref=labelKey" (REFERENCE). */
public class PropCnrEditorProperties {

	public record Entry(Atom atom, String labelKey) {
	}

	private final PropertyEditorSetup setup;
	private final List<Entry> entries = new ArrayList<>();

	public PropCnrEditorProperties(PropertyEditorSetup setup, Object[] list) {
		this.setup = setup;
		for (Object o : list) {
			String s = o.toString();
			int eq = s.indexOf('=');
			String name = eq < 0 ? s : s.substring(0, eq);
			String key = eq < 0 ? null : s.substring(eq + 1);
			Atom atom = switch (name) {
				case "$descr" -> Atom.DESCR;
				case "$ref" -> Atom.REFERENCE;
				default -> Atom.get(name);
			};
			entries.add(new Entry(atom, key));
		}
	}

	public PropertyEditorSetup getSetup() {
		return setup;
	}

	public List<Entry> getEntries() {
		return entries;
	}
}
