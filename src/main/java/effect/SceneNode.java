/*
 * Base of a scene tree whose nodes carry a name, visibility, alpha, blend mode, local matrix and
 * optional keyframe animation. Subclasses supply their own JSON fields, file loading, GPU
 * preparation and drawing. The lifecycle is fromJson to build the tree, init to attach the
 * renderer and load files, repeated render to prepare dirty nodes, animate and draw, and destroy
 * to release them. toJson writes the same keys fromJson reads, so a tree can be round-tripped.
 * Bounds and hit testing work in each node's local space, using every child's matrix to map
 * between parent and child.
 */
package effect;

import com.norratec.sggl.core.SGBlendMode;
import com.norratec.sggl.core.SGException;
import com.norratec.sggl.core.SGPlayerManager;
import com.norratec.sggl.core.SGRenderer;

import java.util.ArrayList;
import java.util.ListIterator;

import animation.AlphaTrack;
import animation.AnimationSet;
import animation.RotateTrack;
import animation.ScaleTrack;
import animation.TranslateTrack;
import animation.VisibleTrack;
import geometry.Matrix2;
import geometry.Point2;
import geometry.Rect2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//场景树的节点基类
public abstract class SceneNode {
	public String name;//节点名称
	public boolean visible;//可见性
	public float alpha;//透明度
	public SGBlendMode blendMode;//图元混合模式
	public boolean canSelected;//是否可被选中
	public ArrayList<SceneNode> children;//子图元
	public AnimationSet animation;//动画
	/**
	 * When set, the next render() calls prepare() before drawing and then clears the flag.
	 */
	public boolean dirty;
	/**
	 * Set by fromJson when children are attached; a null parent makes this node a root for alpha
	 * accumulation.
	 */
	public SceneNode parent;
	public SGRenderer renderer;
	/**
	 * Transform from this node's space into its parent's; while animating it is rebuilt every
	 * frame from the captured initial matrix.
	 */
	public Matrix2 matrix;
	public Rect2 bounds;//未经变换的bounds
	
	public SceneNode() {
		name = "";
		visible = true;
		alpha = 1.0f;
		blendMode = SGBlendMode.NONE;
		canSelected = false;
		children = new ArrayList<SceneNode>();
		animation = null;
		dirty = true;
		parent = null;
		renderer = null;
		matrix = Matrix2.identity();
		bounds = null;
	}
	
	//计算世界透明度
	public float getWorldAlpha() {
		// Multiplies alphas up the chain, e.g. a parent at 0.5 and a child at 0.8 give the child
		// 0.4.
		if (parent!=null) {
			return parent.getWorldAlpha()*alpha;
		} else {
			return alpha;
		}
	}
	
	//命中测试
	public SceneNode hitTest(Point2 pt) {
		// Walks children from last to first, so a child later in the list, drawn on top, wins over
		// an earlier overlapping one.
		ListIterator<SceneNode> it = children.listIterator(children.size());
		while (it.hasPrevious()) {
			SceneNode node = it.previous();
			// A child that cannot be selected is skipped together with its whole subtree, even if
			// its descendants are selectable.
			if (!node.canSelected) {
				continue;
			}
			// Brings the point into the child's local space, where that child's bounds and its own
			// children are tested.
			Point2 p = node.matrix.inverse().mapPoint(pt);
			SceneNode ret = node.hitTest(p);
			if (ret != null) {
				return ret;
			}
		}
		// Uses the union with children's bounds, so a selectable node is hit anywhere its
		// descendants extend, not only inside its own image.
		Rect2 boundsRect = getBounds();
		if (boundsRect == null) {
			return null;
		}
		// Edges are inclusive: with bounds (0,0)-(100,50), the point (100,50) hits, while
		// (100.1,50) misses.
		if (canSelected && (pt.x >= boundsRect.minX && pt.y >= boundsRect.minY && pt.x <= boundsRect.maxX && pt.y <= boundsRect.maxY)) {
			return this;
		}
		return null;
	}
	
	//update
	public void update(long globalTime) {
		// Only forwards the time down the tree; animation here is driven in render() from the
		// player's clock, not from this argument.
		for (SceneNode node : children) {
			node.update(globalTime);
		}
	}
	
