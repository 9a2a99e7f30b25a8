package com.fenvedex.code.water.effects;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
