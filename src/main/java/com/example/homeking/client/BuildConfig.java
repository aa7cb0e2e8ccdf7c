package com.example.homeking.client;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
