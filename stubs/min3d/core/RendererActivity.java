// Stand-in for min3d's RendererActivity: nothing is rendered. It holds the scene and an empty
// GLSurfaceView, and runs a plain frame loop on the main looper.
package min3d.core;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class RendererActivity extends Activity {
	public Scene scene;
	public GLSurfaceView _glSurfaceView;
	private final Handler frames = new Handler(Looper.getMainLooper());

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (isDestroyed() || isFinishing()) {
				return;
			}
			updateScene();
			onUpdateScene();
			frames.postDelayed(this, 33);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scene = new Scene();
		_glSurfaceView = new GLSurfaceView(this);
		// Posted, so initScene runs after the subclass's own onCreate.
		frames.post(new Runnable() {
			@Override
			public void run() {
				initScene();
				frame.run();
			}
		});
	}

	public void initScene() {
	}

	public void updateScene() {
	}

	public void onUpdateScene() {
	}
}
