package com.galdetec.drjing.http.handler;

import android.os.Handler;
import android.os.Message;

import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.UploadUtil;

/**
 * Passes the end of an upload on to a screen's Handler, on the Handler's thread: what =
 * Constants.UPLOAD_FILE_DONE, arg1 = response code, obj = response body.
 */
public class UploadFileListener implements UploadUtil.OnUploadProcessListener {

	private final Handler handler;

	public UploadFileListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		handler.sendMessage(Message.obtain(handler, Constants.UPLOAD_FILE_DONE, responseCode, 0, message));
	}
}
