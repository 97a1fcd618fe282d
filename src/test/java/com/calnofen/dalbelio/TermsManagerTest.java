package com.calnofen.dalbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velteno.libterms.R;
import com.velteno.libterms.TermsDialogActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsManagerTest {
	private final List<Integer> results = new ArrayList<Integer>();

	/**
	 * Robolectric starts each test with empty shared preferences, so no answer is stored yet and a
	 * dialog is expected to start.
	 */
	private Activity openDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new TermsManager().init(activity, msg -> results.add(msg.arg1));
		// Runs anything queued on the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dialog = shadowOf(activity).getNextStartedActivity();
		assertEquals(TermsDialogActivity.class.getName(), dialog.getComponent().getClassName());
		return Robolectric.buildActivity(TermsDialogActivity.class, dialog).setup().get();
	}

	private void accept(Activity dialog, String age) {
		((EditText) dialog.findViewById(R.id.velteno_ageEditText)).setText(age);
		dialog.findViewById(R.id.velteno_acceptButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void acceptedAdultMeetsTheCriteria() {
		Activity dialog = openDialog();
		accept(dialog, "20");
		assertEquals(Arrays.asList(21), results);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void acceptedChildDoesNotMeetTheCriteria() {
		// 8 is under 13, so the criteria are not met.
		accept(openDialog(), "8");
		assertEquals(Arrays.asList(1), results);
	}

	@Test
	public void emptyAgeIsRefusedOnTheField() {
		Activity dialog = openDialog();
		// A blank age is rejected before anything is stored or reported, so no message arrives and
		// the dialog stays open.
		accept(dialog, "");
		assertNotNull(((EditText) dialog.findViewById(R.id.velteno_ageEditText)).getError());
		assertTrue(results.isEmpty());
		assertFalse(dialog.isFinishing());
	}
}
