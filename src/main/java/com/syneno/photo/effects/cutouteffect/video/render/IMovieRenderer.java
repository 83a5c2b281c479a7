/*
 * Surface lifecycle callbacks plus a per-frame draw hook for movie renderers.
 */
package com.syneno.photo.effects.cutouteffect.video.render;

public interface IMovieRenderer {
    public void surfaceCreated();
    public void surfaceChanged(int width,int height);
    public void surfaceDestroy();
    void doFrame();
}
