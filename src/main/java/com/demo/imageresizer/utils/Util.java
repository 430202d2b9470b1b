package com.demo.imageresizer.utils;

public class Util {

    /**
     * How far timeMs is into totalMs, in whole percent; for example 3000 of 12000 gives 25.
     */
    public static int getProgressPercentage(int timeMs, int totalMs) {
        return (int) (timeMs * 100f / totalMs);
    }
}
