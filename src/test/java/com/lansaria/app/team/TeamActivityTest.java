/*
 * Builds the team screen with no intent extras and no server, checks that the title text view
 * shows the expected title, and checks that clicking the title-bar back button finishes the
 * activity.
 */
package com.lansaria.app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class TeamActivityTest {

	@Test
	public void opensUnderItsTitleAndBackCloses() {
		// setup() runs the activity through create, start and resume, so its views exist before
		// they are looked up.
		TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
		assertEquals("我的团队", ((TextView) activity.findViewById(R.id.tv_titleitem)).getText().toString());
		activity.findViewById(R.id.ima_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
