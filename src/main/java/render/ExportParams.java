package render;

import android.graphics.Bitmap;

import com.norratec.sggl.core.SGWorkListener;

/* a frame to save at the next drawn frame */
public class ExportParams {
    public SGWorkListener listener;
    public String path;
    public Bitmap.CompressFormat format;
    public int quality;
}
