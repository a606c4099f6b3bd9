// Stand-in for the server framework: interned property names.
package com.galvedor.prop;

import java.util.concurrent.ConcurrentHashMap;

public final class Atom {

	private static final ConcurrentHashMap<String, Atom> atoms = new ConcurrentHashMap<>();

	public static final Atom DESCR = get("DESCR"), NAME = get("NAME"), ID = get("ID"), REFERENCE = get("REFERENCE"),
			VALUE = get("VALUE"), NULL = get("NULL"), CLASS = get("CLASS"), ENCODING = get("ENCODING"),
			IGNORE = get("IGNORE"), VIRTUALSPACE = get("VIRTUALSPACE"), URI = get("URI"), METHOD = get("METHOD"),
			OVERRIDE_METHOD = get("OVERRIDE_METHOD"), READ_TIMEOUT = get("READ_TIMEOUT"),
			DATA_CONTAINER = get("DATA_CONTAINER"), INPUT = get("INPUT"), OUTPUT = get("OUTPUT"), TYPE = get("TYPE"),
			SETTINGS = get("SETTINGS");

	private final String name;

	private Atom(String name) {
		this.name = name;
	}

	public static Atom get(String name) {
		return atoms.computeIfAbsent(name, Atom::new);
	}

	public String getAtomName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Makes a valid atom name: letters, digits and '_' are kept, other characters dropped.
	 * @param allowLeadingDigit false prefixes a leading digit with '_'
	 */
	public static String createValidName(String s, boolean allowLeadingDigit) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == '_') {
				b.append(c);
			}
		}
		if (!allowLeadingDigit && b.length() > 0 && Character.isDigit(b.charAt(0))) {
			b.insert(0, '_');
		}
		return b.toString();
	}
}
