package com.fn.kacha.tools;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * Asks the VM to collect garbage and run pending finalizers, after big bitmaps were dropped.
     */
    public static void tryToReleaseMemory() {
        Runtime.getRuntime().gc();
        System.runFinalization();
    }
}
