package com.lansaria.app;

/** The build's constants; the app's files read none of them yet. */
public final class BuildConfig {
}
