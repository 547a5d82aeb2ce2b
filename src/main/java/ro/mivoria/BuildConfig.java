package ro.mivoria;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
