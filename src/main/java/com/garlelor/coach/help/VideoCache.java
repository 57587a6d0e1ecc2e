/*
 * Empty Application subclass that adds no behaviour of its own.
 */
package com.garlelor.coach.help;

import android.app.Application;

public class VideoCache extends Application {
}
