package com.galdetec.drjing.http.handler;

import android.os.Handler;
import android.os.Message;

import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.UploadUtil;

/**
 * Passes the states of an upload on to a screen's Handler: what = Constants.UPLOAD_INIT_PROCESS
 * (arg1 = file size), UPLOAD_IN_PROCESS (arg1 = bytes sent) and UPLOAD_FILE_DONE (arg1 = response
 * code, obj = response body).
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

	@Override
	public void onUploadProcess(int uploadSize) {
		handler.sendMessage(Message.obtain(handler, Constants.UPLOAD_IN_PROCESS, uploadSize, 0));
	}

	@Override
	public void initUpload(int fileSize) {
		handler.sendMessage(Message.obtain(handler, Constants.UPLOAD_INIT_PROCESS, fileSize, 0));
	}
}
