package com.lansaria.app.base;

import android.app.Activity;

/**
 * The login screen's base.
 */
public class LoginBaseActivity extends Activity {
}
