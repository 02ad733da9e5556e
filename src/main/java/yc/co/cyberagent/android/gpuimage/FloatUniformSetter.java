/*
 * Queued task that sets one float uniform with glUniform1f when run on the GL thread, applying to
 * whichever program is current then.
 */
package yc.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

final class FloatUniformSetter implements Runnable {
    final ImageFilter owner;
    final int location;
    final float value;

    FloatUniformSetter(ImageFilter owner, int location, float value) {
        this.owner = owner;
        this.location = location;
        this.value = value;

    }

    @Override
    public final void run() {
        GLES20.glUniform1f(location, value);
    }
}
