/*
 * Fetches a URL on a YELAsyncTasks task and hands the text body, or an error string, to a
 * listener. Each request method asks the listener for a parameter map when it runs. execute2 sends
 * those entries as request headers over an HTTPS connection, while execute URL-encodes them into
 * the query of a GET. In both, the background step reads the body line by line and the post step
 * chooses onResponse or onError. The two methods use opposite conventions for what a null
 * background result means.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

/**
 * HttpConnection
 *
 */
public class YELHttpConnection {

    private Context mContext;
    private String mHttpUrl;

    private HttpURLConnection mConnection;

    private OutputStream mOutputStream;

    private OnHttpConnectionListener mOnHttpConnectionListener;

    public interface OnHttpConnectionListener {
        public abstract void onResponse(String result);

        public abstract void onError(String error);

        /**
         * Called inside onDoInBackground on every request. Returning null sends no parameters.
         */
        public abstract HashMap<String, String> onAddParameters();
    }

    public YELHttpConnection(Context context, String httpUrl, OnHttpConnectionListener listener) {
        mContext = context;

        mOnHttpConnectionListener = listener;

        mHttpUrl = httpUrl;
    }

    public void execute2() {

        YELAsyncTasks.executeSimpleAsyncTask(mContext, "", "", false, new YELAsyncTasks.OnSimpleAysncTask() {

            // Shared between the background step and the post step. It is set only when the
            // request throws, and it becomes the onError text when the result is null.
            String errorMsg = null;

            @Override
            public void onPreExecute() {
                errorMsg = null;
            }

            @Override
            public String onDoInBackground(String... params) {

                try {
                    URL url = new URL(mHttpUrl);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    // Each entry goes out as a request header, not as a query parameter, and a
                    // null map sends none.
                    HashMap<String, String> parameterSet = mOnHttpConnectionListener.onAddParameters();
                    if (null != parameterSet) {
                        // add parameter
                        Iterator<String> iter = parameterSet.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String val = parameterSet.get(key);
                            urlConnection.setRequestProperty(key, val);
                        }
                    }

                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String s = "";
                    // Every line, the last one included, is stored with a trailing newline, so a
                    // body of "a\r\nb" comes back as "a\nb\n".
                    while (true) {
                        s = reader.readLine();
                        if (s == null) {
                            break;
                        } else {
                            builder.append(s + "\n");
                        }
                    }
                    reader.close();
                    urlConnection.disconnect();
                    return builder.toString();
                } catch (Exception e) {
                    errorMsg = e.toString();
                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // A null result here means the request threw, so errorMsg holds the exception
                // text.
                if (null != result) {
                    mOnHttpConnectionListener.onResponse(result);
                } else {
                    mOnHttpConnectionListener.onError(errorMsg);
                }
            }
        });

    }

    public void execute() {

        YELAsyncTasks.executeSimpleAsyncTask(mContext, "", "", false, new YELAsyncTasks.OnSimpleAysncTask() {
            // The body builds up in this field because the background step's return value carries
            // only error text. onPreExecute replaces the field so that each run starts empty.
            StringBuffer buffer = new StringBuffer();

            @Override
            public void onPreExecute() {
                buffer = new StringBuffer();
            }

            @Override
            public String onDoInBackground(String... params) {

                try {

                    // The query is built on a copy, so each execute starts from the given URL.
                    String httpUrl = mHttpUrl;
                    HashMap<String, String> parameterSet = mOnHttpConnectionListener.onAddParameters();
                    if (null != parameterSet) {
                        // Reading the last character needs a non-empty URL; an empty one throws,
                        // and the catch reports that through onError.
                        if (httpUrl.charAt(httpUrl.length() - 1) != '?') {
                            httpUrl = httpUrl + "?";
                        }
                        Iterator<String> iter = parameterSet.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            // A null key or value makes URLEncoder.encode throw, so the whole
                            // request ends in onError. Parameters come out in HashMap iteration
                            // order.
                            String val = parameterSet.get(key);

                            // Keys and values are URL encoded (UTF-8).
                            httpUrl = httpUrl + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(val, "UTF-8") + "&";
                        }

                        // drop the trailing '&' or '?'
                        httpUrl = httpUrl.substring(0, httpUrl.length() - 1);
                    }

                    // Example: base x with {q: "a b"} grows to x?q=a+b& and is trimmed to x?q=a+b.
                    // An empty map adds the '?' and then removes it, and a base that already ends
                    // in '?' loses that '?'.
                    URL url = new URL(httpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // An error status (400 and up) is reported to onError with its code and message;
                    // another status than 200 counts as success with an empty response body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Read the data
                        InputStream in = conn.getInputStream();
                        // A null stream returns before anything is read, which the post step
                        // treats as success with an empty body.
                        if (in == null) {
                            return null;
                        }
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line + "\n");
                        }
                        reader.close();
                    } else if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        // The error text is the status code followed by its reason, for example
                        // "404 Not Found". Returning it as a non-null value marks the run as
                        // failed.
                        String error = conn.getResponseCode() + " " + conn.getResponseMessage();
                        conn.disconnect();
                        return error;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // An exception without a message falls back to its name, so it still ends in
                    // onError.
                    return e.getMessage() != null ? e.getMessage() : e.toString();
                }

                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // Here null means success and the buffer holds the body, which is the reverse of
                // execute2, where null means failure.
                if (null == result) {
                    mOnHttpConnectionListener.onResponse(buffer.toString());
                } else {
                    mOnHttpConnectionListener.onError(result);
                }

            }
        });

    }
}
