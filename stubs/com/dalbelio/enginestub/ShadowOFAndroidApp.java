package com.dalbelio.enginestub;

import com.dalbelio.openframeworks.OFAndroidApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine (the C++ library OFAndroidApp), which is not rebuilt here: a
 * Robolectric shadow of OFAndroidApp's natives that prints one line a call, such as
 * "engine: touchDown 0 120.0 80.0", and keeps the lines in CALLS for tests to read.
 */
@Implements(OFAndroidApp.class)
public class ShadowOFAndroidApp {
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private static void call(String line) {
		System.out.println("engine: " + line);
		CALLS.add(line);
	}

	@Implementation
	protected static void init(Object activity, String data_path) {
		call("init " + (activity == null ? null : activity.getClass().getSimpleName()) + " " + data_path);
	}

	@Implementation
	protected static void destroy() {
		call("destroy");
	}

	@Implementation
	protected static void pause() {
		call("pause");
	}

	@Implementation
	protected static void resume() {
		call("resume");
	}

	@Implementation
	protected static void render() {
		call("render");
	}

	@Implementation
	protected static void surfaceChanged(int width, int height) {
		call("surfaceChanged " + width + " " + height);
	}

	@Implementation
	protected static void surfaceCreated(boolean resumed) {
		call("surfaceCreated " + resumed);
	}

	@Implementation
	protected static void touchMoved(int id, float x, float y) {
		call("touchMoved " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void touchDown(int id, float x, float y) {
		call("touchDown " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void touchUp(int id, float x, float y) {
		call("touchUp " + id + " " + x + " " + y);
	}

	@Implementation
	protected static boolean backPressed() {
		call("backPressed");
		return true;
	}

	@Implementation
	protected static void playerCompleted(long playerj) {
		call("playerCompleted " + playerj);
	}
}
