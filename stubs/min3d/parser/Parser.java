// Stand-in for min3d's Parser: parse() opens the model's raw resource, which must exist, and the
// parsed object is a new empty one at the origin. No mesh is built.
package min3d.parser;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.Resources;

import min3d.animation.AnimationObject3d;
import min3d.core.Object3dContainer;

public class Parser {
	public enum Type { MAX_3DS, MD2 }

	public static IParser createParser(Type type, final Resources resources, final String resourceID, boolean generateMipMap) {
		return new IParser() {
			@Override
			public void parse() {
				InputStream model = resources.openRawResource(resources.getIdentifier(resourceID, null, null));
				try {
					model.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public Object3dContainer getParsedObject() {
				return new Object3dContainer();
			}

			@Override
			public AnimationObject3d getParsedAnimationObject() {
				return new AnimationObject3d();
			}
		};
	}
}
