// Stand-in for min3d's parser interface.
package min3d.parser;

import min3d.animation.AnimationObject3d;
import min3d.core.Object3dContainer;

public interface IParser {
	void parse();

	Object3dContainer getParsedObject();

	AnimationObject3d getParsedAnimationObject();
}
