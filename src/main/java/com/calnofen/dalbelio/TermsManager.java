/*
 * Connects a terms and age-verification library to the app. init stores the caller's activity and
 * Handler.Callback, then creates the library instance on the main thread, registering itself as
 * the listener. The library then calls the listener methods. A pending-dialog callback starts the
 * terms activity, and each verification outcome reaches the callback as a Message whose arg1 is a
 * result code.
 */
package com.calnofen.dalbelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velteno.libterms.Terms;
import com.velteno.libterms.TermsFactory;
import com.velteno.libterms.TermsListener;

public class TermsManager implements TermsListener {
	private Terms terms = null;
	private Handler.Callback callback = null;
	private Activity mainActivity;
	public static String TAG = "TermsManager";
	
	public void init(Activity mainActivity_, Handler.Callback callback_) {
		callback = callback_;
		mainActivity = mainActivity_;
		// The instance is created in a posted runnable, so terms stays null until that runs, and
		// showTerms depends on it being set.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
	        @Override public void run() {
	        	terms = TermsFactory.getInstance(mainActivity, TermsManager.this, false, Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_FULLY_COMPLIANT, null);
	        }
	    });
	}
	
	/**
	 * Posts to the main looper, so callback.handleMessage runs there whatever thread the listener
	 * fired on; init must have set callback first.
	 */
	private void setResult(final int res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
	        @Override public void run() {
	        	Message msg = new Message();
	    		msg.arg1 = res;
				callback.handleMessage(msg);
	        }
	    });
	}

	@Override
	public void ageVerificationPendingDialogDisplay() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
	        @Override public void run() {
	        	showTerms();
	        }
	    });
	}

	@Override
	public void ageVerificationCriteriaMet() {
		Log.e(TAG, "ageVerificationCriteriaMet");
		// Criteria met reports code 21, and not met reports code 1.
		setResult(21);
	}

	@Override
	public void ageVerificationCriteriaNotMet() {
		setResult(1);
	}

	public void showTerms() {
        Intent intent = terms.intentForTermsDialogActivity();
        mainActivity.startActivity(intent);
    }
}
