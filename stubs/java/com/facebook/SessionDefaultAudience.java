/*
 * Has only EVERYONE; the SDK's enum also has NONE, ONLY_ME and FRIENDS.
 */
package com.facebook;

/** Stand-in for Facebook SDK 3's SessionDefaultAudience. */
public enum SessionDefaultAudience {
	EVERYONE
}
