/*
 * Draws an animated GIF as a scene node, choosing the frame from the renderer's global clock.
 * readFields and writeFields move the file name, the one-cycle duration in milliseconds, the start
 * time and the cycle count to and from JSON. load opens the GIF under the global graph's basePath
 * and sets the node bounds to its intrinsic size. drawSelf runs on the GL thread, uploads a
 * texture only when the chosen frame changes, and draws it over the bounds.
 */
package effect;

import android.graphics.Bitmap;

import com.norratec.sggl.core.SGException;

import geometry.Matrix2;
import geometry.Rect2;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

import render.GlUtils;

public class GifGraph extends SceneNode {

    public String gifFileName;
    /**
     * Length of one cycle in milliseconds, 1000 by default from JSON; drawSelf divides by it.
     */
    public int gifDuration;
    /**循环播放次数，毫秒数和循环次数相乘等于持续时间 */
    public int numberCycles = 1;
    public long beginTime = 0;

    public GifDrawable gif = null;
    public int frameCount = 0;
    public int textureID = -1;
    /**
     * -1 makes the first drawSelf upload a texture, and a textureID of -1 means no texture exists.
     */
    public int lastFrameIndex = -1;

    @Override
    public String getClassName() {
        return "gif";
    }

    @Override
    public void readFields(JSONObject o) {

        this.gifFileName = o.optString("gifFileName", "");
        this.gifDuration = o.optInt("gifDuration", 1000);
        this.beginTime = o.optLong("beginTime", 0);
        this.numberCycles = o.optInt("numberCycles", 1);
    }

    @Override
    public void writeFields(JSONObject o) {

        try {
            o.put("gifFileName", gifFileName);
            o.put("gifDuration", gifDuration);
            o.put("beginTime", beginTime);
            o.put("numberCycles", numberCycles);
        } catch (Exception e) {
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void load() {
        try {
            // Any failure, such as a missing file, is rethrown as SGException.
            this.gif = new GifDrawable(renderer.getGlobalUnsafe().basePath + gifFileName);
            this.frameCount = this.gif.getNumberOfFrames();
            this.bounds = new Rect2(0, 0,
                    gif.getIntrinsicWidth(),
                    gif.getIntrinsicHeight());
            this.dirty = true;
        } catch (Exception e) {
            throw new SGException("SGGifGraph:load() exception! " + e.toString());
        }
    }

    @Override
    public void update(long globalTimeMillis) {
    }

    @Override
    public void drawSelf(Matrix2 parentMatrix) {

        // 获取当前时间戳
        long curMillis = renderer.playerManager.getGlobalTimeMillis();

        /* 确定渲染当前帧 */
        int frameIndex = 0;
        // Before beginTime the first frame is shown, and after beginTime +
        // gifDuration*numberCycles the last. In between, the time within the current cycle picks
        // the frame proportionally. For example, with beginTime 0, gifDuration 1000, 3 cycles, 10
        // frames and clock 2350: 2350 % 1000 = 350, and 350*10/1000 = 3.
        if (curMillis < beginTime)//未到达
            frameIndex = 0;
        else {
            if (curMillis > (beginTime + gifDuration * numberCycles)) //超过
                frameIndex = frameCount - 1;
            else {
                //(curMillis - beginTime)% gifDuration = 当前gif整个周期内的播放时间
                long times = (curMillis - beginTime);
                times = times % gifDuration;
                // times is below gifDuration, so the index stays between 0 and frameCount-1.
                frameIndex = (int) (times * frameCount / gifDuration);
            }
        }

        /** 帧变化时重新生成纹理 */
        if (frameIndex != this.lastFrameIndex) {

            /* 读取帧数据：定位当前帧，然后拷贝出来当前帧到位图 */
            Bitmap b = gif.seekToFrameAndGet(frameIndex);

            /* 创建纹理 */
            if (this.textureID != -1)
                GlUtils.deleteTexture(this.textureID);
            // The previous texture is deleted before uploading, so the node holds at most one
            // texture. The bitmap is recycled once its pixels are in GL.
            this.textureID =  GlUtils.loadTexture(b, false, "SGGifGraph");

            //释放位图
            b.recycle();

            this.lastFrameIndex = frameIndex;
        }

        Rect2 rect = bounds;
        float startX = rect.minX;

        // Drawn at the node bounds under parentMatrix, using the node's blend mode and world
        // alpha, without flipping.
        if (textureID != -1)
            renderer.drawTexture(
                    textureID,
                    parentMatrix,
                    rect,
                    blendMode,
                    false,
                    getWorldAlpha(),
                    0);
    }

    @Override
    public void releaseResources() {
        //重置纹理ID
        if (this.textureID >= 0) {
            this.textureID = -1;
        }
        //清空gif
        if (this.gif != null) {
            // load must run again before the next drawSelf, which needs gif.
            this.gif.recycle();
            this.gif = null;
        }
    }
}
