// Stand-in for the server framework: one finding of a verification.
package com.galvedor.prop;

public class PropVerificationError {

	public enum Severity {
		WARNING, ERROR
	}

	private final String code, title, message;
	private final Severity severity;
	private final GProp<?> prop;
	private final Atom atom;

	public PropVerificationError(String code, Severity severity, String title, GProp<?> prop, String message,
			String... quickFixes) {
		this(code, severity, title, prop, null, message);
	}

	public PropVerificationError(GProp<?> prop, Atom atom, Severity severity, String title, String message) {
		this(null, severity, title, prop, atom, message);
	}

	private PropVerificationError(String code, Severity severity, String title, GProp<?> prop, Atom atom,
			String message) {
		this.code = code;
		this.severity = severity;
		this.title = title;
		this.prop = prop;
		this.atom = atom;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public Severity getSeverity() {
		return severity;
	}

	public String getTitle() {
		return title;
	}

	public GProp<?> getProp() {
		return prop;
	}

	public Atom getAtom() {
		return atom;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return severity + " " + title + ": " + message;
	}
}
