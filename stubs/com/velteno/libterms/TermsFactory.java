package com.velteno.libterms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the terms library's factory (the library itself can't be had). With no stored
 * answer it tells the listener that the dialog is pending; otherwise it reports the stored answer.
 */
public class TermsFactory {
	public static Terms getInstance(Activity activity, TermsListener listener, boolean unused,
			Terms.TermsComplianceLevel level, Object reserved) {
		Terms terms = new Terms(activity, listener);
		SharedPreferences preferences = activity.getSharedPreferences(Terms.PREFERENCES, Context.MODE_PRIVATE);
		if (preferences.contains(Terms.CRITERIA_MET)) {
			Terms.report(preferences.getBoolean(Terms.CRITERIA_MET, false));
		} else {
			listener.ageVerificationPendingDialogDisplay();
		}
		return terms;
	}
}
