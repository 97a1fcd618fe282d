package com.velteno.libterms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the terms library's Terms (the library itself can't be had): gives the terms
 * dialog's Intent, and stores and reports the answer given in that dialog.
 */
public class Terms {
	public enum TermsComplianceLevel {
		TERMS_COMPLIANCE_LEVEL_FULLY_COMPLIANT
	}

	static final String PREFERENCES = "velteno_terms";
	static final String CRITERIA_MET = "criteria_met";

	/** The listener of the last Terms made, which the dialog reports to. */
	static TermsListener listener;

	private Activity activity;

	Terms(Activity activity, TermsListener listener) {
		this.activity = activity;
		Terms.listener = listener;
	}

	public Intent intentForTermsDialogActivity() {
		return new Intent(activity, TermsDialogActivity.class);
	}

	static void store(Context context, boolean met) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(CRITERIA_MET, met).commit();
	}

	static void report(boolean met) {
		if (met) {
			listener.ageVerificationCriteriaMet();
		} else {
			listener.ageVerificationCriteriaNotMet();
		}
	}
}
