/*
 * Draws a bitmap file as a textured quad, optionally through a custom fragment shader. load()
 * decodes the file and sets bounds to its pixel size, then marks the node dirty. The base render()
 * then calls prepare() once on the GL side, which uploads the bitmap to a texture and frees it.
 * drawSelf() draws that texture with the inherited world alpha. Nodes flagged as models are also
 * registered with the renderer's model list on load.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norratec.sggl.R;

import geometry.Matrix2;
import geometry.Rect2;
import render.FileUtils;
import render.GlUtils;

import org.json.JSONException;
import org.json.JSONObject;

//图片图元
public class ImageNode extends SceneNode {
	public String shaderFileName;//shader文件名
	public String imageFileName;//图片文件名
	public int textureId;//图片纹理id
	public Bitmap bitmap;//未上传texture前使用的图片对象
	public int shaderProgram;//纹理shader
	public String modelProcess;//模版处理字符串
	public boolean isModel;//是否是模板，否则为子图元
	
	public ImageNode() {
		super();
		shaderFileName = "";
		imageFileName = "";
		textureId = -1;
		bitmap = null;
		shaderProgram = 0;
		modelProcess = "";
		isModel = false;
	}
	
	public void setImageFileName(String fileName) {
		imageFileName = fileName;
		// Keeps the pre-load bounds so the new image can be fitted to them: the mapping from the
		// new bounds to the old is put ahead of the existing matrix. If decoding fails, bounds
		// stays unchanged and the matrix is multiplied by bounds.mapTo of the same bounds.
		Rect2 oldBounds = bounds;
		loadBitmap();
		matrix = bounds.mapTo(oldBounds).multiply(matrix);
		dirty = true;
	}

	@Override
	public String getClassName() {
		return "image";
	}

	@Override
	public void writeFields(JSONObject json) throws JSONException {
		json.put("imageFileName", imageFileName);
		json.put("shaderFileName", shaderFileName);
		json.put("isModel", isModel);
		json.put("modelProcess", modelProcess);
	}

	@Override
	public void readFields(JSONObject json) {
		imageFileName = json.optString("imageFileName", "");
		shaderFileName = json.optString("shaderFileName", "");
		isModel = json.optBoolean("isModel", false);
		modelProcess = json.optString("modelProcess", "");
	}

	@Override
	public void prepare() {
		// The old program is deleted before rebuilding, so each dirty prepare replaces it; the old
		// texture is replaced only by a new bitmap. The vertex shader comes from a raw resource,
		// the fragment shader from a file under basePath.
		GlUtils.deleteProgram(shaderProgram);
		shaderProgram = 0;
		if (shaderFileName.length()>0) {
			// The path is basePath and the file name joined directly, with no separator added
			// between them.
			String targetFilename = renderer.getGlobalUnsafe().basePath + shaderFileName;
			String vertShader = GlUtils.readRawResource(renderer.getContext(), R.raw.square_texture_v);
			String fragShader = FileUtils.readFile(targetFilename);
			shaderProgram = GlUtils.createProgram(vertShader, fragShader);
		}
		// The bitmap is recycled and nulled right after upload, so later dirty prepares keep the
		// current texture until load() or setImageFileName supplies a new bitmap.
		if (bitmap != null) {
			GlUtils.deleteTexture(textureId);
			textureId = GlUtils.loadTexture(bitmap, false, "SGImageGraph");
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void load() {
		loadBitmap();
		// Only model nodes are registered, keyed by their process string and file name.
		if (isModel) {
			renderer.modelList.addModel(modelProcess, imageFileName, this);
		}
		// Forces the next render() to run prepare(), which uploads the freshly decoded bitmap.
		dirty = true;
	}

	@Override
	public void drawSelf(Matrix2 curMatrix) {
		// Alpha is the product along the parent chain, not this node's own alpha alone.
		renderer.drawTexture(textureId, curMatrix, bounds, blendMode, false, getWorldAlpha(), shaderProgram);
	}

	@Override
	public void releaseResources() {
		if (textureId != -1) {
			textureId = -1;
		}
		GlUtils.deleteProgram(shaderProgram);
		shaderProgram = 0;
		if (bitmap!=null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public final void loadBitmap() {
		if (imageFileName!=null && imageFileName.length()>0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Keeps color channels unmultiplied by alpha in the decoded pixels.
			options.inPremultiplied = false;
			bitmap = BitmapFactory.decodeFile(renderer.getGlobalUnsafe().basePath + imageFileName, options);
			if (bitmap!=null) {
				// Bounds are the pixel size at the origin, e.g. a 640x480 file gives
				// (0,0)-(640,480).
				bounds = new Rect2(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		}
	}
}
