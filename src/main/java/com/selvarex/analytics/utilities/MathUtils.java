package com.selvarex.analytics.utilities;

import java.util.Random;

/**
 * Contains methods for common math operations
 * 
 */
public class MathUtils
{
	/**
	 * Both ends are inclusive. For -600000..600000 the bound is 1,200,001, and bounds must not be
	 * below start.
	 */
	public static long generateRandomNumberFromRange(long start, long bounds)
	{
		return nextLong(new Random(), bounds - start + 1L) + start;
	}
	
	// Returns a uniformly distributed long in [0, bound), rejecting values that would bias the modulo
	private static long nextLong(Random rand, long bound)
	{
		long bits;
		long randNum;

		do
		{
			bits = rand.nextLong();
			// Shifting left and then unsigned right clears the sign bit, leaving a value in [0,
			// Long.MAX_VALUE].
			bits = bits << 1;
			bits = bits >>> 1;

			randNum = bits % bound;

		}
		while ((bits - randNum + (bound - 1)) < 0);

		return randNum;
	}
}
