// Stand-in for the GPU's OpenGL ES 2.0: adds to Robolectric's ShadowGLES20 the calls libGDX makes that
// it lacks. Shaders compile and link, and the driver names no extensions.
package com.garronex.host;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGdxGLES20 extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Writes 1 whatever pname is asked; a real driver answers each query for that shader.
        params.put(params.position(), 1);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }
}
