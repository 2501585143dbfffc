package com.pelmeria.android.util;

import java.lang.reflect.Array;

/**
 * Builds hash codes field by field: start with a seed (23), then fold each field in with
 * <code>hash(result, field)</code>. Equal field values in the same order give equal hashes.
 */
public final class HashCodeUtil {

	private static final int PRIME = 37;

	private HashCodeUtil() {
	}

	public static int hash(int seed, boolean value) {
		return firstTerm(seed) + (value ? 1 : 0);
	}

	public static int hash(int seed, char value) {
		return firstTerm(seed) + (int) value;
	}

	public static int hash(int seed, int value) {
		return firstTerm(seed) + value;
	}

	public static int hash(int seed, long value) {
		return firstTerm(seed) + (int) (value ^ (value >>> 32));
	}

	public static int hash(int seed, float value) {
		return hash(seed, Float.floatToIntBits(value));
	}

	public static int hash(int seed, double value) {
		return hash(seed, Double.doubleToLongBits(value));
	}

	/**
	 * Null counts as 0. Arrays, also of primitives and nested arrays, are hashed element by element,
	 * so two arrays with equal contents hash alike.
	 */
	public static int hash(int seed, Object value) {
		int result = seed;
		if (value == null) {
			result = hash(result, 0);
		} else if (!value.getClass().isArray()) {
			result = hash(result, value.hashCode());
		} else {
			int length = Array.getLength(value);
			for (int i = 0; i < length; i++) {
				result = hash(result, Array.get(value, i));
			}
		}
		return result;
	}

	private static int firstTerm(int seed) {
		return PRIME * seed;
	}
}
