/*
 * Wraps Toast with stored-context instance methods for short and long toasts by text or string
 * resource, plus a static centred variant that uses the caller's context.
 */
package com.galdetec.drjing.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具
 */
public class Toastor {

	private final Context context;

	public Toastor(Context context) {
		// Keeps the application context, so a long-lived Toastor does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public void showToast(int resId) {
		// The resource is resolved through the application context before being shown as text.
		showToast(context.getString(resId));
	}

	public void showLongToast(int resId) {
		showLongToast(context.getString(resId));
	}

	/** A toast in the middle of the screen; duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
	public static void ShowToastCenter(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
