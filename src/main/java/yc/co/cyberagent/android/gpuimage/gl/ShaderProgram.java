/*
 * Holds the id of a linked GL program and caches name lookups against it. linkProgram rebuilds the
 * program through GlErrorChecker.loadProgram and empties the cache, use makes the program current,
 * and getLocation resolves each name once per link. Every call needs the GL thread, and
 * linkProgram must come first, because programId starts at 0.
 */
package yc.co.cyberagent.android.gpuimage.gl;

import android.opengl.GLES20;

import yc.co.cyberagent.android.gpuimage.GlErrorChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * A GL program built from a vertex and a fragment shader; its attribute and uniform locations are
 * looked up by name once and kept.
 */
public class ShaderProgram {
    private String vertexShader;
    private String fragmentShader;
    private int programId;
    private final Map<String, Integer> locations = new HashMap<String, Integer>();

    public ShaderProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Compiles and links the given sources (on the GL thread); returns the program, 0 on failure.
     */
    public int linkProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        // Emptied because locations found in the old program need not hold for the new one.
        locations.clear();
        programId = GlErrorChecker.loadProgram(vertexShader, fragmentShader);
        return programId;
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * The attribute of that name, else the uniform; -1 when the program has neither.
     */
    public int getLocation(String name) {
        Integer location = locations.get(name);
        if (location == null) {
            location = GLES20.glGetAttribLocation(programId, name);
            if (location < 0) {
                location = GLES20.glGetUniformLocation(programId, name);
            }
            // Misses are cached too, so a name the program lacks is queried once and -1 is
            // returned from then on.
            locations.put(name, location);
        }
        return location;
    }
}
