package com.daldario.testvidoeanim;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
