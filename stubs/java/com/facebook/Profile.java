/*
 * Stand-in for the Facebook SDK's Profile (not served): getCurrentProfile() the profile of the
 * local sign-in, getName() its name.
 */
package com.facebook;

public class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    static synchronized void setCurrent(Profile profile) {
        current = profile;
    }

    public String getName() {
        return name;
    }
}
