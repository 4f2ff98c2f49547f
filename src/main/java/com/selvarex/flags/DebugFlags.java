/*
 * Holds one public, mutable static switch that starts as true.
 */
package com.selvarex.flags;

public final class DebugFlags {
	public static boolean enabled = true;
}
