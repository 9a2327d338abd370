package com.zalratra.yellibbaselibrary;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

        public abstract HashMap<String, String> onAddParameters();
    }

    public YELHttpConnection(Context context, String httpUrl, OnHttpConnectionListener listener) {
        mContext = context;

        mOnHttpConnectionListener = listener;

        mHttpUrl = httpUrl;
    }

    public void execute2() {

        // Both requests run on a background task; the listener callbacks run in onPostExecute.
        YELAsyncTasks.executeSimpleAsyncTask(mContext, "", "", false, new YELAsyncTasks.OnSimpleAysncTask() {

            String errorMsg = null;

            @Override
            public void onPreExecute() {
                errorMsg = null;
            }

            @Override
            public String onDoInBackground(String... params) {

                try {
                    URL url = new URL(mHttpUrl);
                    // The cast fails for a plain http URL; the error then reaches onError.
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    HashMap<String, String> parameterSet = (HashMap<String, String>) mOnHttpConnectionListener.onAddParameters();
                    if (null != parameterSet) {
                        // add parameter
                        Iterator<String> iter = parameterSet.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String val = parameterSet.get(key);
                            // Parameters are sent as request headers here, not in the query
                            // string.
                            urlConnection.setRequestProperty(key, val);
                        }
                    }

                    InputStream in = urlConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();
                    String s = "";
                    while (true) {
                        s = reader.readLine();
                        if (s == null) {
                            break;
                        } else {
                            // Every line, the last included, gets a trailing newline.
                            builder.append(s + "\n");
                        }
                    }
                    return builder.toString();
                } catch (Exception e) {
                    errorMsg = e.toString();
                }
                // Null result means failure; onPostExecute then reports the stored error text.
                return null;
            }

            @Override
            public void onPostExecute(String result) {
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
            StringBuffer buffer = new StringBuffer();

            @Override
            public void onPreExecute() {
                buffer = new StringBuffer();
            }

            @Override
            public String onDoInBackground(String... params) {

                try {

                    HashMap<String, String> parameterSet = (HashMap<String, String>) mOnHttpConnectionListener.onAddParameters();
                    if (null != parameterSet) {
                        // Throws on an empty URL; any exception ends in onError with its message.
                        if (mHttpUrl.charAt(mHttpUrl.length() - 1) != '?') {
                            // Assigning the field means a second execute appends parameters to the
                            // URL already built.
                            mHttpUrl = mHttpUrl + "?";
                        }
                        Iterator<String> iter = parameterSet.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String val = parameterSet.get(key);

                            // Keys and values are appended as given, with no URL encoding.
                            mHttpUrl = mHttpUrl + key + "=" + val + "&";
                        }

                        // drop the trailing '&' or '?'
                        mHttpUrl = mHttpUrl.substring(0, mHttpUrl.length() - 1);
                    }

                    URL url = new URL(mHttpUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Any status other than 200 still counts as success, with an empty response
                    // body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Read the data
                        InputStream in = conn.getInputStream();
                        if (in == null) {
                            return null;
                        }
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line + "\n");
                        }
                    }
                } catch (Exception e) {
                    // A null message here is taken as success, so onResponse gets the empty
                    // buffer.
                    return e.getMessage();
                }

                // Null signals success; any non-null result is passed to onError as the error
                // text.
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                if (null == result) {
                    mOnHttpConnectionListener.onResponse(buffer.toString());
                } else {
                    mOnHttpConnectionListener.onError(result);
                }

            }
        });

    }
}
