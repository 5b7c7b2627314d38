package com.renvorix.gplay.kowsea;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
