package com.galdetec.android.common.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs of the old screens.
 */
public class DialogUtil {

	/** A dialog builder with a title and a message; the caller adds the buttons and shows it. */
	public static AlertDialog.Builder dialogBuilder(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
	}
}
