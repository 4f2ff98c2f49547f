package com.selvarex.analytics.utilities;

import java.util.UUID;

/**
 * Contains methods for string generation
 * 
 */
public class StringUtils
{
	/** A new session key; random, so no two sessions share one (sessions_table.utmb is UNIQUE). */
	public static String generateUTMB()
	{
		return UUID.randomUUID().toString();
	}
}
