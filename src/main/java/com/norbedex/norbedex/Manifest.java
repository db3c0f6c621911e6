/*
 * Holds the cross-user interaction permission name as a string constant.
 */
package com.norbedex.norbedex;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
