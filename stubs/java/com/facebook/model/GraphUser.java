/*
 * Has only an id and a name; the SDK's GraphUser extends GraphObject and has more getters.
 */
package com.facebook.model;

/** Stand-in for Facebook SDK 3's GraphUser: the user that the stand-in Request answers with. */
public interface GraphUser {
	String getId();

	String getName();
}