	//render
	public void render(Matrix2 parentMatrix) {
		// Preparation happens even when the node then turns out to be invisible, so GPU resources
		// exist before it is first shown.
		if (dirty) {
			prepare();
			dirty = false;
		}
		if (animation!=null) {
			try {
				// Animation only moves the node while the player is playing; otherwise the last
				// computed matrix, alpha and visibility stay as they are.
				if (animation.renderer.playerManager.getPlayState() == SGPlayerManager.PLAYSTATE_PLAYING) {//播放状态
					long globalTime = animation.renderer.playerManager.getGlobalTimeMillis();
					// The pre-animation state is captured once, on the first playing frame, and
					// every later frame is built from it, so track results never accumulate.
					if (animation.initialMatrix == null) {//初始的矩阵，显隐和透明度
						animation.initialMatrix = matrix;
						animation.initialVisible = visible;
						animation.initialAlpha = alpha;
					}
					// Scale and rotation are applied about centerPoint by moving it to the origin
					// first and back afterwards; without a center they act about the local origin.
					Matrix2 toCenter = (animation.centerPoint!=null) ? Matrix2.translate(-animation.centerPoint.x, -animation.centerPoint.y) : Matrix2.identity();
					Matrix2 scale = (animation.scaleTrack!=null) ? animation.scaleTrack.matrixAt(globalTime) : Matrix2.identity();
					Matrix2 rotate = (animation.rotateTrack!=null) ? animation.rotateTrack.matrixAt(globalTime) : Matrix2.identity();
					Matrix2 fromCenter = (animation.centerPoint!=null) ? Matrix2.translate(animation.centerPoint.x, animation.centerPoint.y) : Matrix2.identity();
					Matrix2 translate = (animation.translateTrack!=null) ? animation.translateTrack.matrixAt(globalTime) : Matrix2.identity();
					if (animation.alphaTrack!=null) alpha = animation.alphaTrack.alphaAt(globalTime);
					if (animation.visibleTrack!=null) visible = animation.visibleTrack.isVisibleAt(globalTime);
					// Chain order is to-center, scale, rotate, from-center, translate, then the
					// captured initial matrix; reordering changes the pivot and where translation
					// applies.
					matrix = toCenter.multiply(scale).multiply(rotate).multiply(fromCenter).multiply(translate).multiply(animation.initialMatrix);
				}
			} catch (Exception e) {
				e.toString();
			}
		}
		// An invisible node returns before drawing, so its whole subtree is hidden as well.
		if (!visible) {
			return;
		}
		// The accumulated matrix is passed to each child, so child transforms compose with all
		// ancestors'.
		Matrix2 curMatrix = matrix.multiply(parentMatrix);
		drawSelf(curMatrix);
		for (SceneNode node : children) {
			node.render(curMatrix);
		}
	}
	
	//init
	public void init(SGRenderer r) throws SGException {
		// The renderer must be set before load(), because subclass loading reads paths and lists
		// from it.
		renderer = r;
		load();
		// Children are initialized after the parent has loaded, in list order.
		for (SceneNode node : children) {
			node.init(r);
		}
		// render() reads the player state through animation.renderer, so animation only runs once
		// init has set it.
		if (animation!=null) {
			animation.renderer = r;
		}
	}
	
	//destroy
	public void destroy() {
		// Children are torn down depth-first before this node's own resources are released.
		for (SceneNode node : children) {
			node.destroy();
		}
		children.clear();
		releaseResources();
	}
	
	//----------子类实现的
	//从json解析该实例独有的字段
	public abstract void readFields(JSONObject json);
	//释放该实例的内部资源
	public abstract void releaseResources();
	//将该实例独有字段写入json
	public abstract void writeFields(JSONObject json) throws JSONException;
	//准备图元中的shader，纹理等数据
	public abstract void prepare();
	//加载图元中的文件和照片等
	public abstract void load() throws SGException;
	//绘制自身，不包括子节点
	public abstract void drawSelf(Matrix2 curMatrix);
	//获取图元类型
	public abstract String getClassName();
	
