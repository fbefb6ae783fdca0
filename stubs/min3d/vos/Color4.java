// Stand-in for min3d's colour: red, green, blue and alpha.
package min3d.vos;

public class Color4 {
	public int r;
	public int g;
	public int b;
	public int a;

	public void setAll(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
