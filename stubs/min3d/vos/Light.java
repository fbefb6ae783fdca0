// Stand-in for min3d's Light: a position and an ambient colour; nothing is lit.
package min3d.vos;

public class Light {
	public Number3d position = new Number3d();
	public Color4 ambient = new Color4();
}
