package com.galdetec.drjing.http.helper;

/**
 * Callback that receives the text JsonGetter fetched (null when the request failed) through
 * getDataUrl.
 */
public interface JsonGetterListener {
	public void getDataUrl(String body);
}
