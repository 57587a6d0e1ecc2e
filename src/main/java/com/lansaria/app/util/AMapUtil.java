/*
 * Returns an EditText's trimmed text, or an empty string when the view or its text is null or
 * blank.
 */
package com.lansaria.app.util;

import android.widget.EditText;

public class AMapUtil {

	/**
	 * 返回文本内容
	 */
	public static String checkEditText(EditText editText) {
		if (editText != null && editText.getText() != null
				&& !(editText.getText().toString().trim().equals(""))) {
			return editText.getText().toString().trim();
		} else {
			return "";
		}
	}

}
