package taltafen.misc;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * String utility methods.
 */
public final class StringUtils {

	public static boolean checked = true;
	
	public static void swap(int[] a, int i, int j){
	 int T;
	 T = a[i];
	 a[i] = a[j];
	 a[j] = T;
	} 
 
	public static int[] splitDefault(String original) {
		return splitToInts(original, "_");
	}
	
	/**
	 * Converts a string to an integer array by use of a delimiter to
	 * separate the integer values in the string.
	 */
	public static int[] splitToInts(String original, String delimiter) {
		Vector v = splitToVector(original, delimiter);
		int[] values = new int[v.size()];
		for (int i = 0; i < v.size(); i++) {
			// Throws NumberFormatException on a non-numeric piece, including an empty one from
			// "1__2".
			values[i] = Integer.parseInt((String) v.elementAt(i));
		}
		return values;
	}

	/**
	 * Converts an original string into vector, splitting at the first character of the delimiter.
	 */
	public static java.util.Vector splitToVector(String original, String delimiter) {
		java.util.Vector elements = new java.util.Vector(20);
		// Null or empty input yields an empty vector, not one empty element.
		if (original == null || original.length() == 0) {
			return elements;
		}
		// Only the first delimiter character is used, so ";," splits on ';' alone.
		char separator = delimiter.charAt(0);
		StringBuffer currentString = new StringBuffer();
		for (int i = 0; i < original.length(); i++) {
			char current = original.charAt(i);
			if (current != separator) {
				currentString.append(current);
			} else {
				elements.addElement(currentString.toString());
				currentString = new StringBuffer();
			}
		}
		// The trailing piece is always added, so "a_b_" gives "a", "b", "".
		elements.addElement(currentString.toString());
		return elements;
	}

	/**
	 * Returns a single string consisting of a set of integers separated by underscores.
	 */
	public static String joinInts(int[] a) {
		return joinInts(a,'_');
	}
	
