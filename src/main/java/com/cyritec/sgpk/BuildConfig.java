package com.cyritec.sgpk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
