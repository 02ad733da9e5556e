package com.zalsaza.live.gpuimage.adapter;

public class GlUtil {
    /**
     * A location of -1 means the shader has no such attribute or uniform.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }
}
