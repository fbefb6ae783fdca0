// Stand-in for min3d's Object3dContainer: a parsed model, copied by clone().
package min3d.core;

public class Object3dContainer extends Object3d {
	@Override
	public Object3dContainer clone() {
		Object3dContainer copy = new Object3dContainer();
		copy.position().setAll(position().x, position().y, position().z);
		copy.rotation().setAll(rotation().x, rotation().y, rotation().z);
		copy.isVisible(isVisible());
		return copy;
	}
}
