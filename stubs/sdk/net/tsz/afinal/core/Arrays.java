// Stand-in for the afinal library: its array helper.
package net.tsz.afinal.core;

public class Arrays {
	/** "[a, b]", as java.util.Arrays renders it. */
	public static String toString(Object[] array) {
		return java.util.Arrays.toString(array);
	}
}
