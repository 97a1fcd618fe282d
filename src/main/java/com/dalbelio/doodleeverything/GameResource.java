package com.dalbelio.doodleeverything;

import android.content.Context;

/**
 * Reads the app's resources by name.
 */
public class GameResource {
	private Context context;

	public GameResource(Context context) {
		this.context = context;
	}

	/**
	 * Throws Resources.NotFoundException when the app has no string of that name.
	 */
	public String getString(String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
