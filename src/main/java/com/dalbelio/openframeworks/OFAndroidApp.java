/*
 * Calls native code and chooses which thread each native call runs on. The static block loads the
 * native library before any native method can be used. Most native entry points are private. Each
 * is reached through an _onCommonThread wrapper that captures its arguments in a Runnable and
 * passes it to invokeOnCommonThread. That method queues the Runnable on the GameActivity's GL view
 * when both exist; otherwise it runs the Runnable at once on the calling thread. render,
 * surfaceChanged and surfaceCreated are public and have no wrapper, so callers invoke them
 * directly on their own thread.
 */
package com.dalbelio.openframeworks;

import com.dalbelio.doodleeverything.GameActivity;

/**
 * Class for accessing OpenFrameworks C++ code
 *
 */
public class OFAndroidApp 
{
	static {
		// Runs once at class initialization, so a failed load surfaces the first time this class
		// is touched.
		System.loadLibrary("OFAndroidApp");
	}

	private static native void init(Object activity, String data_path);
	private static native void destroy();
	private static native void pause();
	private static native void resume();
	public static native void render();
	public static native void surfaceChanged(int width, int height);
	public static native void surfaceCreated(boolean resumed);		
	private static native void touchMoved(int id, float x, float y);	
	private static native void touchDown(int id, float x, float y);	
	private static native void touchUp(int id, float x, float y);	
	/**
	 * The wrapper below drops this boolean result, so callers of backPressed_onCommonThread cannot
	 * see it.
	 */
	private static native boolean backPressed();
	private static native void playerCompleted(long playerj);

	/* These methods run the native calls on the GL thread when the view is available */
	public static void init_onCommonThread(final Object activity, final String data_path) {		
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				init(activity, data_path);
			}
		});
	}
	public static void destroy_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				destroy();
			}
		});
	}
	public static void pause_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				pause();
			}
		});
	}
	public static void resume_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				resume();
			}
		});
	}
	public static void touchMoved_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				touchMoved(id, x, y);
			}
		});
	}
	public static void touchDown_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				touchDown(id, x, y);
			}
		});
	}
	public static void touchUp_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				touchUp(id, x, y);
			}
		});
	}
	public static void playerCompleted_onCommonThread(final long playerj) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				playerCompleted(playerj);
			}
		});	
	}	
	public static void backPressed_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {				
				backPressed();
			}
		});	
	}	
	/**
	 * Each Runnable is either handed to the view's queue or run right away. When it is queued,
	 * this method can return before the native call has run.
	 */
	public static void invokeOnCommonThread(Runnable method) {
		// Set only once queueEvent has accepted the Runnable, so the fallback below runs it only
		// when no view took it.
		boolean viewOk = false;
		GameActivity game = GameActivity.getInstance();
		if(game != null) {
			OFAndroidView view = game.getGLView();
			if(view != null) {
				view.queueEvent(method);
				viewOk = true;
			}				
		}
		// no GL view yet: run on the calling thread
		if(viewOk == false)
			method.run();
	}
}
