package com.galdetec.drjing.http.helper;

/**
 * Callback that receives a URL string through getDataUrl.
 */
public interface JsonGetterListener {
	public void getDataUrl(String url);
}
