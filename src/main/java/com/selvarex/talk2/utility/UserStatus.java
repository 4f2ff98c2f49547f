/*
 * Enum of four named user states with no attached values or behaviour.
 */
package com.selvarex.talk2.utility;

public enum UserStatus {
	FREE,
	ACTIVE,
	SUSPENDED,
	DORMANT,
}
