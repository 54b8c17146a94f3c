/*
 * Runs one HTTP GET on AsyncTask's background thread and reads the whole body into memory,
 * decoding it with HttpConstant.CHARSET. onPostExecute then hands the text, or null on any I/O or
 * URI error, to the listener on the UI thread. As with any AsyncTask, each instance can be
 * executed only once.
 */
package com.galdetec.drjing.http.helper;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 说明：后台GET一个地址，把返回的文本（失败时为null）交给JsonGetterListener.getDataUrl。
 */
public class JsonGetter extends AsyncTask<Void, Void, String> {

    private final String url;
    private final JsonGetterListener listener;

    public JsonGetter(String url, JsonGetterListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            URL target = new URL(url);
            // Characters a URL may not hold raw (Chinese text, spaces) are percent-encoded, and
            // escapes already in it are kept, as Android's HTTP stack does; the JDK's would send
            // them as they are.
            target = new URL(new URI(target.getProtocol(), target.getAuthority(), target.getPath(),
                    target.getQuery(), target.getRef()).toASCIIString().replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
            // HttpURLConnection throws IOException from getInputStream for a status of 400 or
            // above, so an error page arrives as null, not as text.
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
            connection.setReadTimeout(HttpConstant.RESPONSE_TIMEOUT);
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies up to 4 KB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString(HttpConstant.CHARSET);
            } finally {
                // Runs whether reading succeeded or threw.
                connection.disconnect();
            }
        } catch (IOException | URISyntaxException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String body) {
        // Runs on the UI thread, so the listener may touch views; body is null when the request
        // failed.
        listener.getDataUrl(body);
    }
}
