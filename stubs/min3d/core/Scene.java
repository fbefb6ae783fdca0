// Stand-in for min3d's scene: the children in the order of adding, a camera, lights and a
// background colour. Nothing is drawn.
package min3d.core;

import java.util.ArrayList;

import min3d.vos.Color4;
import min3d.vos.Light;

public class Scene {
	private final ArrayList<Object3d> children = new ArrayList<Object3d>();
	private final ArrayList<Light> lights = new ArrayList<Light>();
	private final Camera camera = new Camera();
	private final Color4 backgroundColor = new Color4();

	public void addChild(Object3d child) {
		children.add(child);
	}

	public Object3d getChildAt(int index) {
		return children.get(index);
	}

	public int numChildren() {
		return children.size();
	}

	public Camera camera() {
		return camera;
	}

	public ArrayList<Light> lights() {
		return lights;
	}

	public Color4 backgroundColor() {
		return backgroundColor;
	}
}
