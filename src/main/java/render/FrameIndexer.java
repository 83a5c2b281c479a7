package render;

/**
 * A clock for media that plays count times from beginTime, duration ms each time: frameIndex is
 * the current time through, frameOffset the ms inside it.
 */
public class FrameIndexer {
    public long beginTime;
    public long duration;
    public int count;
    public int frameIndex = 0;
    public long frameOffset = 0;

    public FrameIndexer(long beginTime, long durationMs, int count) {
        this.beginTime = beginTime;
        this.duration = durationMs;
        this.count = count;
    }

    /* sets frameIndex and frameOffset for the player time globalMs; past the last time, its end */
    public void seek(long globalMs) {
        long t = globalMs - beginTime;
        if (t <= 0 || duration <= 0) {
            frameIndex = 0;
            frameOffset = 0;
        } else if (t >= duration * count) {
            frameIndex = Math.max(count - 1, 0);
            frameOffset = duration;
        } else {
            frameIndex = (int) (t / duration);
            frameOffset = t % duration;
        }
    }
}
