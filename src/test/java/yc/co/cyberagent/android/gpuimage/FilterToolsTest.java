/*
 * Builds the beauty filter through GPUImageFilterTools, sizes it, adjusts it and draws one frame,
 * then checks that destroy frees its output texture.
 */
package yc.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.GLES20;

import com.yy.ent.mobile.live.GPUImageFilterTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The live show's beauty filter, as GPUImageFilterTools makes it: set up, sized and drawn (GL
 * runs as Robolectric gives it), with its adjuster taking effect on the next draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterToolsTest {

    private static FloatBuffer quad() {
        // Four x, y pairs make 8 floats of 4 bytes each, in a direct buffer in native order, the
        // form GL reads vertex arrays from.
        FloatBuffer b = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The corners span the whole clip space; position(0) rewinds after the put, so reading
        // starts at the first vertex.
        b.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
        return b;
    }

    @Test
    public void beautyFilterIsCreatedAndApplied() {
        Application app = RuntimeEnvironment.getApplication();
        ImageFilter filter = GPUImageFilterTools.createFilterForType(app, GPUImageFilterTools.FilterType.BEAUTY);
        assertTrue(filter instanceof BeautyFilter);

        filter.init();
        filter.onInputSizeChanged(720, 1280);
        filter.onOutputSizeChanged(720, 1280);
        assertTrue(filter.isInitialized());
        assertNotEquals(0, filter.getOutputTexture());

        GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        assertTrue(adjuster.canAdjust());
        adjuster.adjust(50);
        // Separate quads serve as vertex positions and texture coordinates, drawing from texture
        // id 1.
        filter.onDraw(1, quad(), quad(), GLES20.GL_TEXTURE_2D, new float[16]);
        filter.destroy();
        assertEquals(0, filter.getOutputTexture());
    }
}
