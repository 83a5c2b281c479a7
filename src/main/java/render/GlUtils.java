/*
 * Wraps GLES20 calls for shader programs, textures and error reporting. Failures are logged under
 * one tag instead of thrown, so callers must test the returned id against 0. createProgram
 * compiles both shaders through loadShader and then links them. loadTexture and frame-buffer code
 * rely on setTextureParameters acting on whatever texture is bound at that moment.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/* GLES20 helpers; the GL calls must run on the GL thread */
public class GlUtils {
    private static final String TAG = "GlUtils";

    /* logs a pending EGL or GL error after op */
    public static void checkEglError(String op) {
        // eglGetError returns the last EGL error of this thread and resets it to success.
        int egl = EGL14.eglGetError();
        if (egl != EGL14.EGL_SUCCESS) {
            Log.e(TAG, op + ": EGL error " + GLUtils.getEGLErrorString(egl));
        }
        // glGetError returns one flag per call, so the loop drains every pending flag; otherwise
        // leftovers would be blamed on a later op.
        for (int gl = GLES20.glGetError(); gl != GLES20.GL_NO_ERROR; gl = GLES20.glGetError()) {
            Log.e(TAG, op + ": GL error 0x" + Integer.toHexString(gl));
        }
    }

    /* program 0 is none; without a current GL context the call does nothing */
    public static void deleteProgram(int program) {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
    }

    /* texture ids below 1 are none */
    public static void deleteTexture(int texture) {
        // Zero and negative values are skipped, so a texture that was never created can be passed
        // safely.
        if (texture > 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }

    /**
     * Reads the whole raw resource as text; on any failure it logs and returns an empty string.
     */
    public static String readRawResource(Context context, int id) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            // Decoding happens once after all bytes are collected, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "readRawResource " + id + ": " + e);
            return "";
        }
    }

    /**
     * Returns the compiled shader id, or 0 after logging the compiler log and deleting the shader.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE, meaning compilation failed.
        if (status[0] == 0) {
            Log.e(TAG, "shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /* a linked program, or 0 when a shader does not compile or the program does not link */
    public static int createProgram(String vertexSrc, String fragmentSrc) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSrc);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc);
        // If either shader fails, no program is created.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders stay alive while they are attached to the program and are freed with it, so
        // deleting them here drops only these handles.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /* uploads the bitmap as a new texture; recycle frees the bitmap afterwards */
    public static int loadTexture(Bitmap bitmap, boolean recycle, String tag) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        setTextureParameters();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The texture has its own copy after the upload, so the bitmap can be freed.
        if (recycle) {
            bitmap.recycle();
        }
        // tag names the caller in any logged error.
        checkEglError(tag + ":loadTexture");
        return textures[0];
    }

    /* linear filtering, clamped edges, for the bound 2D texture */
    public static void setTextureParameters() {
        // Linear, non-mipmap filtering and clamped edges keep a texture without mipmaps complete,
        // including non-power-of-two sizes in GLES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
