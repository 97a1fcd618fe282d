/*
 * Records screen lock state in static flags as broadcasts arrive: screen-off sets IS_LOCK and
 * clears IS_UNLOCK, and user-present sets IS_UNLOCK. A completed cycle clears both flags.
 * GameActivity also resets these flags and sets IS_NEED_RELOAD.
 */
package com.dalbelio.doodleeverything;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameUnlockReceiver extends BroadcastReceiver {
	
	private static final String TAG = GameUnlockReceiver.class.getSimpleName();
	
	public static boolean IS_UNLOCK=false;
	public static boolean IS_LOCK=false;
	public static boolean IS_NEED_RELOAD = false;
	
	private static void clearFinishedLockCycle() {
		// A cycle counts only as screen-off followed by user-present, because screen-off clears
		// IS_UNLOCK.
		if (IS_LOCK && IS_UNLOCK) {
			IS_LOCK = false;
			IS_UNLOCK = false;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		
		if (receivedIntent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			
			IS_UNLOCK = true;
			
		}else if (receivedIntent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			
			IS_UNLOCK = false;
			IS_LOCK = true;
		}
		else if (receivedIntent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			
			
		}
		
		clearFinishedLockCycle();
	}

}
