/*
 * Runs GameActivity against GameService under Robolectric, with the engine's natives replaced by a
 * shadow that logs each call to CALLS. The tests check which command codes the activity sends and
 * which engine calls follow. Service intents are not delivered on their own: handOn drains them
 * into the service. awaitEngine polls CALLS because engine calls can arrive from the GL thread.
 * CALLS and the GameUnlockReceiver flags are static, so they are reset before each test.
 */
package com.dalbelio.doodleeverything;

import static com.dalbelio.doodleeverything.GameLauncher.awaitEngine;
import static com.dalbelio.doodleeverything.GameLauncher.handOn;
import static com.dalbelio.enginestub.ShadowOFAndroidApp.CALLS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.openframeworks.OFAndroidView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> controller;
	private ServiceController<GameService> service;
	private GameActivity activity;

	@Before
	public void launch() {
		CALLS.clear();
		GameUnlockReceiver.IS_LOCK = GameUnlockReceiver.IS_UNLOCK = GameUnlockReceiver.IS_NEED_RELOAD = false;
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		// The service is created but not started, so a command reaches it only when a test calls
		// handOn.
		service = Robolectric.buildService(GameService.class).create();
	}

	@After
	public void close() {
		if (GameActivity.getInstance() != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Each call drains the queue, so it returns only the codes started since the previous drain,
	 * in order; an intent without the extra counts as 0.
	 */
	private List<Integer> commands() {
		List<Integer> commands = new ArrayList<Integer>();
		for (Intent intent : handOn(service)) {
			commands.add(intent.getIntExtra(Game.EXTRA_SERVICE_COMMAND, 0));
		}
		return commands;
	}

	private ImageView splashView() {
		// The splash image is the second child of the GL view's parent; the GL view itself sits at
		// index 0.
		return (ImageView) ((ViewGroup) activity.getGLView().getParent()).getChildAt(1);
	}

	private void broadcast(String action) {
		// The broadcast reaches GameUnlockReceiver only after command 8 has been handed to the
		// service, and it is delivered when the main looper idles.
		activity.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheGameAndStartsTheEngine() throws Exception {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity.getGLView(), ((ViewGroup) splashView().getParent()).getChildAt(0));
		Intent created = shadowOf(activity).getNextStartedService();
		assertEquals(8, created.getIntExtra(Game.EXTRA_SERVICE_COMMAND, 0));
		// Delivering 8 registers the receiver and starts the engine with the activity and its
		// files directory.
		service.withIntent(created).startCommand(0, 0);
		awaitEngine("init GameActivity " + activity.getFilesDir().getAbsolutePath());
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(GameUnlockReceiver.IS_LOCK);
	}

	@Test
	public void lifecycleReachesTheServiceAndTheEngine() throws Exception {
		// Setup yields 8 then 10, and each later lifecycle step adds the codes asserted right
		// after it.
		assertEquals(Arrays.asList(8, 10), commands());
		controller.windowFocusChanged(true);
		assertEquals(Arrays.asList(4), commands());
		awaitEngine("resume");
		controller.pause();
		assertEquals(Arrays.asList(5), commands());
		awaitEngine("pause");
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// peek leaves the intent queued, so commands() still sees the 7 it carries; the bundle is
		// the same object that was passed in.
		assertSame(state, shadowOf(activity).peekNextStartedService().getBundleExtra(Game.EXTRA_INSTANCE_STATE));
		assertEquals(Arrays.asList(7), commands());
		controller.stop();
		assertEquals(Arrays.asList(11), commands());
		controller.restart();
		assertTrue(GameUnlockReceiver.IS_NEED_RELOAD);
		assertEquals(Arrays.asList(10), commands());
		Intent data = new Intent();
		activity.onActivityResult(3, Activity.RESULT_OK, data);
		// Only the 6 intent is expected, carrying the request code, the result code and the same
		// data Intent.
		Intent result = handOn(service).get(0);
		assertEquals(6, result.getIntExtra(Game.EXTRA_SERVICE_COMMAND, 0));
		assertEquals(3, result.getIntExtra(Game.EXTRA_REQUEST_CODE, 0));
		assertEquals(Activity.RESULT_OK, result.getIntExtra(Game.EXTRA_RESULT_CODE, 0));
		assertSame(data, result.getParcelableExtra(Game.EXTRA_RESULT_DATA));
		controller.stop().destroy();
		assertEquals(Arrays.asList(11, 9), commands());
		awaitEngine("destroy");
		assertNull(activity.getGLView());
	}

	@Test
	public void singlePointerTouchesReachTheEngineAndOthersAreDropped() throws Exception {
		OFAndroidView view = activity.getGLView();
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120f, 80f, 0)));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130f, 90f, 0));
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pointers[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// This move has two pointers, with ids 0 and 1. The view still consumes it, but nothing
		// reaches the engine, so CALLS ends up with only the three single-pointer calls.
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0)));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 130f, 90f, 0));
		// Calls are queued in order, so once the up has arrived the down and the move have too.
		awaitEngine("touchUp 0 130.0 90.0");
		assertEquals(Arrays.asList("touchDown 0 120.0 80.0", "touchMoved 0 130.0 90.0", "touchUp 0 130.0 90.0"), CALLS);
	}

	@Test
	public void backKeyGoesToTheEngineAndOtherKeysToTheActivity() throws Exception {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		awaitEngine("backPressed");
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(Arrays.asList("backPressed"), CALLS);
	}

	@Test
	public void waitScreenShowsTheCropAndTheLineThenHides() {
		GameUnlockReceiver.IS_LOCK = GameUnlockReceiver.IS_UNLOCK = true;
		ImageView splash = splashView();
		activity.showWaitScreen(Bitmap.createBitmap(1366, 1000, Bitmap.Config.ARGB_8888));
		Bitmap line = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
		activity.showSplashLine(line);
		assertFalse(GameUnlockReceiver.IS_LOCK || GameUnlockReceiver.IS_UNLOCK);
		// The view changes are posted to the main looper, so it must idle before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, splash.getVisibility());
		Bitmap crop = ((BitmapDrawable) splash.getBackground()).getBitmap();
		assertEquals(1366, crop.getWidth());
		assertEquals(768, crop.getHeight());
		assertSame(line, ((BitmapDrawable) splash.getDrawable()).getBitmap());
		Matrix placed = new Matrix();
		// The line is centred horizontally and placed at 90% of the remaining height plus its own
		// 20 px. For an 800 by 480 splash that gives x = 300 and y = 460 * 90 / 100 + 20 = 434.
		placed.setTranslate((splash.getWidth() - 200) / 2, (splash.getHeight() - 20) * 90 / 100 + 20);
		assertEquals(placed, splash.getImageMatrix());
		activity.hideWaitScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(splash.getBackground());
		assertEquals(View.INVISIBLE, splash.getVisibility());
	}

	@Test
	public void screenLockFlagsFollowTheBroadcasts() {
		// Delivers command 8 so the receiver is registered before the broadcasts are sent.
		handOn(service);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertTrue(GameUnlockReceiver.IS_LOCK);
		assertFalse(GameUnlockReceiver.IS_UNLOCK);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(GameUnlockReceiver.IS_LOCK);
		assertFalse(GameUnlockReceiver.IS_UNLOCK);
		broadcast(Intent.ACTION_USER_PRESENT);
		assertFalse(GameUnlockReceiver.IS_LOCK);
		assertFalse(GameUnlockReceiver.IS_UNLOCK);
	}

	@Test
	public void exitKillsTheProcess() {
		activity.exitGame();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void engineCallsQueueOnTheGlThreadOnlyWhileTheViewExists() throws Exception {
		final CountDownLatch hold = new CountDownLatch(1);
		// Blocks the GL thread so a queued engine call cannot run until the latch opens.
		activity.getGLView().queueEvent(() -> {
			try {
				hold.await();
			} catch (InterruptedException ex) {
			}
		});
		OFAndroidApp.playerCompleted_onCommonThread(7);
		// CALLS is still empty, which shows the call was queued and not run on this thread.
		assertTrue(CALLS.isEmpty());
		hold.countDown();
		awaitEngine("playerCompleted 7");
		controller.pause();
		awaitEngine("pause");
		controller.stop().destroy();
		OFAndroidApp.playerCompleted_onCommonThread(8);
		// With the view destroyed, the call runs at once on this thread, so no wait is needed
		// before checking the last entry.
		assertEquals("playerCompleted 8", CALLS.get(CALLS.size() - 1));
	}
}
