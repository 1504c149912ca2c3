package com.obvomex.ObvoMex;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.obvomex.RevoltSummit";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "makemojioffBuilder_generated_app";
    public static final String FLAVOR_default = "builder_generated_app";
    public static final String FLAVOR_mm = "makemojioff";
    public static final int VERSION_CODE = 1916;
    public static final String VERSION_NAME = "1916";
}
