package com.dalbelio.openframeworks;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL surface the engine draws on. Its renderer is set in the constructor, so queueEvent can
 * be used from then on.
 */
public class OFAndroidView extends GLSurfaceView {

	public OFAndroidView(Context context) {
		super(context);
		setRenderer(new OFAndroidRenderer());
	}

	private static class OFAndroidRenderer implements GLSurfaceView.Renderer {
		// The surface is created again after the GL context is lost, e.g. on resume.
		private boolean surfaceCreatedBefore = false;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			OFAndroidApp.surfaceCreated(surfaceCreatedBefore);
			surfaceCreatedBefore = true;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			OFAndroidApp.surfaceChanged(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			OFAndroidApp.render();
		}
	}
}
