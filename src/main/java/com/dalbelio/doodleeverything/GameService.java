/*
 * Turns each command intent from the activity into an engine call on the common thread. It keeps
 * the screen-lock receiver registered from command 8 until command 9.
 */
package com.dalbelio.doodleeverything;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dalbelio.openframeworks.OFAndroidApp;

/**
 * Receives GameActivity's lifecycle commands (Game.EXTRA_SERVICE_COMMAND): 8 created, 4 focus
 * regained and 9 destroyed drive the engine; the others need nothing here.
 */
public class GameService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An intent without the extra reads as 0 and falls to default.
		switch (intent.getIntExtra(Game.EXTRA_SERVICE_COMMAND, 0)) {
		case 8:
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(Game.GAME_UNLOCK_RECEIVER, filter);
			OFAndroidApp.init_onCommonThread(GameActivity.getInstance(), getFilesDir().getAbsolutePath());
			break;
		case 4:
			OFAndroidApp.resume_onCommonThread();
			break;
		case 9:
			// This expects command 8 to have come first, because unregistering a receiver that is
			// not registered throws IllegalArgumentException.
			unregisterReceiver(Game.GAME_UNLOCK_RECEIVER);
			OFAndroidApp.destroy_onCommonThread();
			stopSelf();
			break;
		default:
			break;
		}
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
