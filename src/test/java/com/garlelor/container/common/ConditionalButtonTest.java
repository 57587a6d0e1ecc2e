/*
 * Checks that a ConditionalButton keeps its host button disabled until every added field holds
 * text. The host's state follows each text change with no further calls.
 */
package com.garlelor.container.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConditionalButtonTest {

	@Test
	public void hostIsEnabledOnlyWhileEveryFieldHoldsText() {
		Application app = RuntimeEnvironment.getApplication();
		Button submit = new Button(app);
		EditText phone = new EditText(app);
		EditText code = new EditText(app);
		ConditionalButton conditional = new ConditionalButton(submit);
		conditional.addView(phone);
		conditional.addView(code);
		assertFalse(submit.isEnabled());

		phone.setText("13800000000");
		assertFalse(submit.isEnabled());
		code.setText("1234");
		assertTrue(submit.isEnabled());

		// Emptying one field is enough to disable the host again.
		code.setText("");
		assertFalse(submit.isEnabled());
	}
}
