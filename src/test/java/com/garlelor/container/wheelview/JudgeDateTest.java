/*
 * Checks JudgeDate.isDate against the calendar: a leap day only in a leap year, April's 30 days,
 * no thirteenth month, and false rather than an exception for a null date.
 */
package com.garlelor.container.wheelview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JudgeDateTest {

	@Test
	public void leapDayOnlyInLeapYearsAndMonthLengthsHold() {
		assertTrue(JudgeDate.isDate("2024-02-29", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2023-02-29", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2000-04-31", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate("2024-13-01", "yyyy-MM-dd"));
		assertFalse(JudgeDate.isDate(null, "yyyy-MM-dd"));
	}
}
