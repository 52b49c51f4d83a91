// Stands in for the app's HTTP server (the real one can't be had): a small JSON writer and reader
// for the stand-in, written by hand because it uses the JDK only.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON values are Map (object, key order kept), List, String, Number, Boolean and null. */
final class Json {
	private Json() {
	}

	/** A new object; put(..) calls chain. */
	static Obj obj() {
		return new Obj();
	}

	static final class Obj extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		Obj with(String key, Object value) {
			put(key, value);
			return this;
		}

		@Override
		public String toString() {
			return write(this);
		}
	}

	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			quote(sb, (String) v);
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				sb.append((long) d);
			else
				sb.append(d);
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Iterable) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Iterable<?>) v) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '/': sb.append("\\/"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Parses JSON text; throws IllegalArgumentException on bad input. */
	static Object parse(String text) {
		Reader r = new Reader(text);
		r.space();
		Object v = r.value();
		r.space();
		if (r.pos != text.length())
			throw r.error("trailing text");
		return v;
	}

	/** Parses a JSON object, or returns null when the text is missing or not an object. */
	static Map<String, Object> parseObject(String text) {
		if (text == null)
			return null;
		try {
			Object v = parse(text);
			if (v instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) v;
				return m;
			}
		} catch (IllegalArgumentException e) {
			// not JSON
		}
		return null;
	}

	private static final class Reader {
		final String s;
		int pos;

		Reader(String s) {
			this.s = s;
		}

		IllegalArgumentException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + pos);
		}

		void space() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		char next() {
			if (pos >= s.length())
				throw error("unexpected end");
			return s.charAt(pos++);
		}

		Object value() {
			if (pos >= s.length())
				throw error("unexpected end");
			char c = s.charAt(pos);
			if (c == '{')
				return object();
			if (c == '[')
				return array();
			if (c == '"')
				return string();
			if (s.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			return number();
		}

		Map<String, Object> object() {
			Obj m = new Obj();
			pos++;
			space();
			if (pos < s.length() && s.charAt(pos) == '}') {
				pos++;
				return m;
			}
			while (true) {
				space();
				if (pos >= s.length() || s.charAt(pos) != '"')
					throw error("key expected");
				String key = string();
				space();
				if (next() != ':')
					throw error("':' expected");
				space();
				m.put(key, value());
				space();
				char c = next();
				if (c == '}')
					return m;
				if (c != ',')
					throw error("',' expected");
			}
		}

		List<Object> array() {
			List<Object> l = new ArrayList<>();
			pos++;
			space();
			if (pos < s.length() && s.charAt(pos) == ']') {
				pos++;
				return l;
			}
			while (true) {
				space();
				l.add(value());
				space();
				char c = next();
				if (c == ']')
					return l;
				if (c != ',')
					throw error("',' expected");
			}
		}

		String string() {
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true) {
				char c = next();
				if (c == '"')
					return sb.toString();
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				c = next();
				switch (c) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					if (pos + 4 > s.length())
						throw error("bad \\u escape");
					sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(c);
				}
			}
		}

		Number number() {
			int start = pos;
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0)
				pos++;
			String t = s.substring(start, pos);
			if (t.isEmpty())
				throw error("value expected");
			try {
				if (t.indexOf('.') < 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0)
					return Long.parseLong(t);
				return Double.parseDouble(t);
			} catch (NumberFormatException e) {
				throw error("bad number");
			}
		}
	}

	// ---- reading helpers for parsed objects (org.json-like leniency: numbers may come as strings)

	static String str(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? null : (v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue()))
				? String.valueOf(((Number) v).longValue()) : String.valueOf(v);
	}

	/** An int value (a number or a digit string), or def when missing or not a number. */
	static long num(Map<String, Object> m, String key, long def) {
		Object v = m == null ? null : m.get(key);
		if (v instanceof Number)
			return ((Number) v).longValue();
		if (v instanceof String) {
			try {
				return Long.parseLong(((String) v).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}
}
