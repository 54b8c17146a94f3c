/*
 * Callback type whose one method hands a data URL string to implementers.
 */
package com.galdetec.android.http;

public interface JsonGetterListener {

	public void getDataUrl(String dataUrl);
}
