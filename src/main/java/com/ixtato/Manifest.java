/*
 * Holds permission name strings: the platform camera permission and an app-specific push-message
 * permission.
 */
package com.ixtato;

public final class Manifest {
    public final static class permission {
        public final static String CAMERA = "android.permission.CAMERA";
        public final static String JPUSH_MESSAGE = "com.ixtato.permission.JPUSH_MESSAGE";
    }
}
