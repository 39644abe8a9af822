/*
 * Holds two permission name strings as constants: one platform permission and one app-scoped
 * push-message permission.
 */
package com.quavebex.app;

public final class Manifest {

    public static final class permission {

        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE = "com.quavebex.app.permission.JPUSH_MESSAGE";
    }
}
