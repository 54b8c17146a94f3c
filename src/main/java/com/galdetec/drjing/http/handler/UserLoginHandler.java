package com.galdetec.drjing.http.handler;

import android.content.Context;

/**
 * Handles the login reply (user/codeVerify.do) as SimpleHandler does; the login screen reads the
 * session from its ret.
 */
public class UserLoginHandler extends SimpleHandler {

	public UserLoginHandler(Context context) {
		super(context);
	}
}
