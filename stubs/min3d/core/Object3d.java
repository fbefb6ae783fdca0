// Stand-in for min3d's Object3d: a position, a rotation and visibility, with no mesh.
package min3d.core;

import min3d.vos.Number3d;

public class Object3d {
	private final Number3d position = new Number3d();
	private final Number3d rotation = new Number3d();
	private boolean visible = true;

	public Number3d position() {
		return position;
	}

	public Number3d rotation() {
		return rotation;
	}

	public boolean isVisible() {
		return visible;
	}

	public void isVisible(boolean visible) {
		this.visible = visible;
	}
}
