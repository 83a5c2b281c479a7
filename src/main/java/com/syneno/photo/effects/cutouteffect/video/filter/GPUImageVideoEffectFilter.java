/*
 * Screen-blends each video frame with a bitmap overlay on the GPU: the first input is sampled as
 * an external OES texture, the second as an ordinary 2D texture, and each output channel is
 * 1-(1-a)(1-b) with alpha fixed at 1. Replacing the bitmap queues deletion of the old second
 * texture ahead of the new upload.
 */
package com.syneno.photo.effects.cutouteffect.video.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class GPUImageVideoEffectFilter extends GPUImageTwoInputFilter {

    public GPUImageVideoEffectFilter() {
        super(EFFECT_FRAGMENT_SHADER);
    }

    /**
     * GPUImageTwoInputFilter uploads a bitmap only while it has no second texture, so the texture
     * is dropped first on the GL thread: a redrawn composite replaces the one shown.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // GPUImageTwoInputFilter.onDestroy deletes only the second texture.
                onDestroy();
            }
        });
        // Queued after the deletion runnable, so the upload finds no texture and creates a fresh
        // one.
        super.setBitmap(bitmap);
    }

    /**
     * Screen blending only brightens: a channel of 0.5 over 0.5 gives 1-0.5*0.5 = 0.75, and black
     * (0) in one input leaves the other unchanged.
     */
    private static final String EFFECT_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "\n" +
            "uniform float mixturePercent;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 texture1Color=texture2D(inputImageTexture,textureCoordinate);\n" +
            "    vec4 texture2Color=texture2D(inputImageTexture2,textureCoordinate2);\n" +
            "\n" +
            "    float r=1.0-(1.0-texture1Color.r)*(1.0-texture2Color.r);\n" +
            "    float g=1.0-(1.0-texture1Color.g)*(1.0-texture2Color.g);\n" +
            "    float b=1.0-(1.0-texture1Color.b)*(1.0-texture2Color.b);\n" +
            "\n" +
            "    gl_FragColor=vec4(r,g,b,1.0);\n" +
            "}\n";
}
