/*
 * Holds the app's custom permission name for JPush messages.
 */
package com.example.homeking.client;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.example.homeking.client.permission.JPUSH_MESSAGE";
    }
}
