/*
 * Renders a text string into a bitmap and then behaves as an image node, reusing ImageNode's
 * upload, drawing and JSON fields and adding a "text" key.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import geometry.Rect2;

import org.json.JSONException;
import org.json.JSONObject;

//文字图元
public class TextNode extends ImageNode {
	public String text;
	
	public TextNode() {
		super();
		text = null;
	}

	@Override
	public String getClassName() {
		return "text";
	}

	@Override
	public void writeFields(JSONObject json) throws JSONException {
		super.writeFields(json);
		try {
			json.put("text", text);
		} catch(Exception e) {
			
		}
	}

	@Override
	public void readFields(JSONObject json) {
		super.readFields(json);
		// Absent text reads as an empty string, so load() creates no text bitmap.
		text = json.optString("text", "");
	}

	@Override
	public void load() {
		// With null or empty text no bitmap is made, but the image loading below still runs.
		if (text!=null && text.length()!=0) {
			int bitmapWidth = 256;
			int bitmapHeight = 32;
			float fontSize = 22;
			// A fixed 256x32 canvas in RGB_565, which has no alpha channel; text wider than 256
			// pixels is cut off.
			Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0xff000000);
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			Paint paint = new Paint();
			paint.setColor(0xffff0000);
			paint.setTypeface(font);  
			paint.setTextSize(fontSize);
			// Draws red bold text on black with its baseline at y = 22, the font size, so it
			// starts at the left edge.
			canvas.drawText(text, 0, fontSize, paint);
			this.bitmap = bitmap;
			bounds = new Rect2(0, 0, bitmap.getWidth(), bitmap.getHeight());
			dirty = true;
		}
		// If imageFileName is also set and decodes, loadBitmap in the parent replaces this text
		// bitmap and its bounds.
		super.load();
	}
}
