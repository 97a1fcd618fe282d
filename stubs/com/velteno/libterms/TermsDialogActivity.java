package com.velteno.libterms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for the terms library's dialog (the library itself can't be had): asks for the age.
 * Accept with 13 or more meets the criteria, under 13 does not, and both are stored; decline
 * does not meet them. An empty age is refused on the field.
 */
public class TermsDialogActivity extends Activity {
	private static final int MINIMUM_AGE = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		final EditText ageEditText = (EditText) findViewById(R.id.velteno_ageEditText);
		findViewById(R.id.velteno_acceptButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String age = ageEditText.getText().toString().trim();
				if (age.length() == 0) {
					ageEditText.setError(getText(R.string.velteno_ageLabel));
					return;
				}
				boolean met = Integer.parseInt(age) >= MINIMUM_AGE;
				Terms.store(TermsDialogActivity.this, met);
				answer(met);
			}
		});
		findViewById(R.id.velteno_declineButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				answer(false);
			}
		});
	}

	private void answer(boolean met) {
		Terms.report(met);
		finish();
	}
}
