/*
 * Export settings for a graph: the effect rectangle, length, frame rate and output size in pixels.
 * toJson writes them under the keys GlobalGraph.readFields reads back.
 */
package effect;

import geometry.Rect2;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphInfo {

    public Rect2 effectRect = new Rect2(0, 0,
            768, 1376);

    //影片时长
    public long durationMillis = 0;
    //帧率
    public long frameRate = 24;
    //视窗宽度、高度
    public int widthPx = 768;
    public int heightPx = 0;

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();

        //影片尺寸、帧率等
        if (effectRect != null) {
            JSONObject e = new JSONObject();
            e.put("minX", effectRect.minX);
            e.put("minY", effectRect.minY);
            e.put("maxX", effectRect.maxX);
            e.put("maxY", effectRect.maxY);
            o.put("effectRect", e);
        }
        o.put("durationMillis", durationMillis);
        o.put("frameRate", frameRate);
        o.put("widthPx", widthPx);
        o.put("heightPx", heightPx);

        return o;
    }
}
