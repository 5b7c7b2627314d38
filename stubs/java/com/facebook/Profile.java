// Stand-in for Facebook's profile of the signed-in user.
package com.facebook;

public class Profile {
	private static Profile current;

	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public static synchronized Profile getCurrentProfile() {
		return current;
	}

	public static synchronized void setCurrentProfile(Profile profile) {
		current = profile;
	}

	public String getName() {
		return name;
	}
}
