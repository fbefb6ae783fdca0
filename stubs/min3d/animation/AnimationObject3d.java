// Stand-in for min3d's AnimationObject3d: keeps the name of the animation that plays, or null.
package min3d.animation;

import min3d.core.Object3d;

public class AnimationObject3d extends Object3d {
	public String playing;

	public void play(String name, boolean loop) {
		playing = name;
	}

	public void stop() {
		playing = null;
	}
}
