package com.dornezo.reporter;

public final class BuildConfig {
    
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
