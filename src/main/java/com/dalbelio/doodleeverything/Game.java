/*
 * Shared constants for the command intents the activity sends to GameService. Also the one
 * receiver object that GameService registers on command 8 and unregisters on command 9.
 */
package com.dalbelio.doodleeverything;

/**
 * Names of the extras that GameActivity sends to GameService, and the one GameUnlockReceiver.
 */
public class Game {
	public static final String EXTRA_SERVICE_COMMAND = "com.dalbelio.doodleeverything.SERVICE_COMMAND";
	public static final String EXTRA_CREATE_ACTIVITY = "com.dalbelio.doodleeverything.CREATE_ACTIVITY";
	public static final String EXTRA_INSTANCE_STATE = "com.dalbelio.doodleeverything.INSTANCE_STATE";
	public static final String EXTRA_REQUEST_CODE = "com.dalbelio.doodleeverything.REQUEST_CODE";
	public static final String EXTRA_RESULT_CODE = "com.dalbelio.doodleeverything.RESULT_CODE";
	public static final String EXTRA_RESULT_DATA = "com.dalbelio.doodleeverything.RESULT_DATA";

	/**
	 * This is a single static instance because unregisterReceiver must be given the same object
	 * that registerReceiver was given.
	 */
	public static final GameUnlockReceiver GAME_UNLOCK_RECEIVER = new GameUnlockReceiver();
}
