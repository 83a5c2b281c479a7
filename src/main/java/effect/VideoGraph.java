/*
 * Shows one video as a scene node. load opens the file with MediaMetadataRetriever, reads its
 * duration and size, and sets bounds to that size. Each draw turns the player time, less
 * beginTime, into a frame time inside the allowed loops and rounds it down to a 33 ms step. A
 * frame is fetched and uploaded as a new texture only when that step differs from the cached one.
 * update clears the cache, and releaseResources drops the retriever.
 */
package effect;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.norratec.sggl.core.SGException;

import geometry.Matrix2;
import geometry.Rect2;

import org.json.JSONObject;

import render.GlUtils;

//视频图元: the frame for the player time, read from the video file and drawn as a texture
public class VideoGraph extends SceneNode {

    /**
     * Filled by load; all zero until then, and a zero duration makes drawSelf draw nothing.
     */
    public static class VideoInfo {
        public long durationMillis = 0;
        public int width = 0;
        public int height = 0;
    }

    public String videoFileName = "";
    /** 循环播放次数 */
    public int numberCycles = 1;
    /**
     * Player time in ms at which the video's first frame shows; before it the first frame is held.
     */
    public long beginTime = 0;

    public VideoInfo videoInfo = new VideoInfo();
    /**
     * Null before load and after releaseResources; drawSelf returns early while it is null.
     */
    public MediaMetadataRetriever retriever = null;
    /**
     * -1 means no texture has been uploaded yet; drawSelf draws only once this holds a real id.
     */
    public int textureID = -1;
    /** ms in the video of the frame in the texture, -1 for none */
    public long lastFrameMillis = -1;

    @Override
    public String getClassName() {
        return "video";
    }

    @Override
    public void readFields(JSONObject o) {
        // Missing keys fall back to the same values the fields start with.
        this.videoFileName = o.optString("videoFileName", "");
        this.beginTime = o.optLong("beginTime", 0);
        this.numberCycles = o.optInt("numberCycles", 1);
    }

    @Override
    public void writeFields(JSONObject o) {
        try {
            o.put("videoFileName", videoFileName);
            o.put("beginTime", beginTime);
            o.put("numberCycles", numberCycles);
        } catch (Exception e) {
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void load() throws SGException {
        try {
            retriever = new MediaMetadataRetriever();
            // Joined by plain concatenation, so basePath must already end with a separator when
            // one is needed.
            retriever.setDataSource(renderer.getGlobalUnsafe().basePath + videoFileName);
            videoInfo.durationMillis = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoInfo.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoInfo.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A quarter-turn rotation swaps the sides so bounds match the upright picture, e.g.
            // 1920x1080 with rotation 90 gives 1080x1920.
            if (rotation == 90 || rotation == 270) {
                int w = videoInfo.width;
                videoInfo.width = videoInfo.height;
                videoInfo.height = w;
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric metadata value from parse, ends here, and
            // bounds and dirty keep their old values.
            throw new SGException("SGVideoGraph:load() exception! " + e.toString());
        }
        this.bounds = new Rect2(0, 0, videoInfo.width, videoInfo.height);
        // Reset so the first draw after a load always fetches a frame.
        this.lastFrameMillis = -1;
        this.dirty = true;
    }

    private static long parse(String value) {
        // Missing metadata counts as 0; a non-numeric value throws NumberFormatException.
        return (value == null) ? 0 : Long.parseLong(value.trim());
    }

    @Override
    public void update(long globalTimeMillis) {
        // the frame is chosen from the player time when drawn; a seek only drops the cached one
        lastFrameMillis = -1;
    }

    @Override
    public void drawSelf(Matrix2 parentMatrix) {
        long duration = videoInfo.durationMillis;
        if (retriever == null || duration <= 0) {
            return;
        }
        long t = renderer.playerManager.getGlobalTimeMillis() - beginTime;
        long frameMillis;
        if (t <= 0) {
            frameMillis = 0;
        } else if (t >= duration * numberCycles) {
            frameMillis = duration;
        } else {
            frameMillis = t % duration;
        }
        // frames are taken on a 1/30 s grid
        frameMillis = frameMillis / 33 * 33;

        // The integer step floors to a multiple of 33, e.g. 500 becomes 495, so draws within one
        // step reuse the cached texture.
        if (frameMillis != lastFrameMillis) {
            // getFrameAtTime takes microseconds, hence the *1000; OPTION_CLOSEST asks for the
            // frame nearest that time rather than a sync frame.
            Bitmap b = retriever.getFrameAtTime(frameMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            if (b != null) {
                // The old texture is replaced only when a bitmap came back; on null the previous
                // frame stays on screen.
                GlUtils.deleteTexture(this.textureID);
                this.textureID = GlUtils.loadTexture(b, true, "SGVideoGraph");
            }
            // Set even when b was null, so that step is not fetched again until the time moves on
            // or update clears it.
            lastFrameMillis = frameMillis;
        }

        if (textureID != -1) {
            renderer.drawTexture(textureID, parentMatrix, bounds, blendMode, false, getWorldAlpha(), 0);
        }
    }

    @Override
    public void releaseResources() {
        this.textureID = -1;
        if (retriever != null) {
            try {
                // Errors from release are ignored; the field is nulled so drawSelf stops until
                // load runs again.
                retriever.release();
            } catch (Exception e) {
            }
            retriever = null;
        }
    }
}
