package com.prilenia.article;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
