/*
 * Root scene node that holds document-wide settings: a version, the exporter's GraphInfo, an
 * optional background AudioPlayer, and the folder and file name it was loaded from. The static
 * load parses a JSON file into a node tree whose root is cast to this class and records where it
 * came from. The instance load() installs the graph in the renderer and starts its audio. update
 * passes the clock to each child and asks the audio to seek to the same time; saveToFile writes
 * the tree back as indented JSON, and releaseResources stops the audio.
 */
package effect;

import com.norratec.sggl.core.SGException;

import geometry.Matrix2;
import geometry.Rect2;

import render.FileUtils;

import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalGraph extends SceneNode {

    public int version = 1;
    public GraphInfo graphInfo = new GraphInfo();
    public AudioPlayer bgAudio = null;



    public String basePath = "";
    public String fileName = "";

    /**
     * The root node in the file must be a GlobalGraph, or the cast throws; only JSONException
     * becomes SGException. fileName is the text after the last slash and is null when the only
     * slash is at index 0 or there is none: "x/a.json" gives "a.json", while "/a.json" gives null.
     */
    public static GlobalGraph load(String path)  throws SGException {
        try {
            JSONObject json = new JSONObject(FileUtils.readFile(path));
            GlobalGraph global = (GlobalGraph) SceneNode.fromJson(json);
            // AudioPlayer and GifGraph prepend this to their relative file names.
            global.basePath = FileUtils.parentPath(path);
            String name = null;
            int slashIndex = path.lastIndexOf("/");
            if (slashIndex > 0) {
                name = path.substring(slashIndex + 1, path.length());
            }
            global.fileName = name;
            return global;
        } catch (JSONException e) {
            throw new SGException("SGGlobalGraphjson load Exception,josnPaht=" + path);
        }
    }

    /* the union of the children's bounds in graph space, null for an empty graph */
    public Rect2 computeEffectRect() {
        return getBounds();
    }

    @Override
    public String getClassName() {
        return "global";
    }

    @Override
    public void readFields(JSONObject param) {

        // Defaults to 0 when the key is missing, whereas a new instance starts at 1.
        this.version = param.optInt("version", 0);

        //解析导出参数
        JSONObject exporter = param.optJSONObject("exporter");
        // Without an exporter object, GraphInfo keeps its defaults. With one, every field is
        // overwritten, and effectRect becomes null when the entry is missing, which makes
        // SGRenderer draw the whole viewport.
        if (exporter != null) {
            GraphInfo info = this.graphInfo;
            JSONObject rect = exporter.optJSONObject("effectRect");
            info.effectRect = rect != null
                    ? new Rect2((float) rect.optDouble("minX", 0.0), (float) rect.optDouble("minY", 0.0),
                    (float) rect.optDouble("maxX", 0.0), (float) rect.optDouble("maxY", 0.0)) : null;
            info.durationMillis = exporter.optLong("durationMillis", 0);
            info.frameRate = exporter.optLong("frameRate", 24);
            info.widthPx = exporter.optInt("widthPx", 1280);
            info.heightPx = exporter.optInt("heightPx", -1);
        }

        //解析背景音效
        AudioPlayer sound = null;
        // A bgSound object yields a new AudioPlayer that is not yet started; otherwise bgAudio
        // becomes null.
        JSONObject audio = param.optJSONObject("bgSound");
        if (audio != null) {
            sound = new AudioPlayer();
            sound.beginTime = audio.optLong("beginTime", 0);
            sound.numberCycles = audio.optInt("numberCycles", 1);
            sound.path = audio.optString("audioFileName", "");
        }
        this.bgAudio = sound;
    }

    @Override
    public void writeFields(JSONObject param) {
        try {
            param.put("version", version);
            param.put("exporter", graphInfo.toJson());

            if (bgAudio != null) {
                JSONObject audio = new JSONObject();
                audio.put("beginTime", bgAudio.beginTime);
                audio.put("numberCycles", bgAudio.numberCycles);
                audio.put("audioFileName", bgAudio.path);
                param.put("bgSound", audio);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void load() {

        // setGlobal destroys whatever graph the renderer held before. A failed audio start is only
        // printed, so the graph still counts as loaded.
        renderer.setGlobal(this);

        /* 开始播放音频*/
        if (bgAudio != null) {
            try {
                bgAudio.start(renderer);
            } catch (SGException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void drawSelf(Matrix2 parentMatrix) {
    }

    @Override
    public void update(long globalTimeMillis) {

        // Children are updated first. The audio seek is then applied by its feed thread at the end
        // of a later loop pass.
        for (SceneNode c: children)
            c.update(globalTimeMillis);

        if (bgAudio != null) {
            bgAudio.seekTarget = globalTimeMillis;
        }
    }

    /**
     * filePath is resolved against basePath, and the JSON is written with two-space indentation as
     * bytes in the default charset. Write failures become SGException, while a JSONException from
     * serialising propagates.
     */
    public void saveToFile(String filePath) throws JSONException {

        String jString = toJson()
                .toString(2);

        String fullPath = basePath + filePath;
        try {
            FileOutputStream out = new FileOutputStream(fullPath);
            out.write(jString.getBytes());

        } catch (Exception e) {
            throw new SGException("SGGlobalGraph saveToFile exception, path=" + fullPath + " " + e.toString());
        }
    }

    @Override
    public void releaseResources() {

        // Stopping waits for the audio feed thread to end before the field is cleared.
        AudioPlayer sound = this.bgAudio;
        if (sound != null) {
            sound.stop();
            this.bgAudio = null;
        }
    }
}