	//----------文档读写
	//从json解析实例
	static public SceneNode fromJson(JSONObject json) {
		SceneNode node;
		// A missing className gives an empty string, which falls to the default case.
		String className = json.optString("className");
		switch (className) {
		case "global":
			node = new GlobalGraph();
			break;
		case "group":
			node = new GroupNode();
			break;
		case "gif":
			node = new GifGraph();
			break;
		case "text":
			node = new TextNode();
			break;
		case "image":
			node = new ImageNode();
			break;
		case "video":
			node = new VideoGraph();
			break;
		default:
			node = null;
			break;
		}
		// An unknown or missing class yields null; when that happens for an entry in childList,
		// the child and its subtree are dropped.
		if (node == null) {
			return null;
		}
		node.name = json.optString("name", "");
		// The key is read as "visiable", matching what toJson writes.
		node.visible = json.optBoolean("visiable", true);
		node.alpha = (float)json.optDouble("alpha", 1.0);
		node.blendMode = SGBlendMode.fromString(json.optString("blendMode", "NONE"));
		node.canSelected = json.optBoolean("canSelected", false);
		JSONArray jsonMatrix = json.optJSONArray("matrix");
		if (jsonMatrix!=null) {
			// Nine values in row order m00..m22, the same order toJson writes; a missing entry
			// reads as NaN.
			node.matrix = new Matrix2((float)jsonMatrix.optDouble(0),(float)jsonMatrix.optDouble(1),(float)jsonMatrix.optDouble(2),(float)jsonMatrix.optDouble(3),(float)jsonMatrix.optDouble(4),(float)jsonMatrix.optDouble(5),(float)jsonMatrix.optDouble(6),(float)jsonMatrix.optDouble(7),(float)jsonMatrix.optDouble(8));
		}
		JSONObject jsonAnimationSet = json.optJSONObject("animation");
		if (jsonAnimationSet!=null) {
			AnimationSet animationSet = new AnimationSet();
			//animation
			JSONObject jsonCenterPoint = jsonAnimationSet.optJSONObject("centerPoint");
			if (jsonCenterPoint!=null) {
				animationSet.centerPoint = new Point2(((float)jsonCenterPoint.optDouble("x", 0)), ((float)jsonCenterPoint.optDouble("y", 0)));
			}
			JSONObject jsonVisibleTrack = jsonAnimationSet.optJSONObject("visiableTrack");
			if (jsonVisibleTrack!=null) {
				VisibleTrack animation = new VisibleTrack();
				JSONArray jsonTime = jsonVisibleTrack.optJSONArray("time");
				if (jsonTime!=null) {
					for (int i = 0; i < jsonTime.length(); i++) {
						// Times and values are read into separate lists; their lengths are not
						// checked against each other.
						animation.times.add((float)jsonTime.optDouble(i));
					}
				}
				JSONArray jsonVisiable = jsonVisibleTrack.optJSONArray("visiable");
				if (jsonVisiable!=null) {
					for (int i = 0; i < jsonVisiable.length(); i++) {
						animation.values.add(jsonVisiable.optBoolean(i));
					}
				}
				animationSet.visibleTrack = animation;
			}
			JSONObject jsonAlphaTrack = jsonAnimationSet.optJSONObject("alphaTrack");
			if (jsonAlphaTrack!=null) {
				AlphaTrack animation = new AlphaTrack();
				// Each numeric track defaults to one cycle when numberCycles is absent.
				animation.numberCycles = jsonAlphaTrack.optInt("numberCycles", 1);
				AlphaTrack.readFloats(jsonAlphaTrack.optJSONArray("time"), animation.times);
				AlphaTrack.readFloats(jsonAlphaTrack.optJSONArray("alpha"), animation.alphas);
				animationSet.alphaTrack = animation;
			}
			JSONObject jsonTranTrack = jsonAnimationSet.optJSONObject("tranTrack");
			if (jsonTranTrack!=null) {
				TranslateTrack animation = new TranslateTrack();
				animation.numberCycles = jsonTranTrack.optInt("numberCycles", 1);
				TranslateTrack.readFloats(jsonTranTrack.optJSONArray("time"), animation.times);
				TranslateTrack.readFloats(jsonTranTrack.optJSONArray("xOffset"), animation.xOffsets);
				TranslateTrack.readFloats(jsonTranTrack.optJSONArray("yOffset"), animation.yOffsets);
				animationSet.translateTrack = animation;
			}
			JSONObject jsonRotateTrack = jsonAnimationSet.optJSONObject("rotateTrack");
			if (jsonRotateTrack!=null) {
				RotateTrack animation = new RotateTrack();
				animation.numberCycles = jsonRotateTrack.optInt("numberCycles", 1);
				RotateTrack.readFloats(jsonRotateTrack.optJSONArray("time"), animation.times);
				RotateTrack.readFloats(jsonRotateTrack.optJSONArray("rotate"), animation.rotations);
				animationSet.rotateTrack = animation;
			}
			JSONObject jsonScaleTrack = jsonAnimationSet.optJSONObject("scaleTrack");
			if (jsonScaleTrack!=null) {
				ScaleTrack animation = new ScaleTrack();
				animation.numberCycles = jsonScaleTrack.optInt("numberCycles", 1);
				ScaleTrack.readFloats(jsonScaleTrack.optJSONArray("time"), animation.times);
				ScaleTrack.readFloats(jsonScaleTrack.optJSONArray("xScale"), animation.xScales);
				ScaleTrack.readFloats(jsonScaleTrack.optJSONArray("yScale"), animation.yScales);
				animationSet.scaleTrack = animation;
			}
			node.animation = animationSet;
		}
		// Subclass fields are read after the common ones.
		node.readFields(json);
		JSONArray jsonChildren = json.optJSONArray("childList");
		if (jsonChildren!=null) {
			for (int i = 0; i < jsonChildren.length(); i++) {
				// Each child is built recursively and linked back to this node as its parent.
				SceneNode sceneNode = fromJson(jsonChildren.optJSONObject(i));
				if (sceneNode!=null) {
					node.children.add(sceneNode);
					sceneNode.parent = node;
				}
			}
		}
		return node;
	}
	//添加json属性
	public JSONObject toJson() throws JSONException {
		if (animation!=null) {
			// Runs before any field is read, so the visibility, alpha and matrix written below are
			// those left after restoreInitialState.
			animation.restoreInitialState(this);
		}
		JSONObject json = new JSONObject();
		json.put("className", getClassName());
		json.put("name", name);
		json.put("visiable", visible);
		json.put("alpha", alpha);
		json.put("blendMode", blendMode.toString());
		json.put("canSelected", canSelected);
		// Written row by row to match the nine-value order fromJson reads back.
		JSONArray jsonMatrix = new JSONArray();
		jsonMatrix.put(matrix.m00);
		jsonMatrix.put(matrix.m01);
		jsonMatrix.put(matrix.m02);
		jsonMatrix.put(matrix.m10);
		jsonMatrix.put(matrix.m11);
		jsonMatrix.put(matrix.m12);
		jsonMatrix.put(matrix.m20);
		jsonMatrix.put(matrix.m21);
		jsonMatrix.put(matrix.m22);
		json.put("matrix", jsonMatrix);
		if (animation!=null) {
			JSONObject jsonAnimationSet = new JSONObject();
			//animation
			if (animation.centerPoint!=null) {
				JSONObject jsonCenterPoint = new JSONObject();
				jsonCenterPoint.put("x", animation.centerPoint.x);
				jsonCenterPoint.put("y", animation.centerPoint.y);
				jsonAnimationSet.put("centerPoint", jsonCenterPoint);
			}
			if (animation.visibleTrack!=null) {
				JSONObject jsonVisibleTrack = new JSONObject();
				JSONArray jsonTime = new JSONArray();
				for (Float f1 : animation.visibleTrack.times) {
					jsonTime.put(f1);
				}
				JSONArray jsonVisiable = new JSONArray();
				for (boolean b : animation.visibleTrack.values) {
					jsonVisiable.put(b);
				}
				jsonVisibleTrack.put("time", jsonTime);
				jsonVisibleTrack.put("visiable", jsonVisiable);
				jsonAnimationSet.put("visiableTrack", jsonVisibleTrack);
			}
			if (animation.alphaTrack!=null) {
				JSONObject jsonAlphaTrack = new JSONObject();
				JSONArray jsonTime = new JSONArray();
				for (Float f1 : animation.alphaTrack.times) {
					jsonTime.put(f1);
				}
				JSONArray jsonAlpha = new JSONArray();
				for (Float f1 : animation.alphaTrack.alphas) {
					jsonAlpha.put(f1);
				}
				jsonAlphaTrack.put("numberCycles", animation.alphaTrack.numberCycles);
				jsonAlphaTrack.put("time", jsonTime);
				jsonAlphaTrack.put("alpha", jsonAlpha);
				jsonAnimationSet.put("alphaTrack", jsonAlphaTrack);
			}
			if (animation.translateTrack!=null) {
				JSONObject jsonTranTrack = new JSONObject();
				JSONArray jsonTime = new JSONArray();
				for (Float f1 : animation.translateTrack.times) {
					jsonTime.put(f1);
				}
				JSONArray xOffset = new JSONArray();
				for (Float f1 : animation.translateTrack.xOffsets) {
					xOffset.put(f1);
				}
				JSONArray yOffset = new JSONArray();
				for (Float f1 : animation.translateTrack.yOffsets) {
					yOffset.put(f1);
				}
				jsonTranTrack.put("numberCycles", animation.translateTrack.numberCycles);
				jsonTranTrack.put("time", jsonTime);
				jsonTranTrack.put("xOffset", xOffset);
				jsonTranTrack.put("yOffset", yOffset);
				jsonAnimationSet.put("tranTrack", jsonTranTrack);
			}
			if (animation.rotateTrack!=null) {
				JSONObject jsonRotateTrack = new JSONObject();
				JSONArray jsonTime = new JSONArray();
				for (Float f1 : animation.rotateTrack.times) {
					jsonTime.put(f1);
				}
				JSONArray rotate = new JSONArray();
				for (Float f1 : animation.rotateTrack.rotations) {
					rotate.put(f1);
				}
				jsonRotateTrack.put("numberCycles", animation.rotateTrack.numberCycles);
				jsonRotateTrack.put("time", jsonTime);
				jsonRotateTrack.put("rotate", rotate);
				jsonAnimationSet.put("rotateTrack", jsonRotateTrack);
			}
			if (animation.scaleTrack!=null) {
				JSONObject jsonScaleTrack = new JSONObject();
				JSONArray jsonTime = new JSONArray();
				for (Float f1 : animation.scaleTrack.times) {
					jsonTime.put(f1);
				}
				JSONArray xScale = new JSONArray();
				for (Float f1 : animation.scaleTrack.xScales) {
					xScale.put(f1);
				}
				JSONArray yScale = new JSONArray();
				for (Float f1 : animation.scaleTrack.yScales) {
					yScale.put(f1);
				}
				jsonScaleTrack.put("numberCycles", animation.scaleTrack.numberCycles);
				jsonScaleTrack.put("time", jsonTime);
				jsonScaleTrack.put("xScale", xScale);
				jsonScaleTrack.put("yScale", yScale);
				jsonAnimationSet.put("scaleTrack", jsonScaleTrack);
			}
			json.put("animation", jsonAnimationSet);
		}
		writeFields(json);
		// childList is written only when there are children; fromJson treats its absence as an
		// empty list.
		if (children.size() > 0) {
			JSONArray jsonChildren = new JSONArray();
			for (SceneNode node : children) {
				jsonChildren.put(node.toJson());
			}
			json.put("childList", jsonChildren);
		}
		return json;
	}
	
	/**
	 * Union of this node's own bounds and each child's bounds mapped by that child's matrix, in
	 * this node's local space; a child without bounds adds nothing. The result is null only when
	 * there are no own bounds and no child has bounds.
	 */
	public Rect2 getBounds() {
		Rect2 result = bounds;
		for (SceneNode node : children) {
			Rect2 nodeBounds = node.getBounds();
			// Example: own bounds (0,0)-(10,10) and a child mapped to (5,5)-(20,8) give the union
			// (0,0)-(20,10).
			Rect2 mappedBounds = node.matrix.mapRect(nodeBounds);
			if (result == null) {
				result = mappedBounds;
			} else if (mappedBounds != null) {
				Rect2 union = new Rect2();
				union.minX = Math.min(result.minX, mappedBounds.minX);
				union.minY = Math.min(result.minY, mappedBounds.minY);
				union.maxX = Math.max(result.maxX, mappedBounds.maxX);
				union.maxY = Math.max(result.maxY, mappedBounds.maxY);
				result = union;
			}
		}
		return result;
	}
}
