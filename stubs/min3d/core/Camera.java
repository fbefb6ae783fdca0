// Stand-in for min3d's camera: where it stands and what it looks at.
package min3d.core;

import min3d.vos.Number3d;

public class Camera {
	public Number3d position = new Number3d();
	public Number3d target = new Number3d();
}
