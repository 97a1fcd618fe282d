package com.velteno.libterms;

/**
 * Stand-in for the terms library's listener (the library itself can't be had): how the age
 * verification turns out.
 */
public interface TermsListener {
	void ageVerificationPendingDialogDisplay();

	void ageVerificationCriteriaMet();

	void ageVerificationCriteriaNotMet();
}
