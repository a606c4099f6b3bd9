// Stand-in for the server framework: a typed value (of a VirtualSpace field, a null replacement...).
package com.galvedor;

public class Value {

	/** Value types; the constant names are the type names */
	public enum Type {
		String, Boolean, Integer, Double;

		/** The type's default value */
		public Value createDefault() {
			return new Value(this, this == String ? "" : this == Boolean ? java.lang.Boolean.FALSE
					: this == Integer ? (Object) 0 : (Object) 0.0);
		}

		/** Parses a text of this type */
		public Object parse(java.lang.String text) {
			switch (this) {
				case Boolean:
					if (!"true".equalsIgnoreCase(text.trim()) && !"false".equalsIgnoreCase(text.trim())) {
						throw new IllegalArgumentException("Not a boolean: " + text);
					}
					return java.lang.Boolean.valueOf(text.trim());
				case Integer:
					return java.lang.Integer.valueOf(text.trim());
				case Double:
					return java.lang.Double.valueOf(text.trim());
				default:
					return text;
			}
		}
	}

	private final Type type;
	private final Object value;

	public Value(Type type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Type getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/** Parses text of a type; the last two arguments (format options) may be null */
	public static Value parseValue(java.lang.String text, Type type, Object format, Object locale) throws Exception {
		return new Value(type, type.parse(text));
	}

	/** "Type:value" */
	public java.lang.String toStringWithType() {
		return type + ":" + value;
	}

	public static Value fromStringWithType(java.lang.String text) {
		int i = text.indexOf(':');
		Type type = Type.valueOf(text.substring(0, i));
		return new Value(type, type.parse(text.substring(i + 1)));
	}

	@Override
	public java.lang.String toString() {
		return java.lang.String.valueOf(value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Value v && v.type == type && java.util.Objects.equals(v.value, value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type, value);
	}
}