	/**
	 * Returns a single string consisting of a set of integers separated by the delimiter character.
	 */
	public static String joinInts(int[] a, char delimiter) {
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < a.length - 1; i++) {
			joined.append(a[i]).append(delimiter);
		}
		if (a.length > 0) {
			joined.append(a[a.length - 1]);
		}
		return joined.toString();
	}
	
	/**
	 * Returns a single string consisting of a set of strings separated by the delimiter string.
	 * Empty strings are replaced by a space, also in the given array.
	 */
	public static String joinStrings(String[] a, String delimiter) {
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			// Mutates the caller's array, and throws on a null element.
			if (a[i].equals("")) {
				a[i] = " ";
			}
			joined.append(a[i]).append(delimiter);
		}
		if (joined.length() > 0) {
			// Cuts the trailing delimiter: {"a","b"} with "," gives "a,b,", trimmed to "a,b".
			joined = removeRange(joined, joined.length() - delimiter.length(), delimiter.length());
		}
		return joined.toString();
	}

	/**
	 * Returns a vector consisting of the elements of the original array, in the same order.
	 */
	public static Vector toVector(Object[] array) {
		Vector vector = new Vector(array.length);
		for (int i = 0; i < array.length; i++) {
			vector.addElement(array[i]);
		}
		return vector;
	}

	/**
	 * Returns the contents of a vector of strings as a string array.
	 */
	public static String[] toStringArray(Vector vector) {
		String[] array = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++) {
			array[i] = (String) vector.elementAt(i);
		}
		return array;
	}

	/**
	 * Returns a string array containing the contents of the given string, tokenized
	 * along the given delimiters.
	 */
	public static String[] tokenize(String text, String delimiters) {
		java.util.Vector elements = new java.util.Vector(20);
		StringTokenizer st = new StringTokenizer(text, delimiters);
		while (st.hasMoreTokens()) {
			elements.addElement(st.nextToken());
		}
		// StringTokenizer drops empty trailing tokens; this restores one, but only when the text
		// ends with the whole delimiter string.
		if (text.endsWith(delimiters)) {
			elements.addElement("");
		}
		return toStringArray(elements);
	}

	/**
	 * Returns a string with all characters above 0xff represented as Unicode escapes.
	 */
	public static String escapeUnicode(String o) {
		if (o == null)
			return null;

		StringBuffer sb = new StringBuffer(o.length());
		for (int i = 0; i < o.length(); i++) {
			char ch = o.charAt(i);

			// handle unicode
			if (ch > 0xff) {
				String hex = Integer.toHexString(ch);
				sb.append("\\u");
				// Characters above 0xff always give at least three hex digits, so only the
				// three-digit case is padded.
				if (hex.length() == 2) {
					sb.append("00");
				} else if (hex.length() == 3) {
					sb.append("0");
				}
				sb.append(hex);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a string with all Unicode escapes represented as Unicode characters.
	 */
	public static String unescapeUnicode(String s) {
		if (s == null)
			return null;
		if (s.indexOf("\\u") == -1)
			return s;
		int start = 0;
		int end = 0;
		final char[] chars = s.toCharArray();
		int len = chars.length;
		StringBuffer sb = new StringBuffer(len);

		while (start < len) {
			// An escape cut short by the end of the string, or without four hex digits, as in the
			// path "D:\\units", is kept as it is.
			if (chars[start] == '\\' && start + 5 < len && chars[start + 1] == 'u'
					&& s.substring(start + 2, start + 6).matches("[0-9a-fA-F]{4}")) {
				if (start != end) {
					sb.append(chars, end, start - end);
				}

				char theChar = (char) Integer.parseInt(s.substring(start + 2, start + 6), 16);
				sb.append(theChar);
				start += 6;
				end = start;
			} else {
				start++;
			}
		}

		if (end != len) {
			sb.append(chars, end, len - end);
		}

		return sb.toString();
	}

	/**
	 * Returns a string with all characters above 0xff represented as HTML escapes.
	 */
	public static String escapeHtml(String o) {
		if (o == null)
			return null;

		StringBuffer sb = new StringBuffer(o.length());
		for (int i = 0; i < o.length(); i++) {
			char ch = o.charAt(i);

			// handle unicode
			if (ch > 0xff) {
				String hex = Integer.toHexString(ch);
				sb.append("&#x");
				if (hex.length() == 2) {
					sb.append("00");
				} else if (hex.length() == 3) {
					sb.append("0");
				}
				sb.append(hex);
				sb.append(";");
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a key for sorting: drops a leading "to ", lowercases the string if it
	 * starts with an uppercase letter, and replaces common accented letters by plain ones.
	 */
	public static String foldAccents(String m) {
		char[] c;
		if (m.length() == 0) {
			return m;
		}
		// Strip a leading "to " prefix, unless nothing follows it.
		if (m.startsWith("to ") && m.length() > 3) {
			m = m.substring(3);
		}
		// Codes 65 to 90 are 'A' to 'Z'; the whole string is lowercased only when its first
		// character is uppercase.
		if (m.charAt(0) > 64 && m.charAt(0) < 91) {
			m = m.toLowerCase();
		} else if (Character.isUpperCase(m.charAt(0))) {
			m = m.toLowerCase();
		}

		c = m.toCharArray();
		for (int i = 0; i < c.length; i++) {
			char currentChar = c[i];
			// Don't even try to do anything with letters that are already in ASCII.
			if (currentChar >= 128) {
				if (currentChar == 'á'
					|| currentChar == 'à'
					|| currentChar == 'â'
					|| currentChar == 'ä'
					|| currentChar == 'ã'
					|| currentChar == 'å') {
					c[i] = 'a';
				} else if (currentChar == 'ß') {
					// 'ß' is mapped to a single 's', not to "ss".
					c[i] = 's';
				} else if (currentChar == 'ç' || currentChar == 'č') {
					c[i] = 'c';
				} else if (currentChar == 'ď') {
					c[i] = 'd';
				} else if (
					currentChar == 'é'
						|| currentChar == 'è'
						|| currentChar == 'ê'
						|| currentChar == 'ë'
						|| currentChar == 'ě') {
					c[i] = 'e';
				} else if (
					currentChar == 'í' || currentChar == 'ì' || currentChar == 'î' || currentChar == 'ï') {
					c[i] = 'i';
				} else if (currentChar == 'ñ' || currentChar == 'ň') {
					c[i] = 'n';
				} else if (
					currentChar == 'ó'
						|| currentChar == 'ô'
						|| currentChar == 'ö'
						|| currentChar == 'õ'
						|| currentChar == 'ø') {
					c[i] = 'o';
				} else if (currentChar == 'ř') {
					c[i] = 'r';
				} else if (currentChar == 'š') {
					c[i] = 's';
				} else if (
					currentChar == 'ú' || currentChar == 'ù' || currentChar == 'û' || currentChar == 'ü' || currentChar == 'ů') {
					c[i] = 'u';
				} else if (currentChar == 'ý' || currentChar == 'ÿ') {
					c[i] = 'y';
				} else if (currentChar == 'ž') {
					c[i] = 'z';
				}
			}
		}
		return new String(c);
	}
	
	/**
	 * Returns a new buffer with the given range removed from the original.
	 */
	public static StringBuffer removeRange(StringBuffer original, int i, int rangeLength) {
		String temp = original.toString();
		StringBuffer result;
		// When the range ends the buffer, only the prefix is kept.
		if (original.length() - rangeLength == i) {
			result = new StringBuffer(temp.substring(0, i));
		} else {
			result = new StringBuffer(temp.substring(0, i) + temp.substring(i + rangeLength));
		}
		return result;
	}

	/**
	 * Polynomial hash of the string with base 31.
	 */
	private static int hash31(String s) {
		int k = 0;
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			int j = 1;
			// Builds 31 raised to the count of characters after i; int overflow wraps silently.
			for (w = 1; w < s.length() - i; w++) {
				j *= 31;
			}
			k += s.charAt(i) * j;
		}
		return k;
	}
	
	/** 
	 * Returns true if the hash of the given string, in either of two encodings,
	 * equals the given stored value. {@link #checked} is set to true when it does not.
	 */	
	public static final boolean isUnhashedMatch(String input, int hashedValue) {
		// The assignment stores the negated match result in checked before the if tests it.
		if (!(checked = ((hash31(input) << 1) + 13251 != hashedValue && (hash31(input) << 2) + 13254 != hashedValue))) {
			return true;
		} else {
			return false;
		}
	}
}
