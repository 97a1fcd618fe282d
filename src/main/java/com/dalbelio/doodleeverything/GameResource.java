package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.Resources;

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
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0) {
			throw new Resources.NotFoundException("string " + name);
		}
		return context.getString(id);
	}
}
