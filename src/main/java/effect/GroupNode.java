/*
 * Tags a container node as "group"; it saves no fields of its own, holds no resources and draws
 * nothing itself, so only its children appear.
 */
package effect;

import geometry.Matrix2;

import org.json.JSONObject;

//组图元
public class GroupNode extends SceneNode {

	@Override
	public String getClassName() {
		return "group";
	}

	@Override
	public void writeFields(JSONObject json) {
	}

	@Override
	public void readFields(JSONObject json) {
	}

	@Override
	public void prepare() {
	}

	@Override
	public void load() {
	}

	@Override
	public void drawSelf(Matrix2 curMatrix) {
	}

	@Override
	public void releaseResources() {
	}
}
