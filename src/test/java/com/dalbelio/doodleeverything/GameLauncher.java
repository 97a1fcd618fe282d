package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.dalbelio.enginestub.ShadowOFAndroidApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the game as the device would (mvn -q test -Dtest=GameLauncher): launches GameActivity,
 * hands the service intents it starts to GameService, gives it focus, then pauses, stops and
 * destroys it. The engine's stand-in prints each call that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void start() throws Exception {
		ActivityController<GameActivity> activity = Robolectric.buildActivity(GameActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().start().resume().visible();
		ServiceController<GameService> service = Robolectric.buildService(GameService.class).create();
		handOn(service);
		activity.windowFocusChanged(true);
		handOn(service);
		awaitEngine("resume");
		activity.pause();
		awaitEngine("pause");
		activity.stop().destroy();
		handOn(service);
		awaitEngine("destroy");
	}

	/** Hands each service intent started so far to the service, as Android would. */
	static List<Intent> handOn(ServiceController<GameService> service) {
		List<Intent> intents = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			service.withIntent(intent).startCommand(0, 0);
			intents.add(intent);
		}
		return intents;
	}

	/** Waits for the engine's queue to deliver the call. */
	static void awaitEngine(String call) throws InterruptedException {
		for (int i = 0; i < 500 && !ShadowOFAndroidApp.CALLS.contains(call); i++) {
			Thread.sleep(10);
		}
		assertTrue(call + " in " + ShadowOFAndroidApp.CALLS, ShadowOFAndroidApp.CALLS.contains(call));
	}
}
