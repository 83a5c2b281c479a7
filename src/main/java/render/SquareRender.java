package render;

import android.content.Context;
import android.opengl.GLES20;

import com.norratec.sggl.R;
import com.norratec.sggl.core.SGBlendMode;

import geometry.Matrix2;
import geometry.Rect2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Draws textured or plain quads. The quad spans (0, 0) to (width, height); draw places it on a
 * rectangle. Shader names: see res/raw/square_texture_v.
 */
public class SquareRender {
    public float width;
    public float height;
    /* program of a textured quad, from raw/square_texture_v and raw/square_texture_f */
    public int textureProgram;
    /* program of a plain colour quad */
    public int colorProgram;
    /* corners, 3 floats each: (0,0) (w,0) (0,h) (w,h) */
    public Buffer vertices;
    /* texture coordinates of the corners, 2 floats each */
    public Buffer texCoords;
    public short[] indices = {0, 1, 2, 3};
    public Buffer indexBuffer;

    public SquareRender(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        vertices = floatBuffer(new float[]{0, 0, 0, width, 0, 0, 0, height, 0, width, height, 0});
        texCoords = floatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder())
                .asShortBuffer().put(indices).position(0);
        textureProgram = GlUtils.createProgram(
                GlUtils.readRawResource(context, R.raw.square_texture_v),
                GlUtils.readRawResource(context, R.raw.square_texture_f));
        colorProgram = GlUtils.createProgram(
                GlUtils.readRawResource(context, R.raw.square_color_v),
                GlUtils.readRawResource(context, R.raw.square_color_f));
    }

    private static Buffer floatBuffer(float[] values) {
        return ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(values).position(0);
    }

    /**
     * Draws the texRect part of the texture (0..1 coordinates; v turned over when flip) on
     * drawRect, taken to clip space by matrix, its alpha multiplied by alpha. program is a
     * program built on raw/square_texture_v, 0 for the default one.
     */
    public void draw(int textureId, Rect2 texRect, Matrix2 matrix, Rect2 drawRect,
                     SGBlendMode mode, boolean flip, float alpha, int program) {
        int prog = (program != 0) ? program : textureProgram;
        GLES20.glUseProgram(prog);

        Matrix2 mvp = Matrix2.scale(drawRect.width() / width, drawRect.height() / height)
                .multiply(Matrix2.translate(drawRect.minX, drawRect.minY))
                .multiply(matrix);
        float[] values = new float[16];
        mvp.getValues(values);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "uMVPMatrix"), 1, false, values, 0);
        if (flip) {
            GLES20.glUniform4f(GLES20.glGetUniformLocation(prog, "uTexRect"),
                    texRect.minX, texRect.maxY, texRect.width(), -texRect.height());
        } else {
            GLES20.glUniform4f(GLES20.glGetUniformLocation(prog, "uTexRect"),
                    texRect.minX, texRect.minY, texRect.width(), texRect.height());
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(prog, "uAlpha"), alpha);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(prog, "sTexture"), 0);

        int position = GLES20.glGetAttribLocation(prog, "vPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 12, vertices);
        int texCoord = GLES20.glGetAttribLocation(prog, "aTexCoord");
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);

        if (mode == SGBlendMode.ALPHA) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
