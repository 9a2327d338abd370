/*
 * Builds Volley requests of several kinds (JSON object, JSON array, string, form POST, header-only
 * POST and Base64 image upload) and queues them through the YELAppController created in the
 * constructor. Each result goes to a listener interface declared at the end of the class. Every
 * request method follows one order: create a ProgressDialog, build the request with listeners that
 * forward the result and dismiss the dialog if it is showing, then configure and show the dialog
 * only when mEnableProgressbar is set, and finally queue the request. The progress settings are
 * instance state that is read at the moment each request is made. Image loading and cache access
 * go through the controller's ImageLoader and RequestQueue cache.
 */
package com.zalratra.yellibvolley;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps Volley requests with an optional blocking progress dialog. The requests go through the
 * shared queue in YELAppController.
 */
public class YELVolley {

    final static String DEBUG_TAG = "SFVolley";
    /**
     * Read when each request is made to decide whether that request's dialog is configured and
     * shown; the one-argument constructor sets it to false.
     */
    boolean mEnableProgressbar;
    /**
     * Used for dialogs shown after it is set; a dialog already on screen keeps its text.
     */
    String mDialogMessage = "Loading...";
    /**
     * Passed to ProgressDialog.setCancelable, so when true the back key cancels the dialog and,
     * through its cancel listener, the request.
     */
    boolean mCancellable = false;
    Context mContext;
    /**
     * Each YELVolley creates its own controller from the context, and requests, the image loader
     * and the cache are all reached through it.
     */
    YELAppController mController;

    public YELVolley(Context context) {
        mContext = context;
        mEnableProgressbar = false; //by default progressbar is disabled.
        mController = new YELAppController(mContext);
    }

    /**
     * Same as the one-argument constructor, except that the progress flag comes from the argument.
     */
    public YELVolley(Context context, boolean EnableProgressbar) {
        mContext = context;
        mEnableProgressbar = EnableProgressbar;
        mController = new YELAppController(mContext);
    }

    /**
     * Make GET request and get JASON Object from server.
     *
     * @param url      your server url.
     * @param listener get callback for the request.
     */
    public void JASONRequest(String url, final OnSFVolleyResponseListener listener) {
        // Created even when the flag is off so that the listeners can always call isShowing on it;
        // in that case it is never shown.
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        // A GET with a null JSON body; Volley parses the reply into a JSONObject, and a body that
        // does not parse reaches the error listener instead.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The caller's listener runs before dismissal, so the dialog is still up while
                // OnResponse handles the result.
                listener.OnResponse(response);
                // Closed whenever it shows, so turning the flag off while the request is in flight
                // still closes it.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });

        // The dialog is set up after the request object exists because the cancel listener needs
        // that object to cancel it.
        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            // Touches outside never cancel the dialog; only the back key can, and only when
            // mCancellable is true.
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled Volley request delivers neither a response nor an error, so the
                    // caller's listener hears nothing after a user cancel.
                    jsonObjReq.cancel();
                }
            });
            // With the flag on, mContext must be able to host a dialog window, such as an
            // Activity.
            pDialog.show();
        }

        // Adding request to request queue
        mController.addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Make GET request and get JASON Array from server.
     *
     * @param url      your server url.
     * @param listener get callback for the request.
     */
    public void JASONArrayRequest(String url, final OnSFVolleyArrayResponseListener listener) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        // This constructor issues a GET and parses the body as a JSONArray; a body holding a JSON
        // object fails as a parse error.
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        listener.OnResponse(response);
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });

        // Same dialog setup as JASONRequest, with the cancel listener bound to this array request.
        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    req.cancel();
                }
            });
            pDialog.show();
        }
// Adding request to request queue
        mController.addToRequestQueue(req, "json_array_req");
    }

    /**
     * Make GET request and get String from server.
     *
     * @param url      your server url.
     * @param listener get callback for the request.
     */
    public void Get(String url, final OnSFVolleyResponseStringListener listener) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        // The raw body is delivered as a String, decoded with the charset from the response
        // headers, or ISO-8859-1 when none is given.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                listener.OnResponse(response);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        });

        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    strReq.cancel();
                }
            });
            pDialog.show();
        }

        // Adding request to request queue
        mController.addToRequestQueue(strReq, "string_req");
    }

    /**
     * Make Pos request.
     *
     * @param url      your server url.
     * @param params   POST parameters.
     * @param listener get callback for the request.
     */
    public void Put(String url, final Map<String, String> params,
                    final OnSFVolleyResponseListener listener) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        // Sent with the POST method; the null JSON body is replaced by the form body that getBody
        // builds below.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.OnResponse(response);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Overrides JsonRequest's JSON content type so that the server reads the body as a
                // form.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // JsonRequest sends only its JSON body, so the params are form-encoded here.
                Uri.Builder form = new Uri.Builder();
                // Uri.Builder percent-encodes each key and value in the map's iteration order; for
                // example {name=a b} gives the body name=a%20b.
                for (Map.Entry<String, String> param : getParams().entrySet()) {
                    form.appendQueryParameter(param.getKey(), param.getValue());
                }
                String body = form.build().getEncodedQuery();
                // With an empty map the encoded query is null and no body is sent; getBytes uses
                // the platform default charset, which on Android is UTF-8.
                return body == null ? null : body.getBytes();
            }
        };

        // Same dialog setup as JASONRequest, with the cancel listener bound to this form request.
        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    jsonObjReq.cancel();
                }
            });
            pDialog.show();
        }

        // Queued under the same tag string as JASONRequest and PutHeaders.
        mController.addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Make POST request with custom headers.
     *
     * @param url      your server url.
     * @param headers  request headers.
     * @param listener get callback for the request.
     */
    public void PutHeaders(String url, final HashMap<String, String> headers,
                           final OnSFVolleyResponseListener listener) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        // A POST with no body, which Volley sends with a JSON content type; only the headers are
        // customised.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                listener.OnResponse(response);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The caller's map is handed to Volley by reference, not copied, and takes the
                // place of the default empty header map.
                return headers;
            }

        };
        // Same dialog setup as JASONRequest, with the cancel listener bound to this header
        // request.
        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    jsonObjReq.cancel();
                }
            });
            pDialog.show();
        }

        mController.addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Loads network image for specific image url into the view.
     *
     * @param imageUrl  image url.
     * @param imageView network image view.
     */
    public void LoadImageInNetWorkImageView(NetworkImageView imageView, String imageUrl) {
        // The view fetches and caches through the controller's ImageLoader itself, so no listener
        // or dialog is involved.
        imageView.setImageUrl(imageUrl, mController.getImageLoader());
    }

    /**
     * Loads image for specific image url into the view.
     *
     * @param imageUrl  image url.
     * @param imageView target image view.
     */
    public void LoadImageInImageView(final ImageView imageView, String imageUrl,
                                     final OnSFVolleyLoadImageViewListener listener) {
        // If you are using normal ImageView
        mController.getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // When the image is not cached, ImageLoader first calls back immediately with a
                // null bitmap and calls again once it loads; the check keeps the view's current
                // image on that first call.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
                // The listener hears every callback, including the immediate one with a null
                // bitmap.
                listener.onResponse(response, isImmediate);
            }
        });
    }

    /**
     * Loads image for specific image url into the view, with placeholder images.
     *
     * @param imageUrl  image url.
     * @param imageView target image view.
     */
    public void LoadImageInImageViewWithPlaceHolders(ImageView imageView, String imageUrl,
                                                     int defaultImageResId, int errorImageResId) {
        // Volley's stock listener shows defaultImageResId while the image loads and
        // errorImageResId if the load fails.
        mController.getImageLoader().get(imageUrl,
                ImageLoader.getImageListener(imageView, defaultImageResId,
                        errorImageResId));
    }

    /**
     * Loading the Response from Cache.
     *
     * @param url      your server url.
     * @param listener get callback for the request.
     */
    public void LoadingRequestFromCache(String url,
                                        OnSFVolleyLoadingRequestFromCacheListener listener) {
        // Reads the queue's cache directly, with no network call; the key is the URL, which
        // matches the key Volley uses for GET requests.
        Cache cache = mController.getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        // An entry is delivered even when it is stale, since neither isExpired nor refreshNeeded
        // is checked.
        if (entry != null) {
            try {
                // The bytes are decoded as UTF-8 whatever charset the server declared.
                String data = new String(entry.data, "UTF-8");
                listener.onResponse(data);
            } catch (UnsupportedEncodingException e) {
                listener.onErrorResponse(e.getMessage());
            }
        } else {
            // A miss is reported through onErrorResponse with a fixed message rather than a null
            // response.
            listener.onErrorResponse("Cached response doesn't exists.");
        }
    }

    /**
     * Invalidates an entry in the cache.
     *
     * @param url URL of the request used as the cache key.
     */
    public void InvalidateCache(String url) {
        // Passing true zeroes both soft and hard expiry, so the next request for this URL goes to
        // the network instead of being served the old entry while it refreshes.
        mController.getRequestQueue().getCache().invalidate(url, true);
    }

    /**
     * Removes an entry from the cache.
     *
     * @param url URL of the request used as the cache key.
     */
    public void RemoveCache(String url) {
        // Deletes the entry outright, whereas InvalidateCache keeps it stored but expired.
        mController.getRequestQueue().getCache().remove(url);
    }

    /**
     * Clears the entire cache.
     */
    public void RemoveAllCache() {
        // Affects the request queue's response cache for every URL at once.
        mController.getRequestQueue().getCache().clear();
    }

    /**
     * Cancels all requests in this queue with the given tag
     */
    public void CancelSingleRequest() {
        // Cancels every queued request whose tag is "feed_request"; a cancelled request delivers
        // no callbacks.
        mController.getRequestQueue().cancelAll("feed_request");
    }

    /**
     * Make GET request with the given priority.
     */
    public void RequestPriority(String url, Request.Priority priority,
                                final OnSFVolleyRequestPriorityListener listener) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        // A GET that returns a string, with its queue priority chosen by the caller; Volley takes
        // higher-priority requests from the queue first.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.OnResponse(response);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                // Volley reads the priority whenever it orders the queue, so the listener can be
                // called more than once, and the int it returns is ignored.
                listener.getPriority(priority);
                return priority;
            }
        };

        // Same dialog setup as JASONRequest, with the cancel listener bound to this request.
        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    strReq.cancel();
                }
            });
            pDialog.show();
        }

        // Shares the "string_req" tag with Get.
        mController.addToRequestQueue(strReq, "string_req");
    }

    public void TestCancelAllRequest() {
	}

    /**
     * Enables the progress dialog for requests.
     */
    public void EnableProgressbar() {
        // Applies to requests made after this call; a dialog already shown is not affected.
        mEnableProgressbar = true;
    }

    /**
     * Disables the progress dialog for requests.
     */
    public void DisableProgressbar() {
        // Requests made after this call show no dialog, and a dialog already shown is still
        // dismissed by its own request's listeners.
        mEnableProgressbar = false;
    }

    /**
     * Sets progress dialog message.
     */
    public void setLoadingMessage(String message) {
        // Takes effect from the next request that shows a dialog.
        mDialogMessage = message;
    }

    public void setCancellable(boolean cancellable) {
        // Takes effect from the next request; true lets the back key cancel both the dialog and
        // that request.
        mCancellable = cancellable;
    }

    /**
     * Uploads the bitmap as a Base64 encoded JPEG in a POST parameter.
     */
    public void uploadImage(final Bitmap bitmap, String url, final String imageFieldName,
                            final Map<String, String> params, final OnSFVolleyResponseStringListener listener) {

        final ProgressDialog pDialog = new ProgressDialog(mContext);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90 of 100, so the bitmap must be non-null and any
        // transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        // Base64.DEFAULT inserts a line break every 76 output characters; the whole encoded image
        // is held in memory as this string.
        final String encodedString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        // Uses the shared controller queue, as the other requests do.
        RequestQueue MyRequestQueue = mController.getRequestQueue();
        // StringRequest form-encodes whatever getParams returns, in UTF-8, as the POST body.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Here the dialog is dismissed before the listener runs, the reverse of
                        // the order used in the other methods.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        listener.OnResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        listener.onErrorResponse(error);
                    }
                }) {

            protected Map<String, String> getParams() {
                // Writes into the caller's map, so params must be non-null and mutable and still
                // holds the image entry afterwards; repeated calls overwrite the same key.
                params.put(imageFieldName, encodedString);
                return params;
            }

        };

        // Same dialog setup as JASONRequest, with the cancel listener bound to the upload request.
        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    myReq.cancel();
                }
            });
            pDialog.show();
        }

        // The arguments are the initial timeout in milliseconds, the retry count and the backoff
        // multiplier; only the timeout differs from Volley's defaults.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Added directly to the queue without a tag string, unlike the methods that use
        // addToRequestQueue.
        MyRequestQueue.add(myReq);
    }

    /**
     * Make Pos request.
     *
     * @param url      your server url.
     * @param params   POST parameters.
     * @param listener get callback for the request.
     */
    public void Post(String url, final Map<String, String> params,
                     final OnSFVolleyResponseStringListener listener) {
        final ProgressDialog pDialog = new ProgressDialog(mContext);
        // Uses the shared controller queue, the same as uploadImage.
        RequestQueue MyRequestQueue = mController.getRequestQueue();
        // Volley builds the form body from getParams; a null or empty map sends a POST with no
        // body.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener runs first and the dialog is dismissed after, as in the
                        // other methods apart from uploadImage.
                        listener.OnResponse(response);
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                }) {

            protected Map<String, String> getParams() {
                return params;
            }

        };

        // Same dialog setup as JASONRequest, with the cancel listener bound to this POST.
        if (mEnableProgressbar) {
            pDialog.setMessage(mDialogMessage);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(mCancellable);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    myReq.cancel();
                }
            });
            pDialog.show();
        }
        // Queued without a tag, as in uploadImage, but with Volley's default retry policy.
        MyRequestQueue.add(myReq);
    }


    /**
     * Callback for JASONRequest, Put and PutHeaders; exactly one method runs per request unless
     * the request is cancelled.
     */
    public interface OnSFVolleyResponseListener {

        public void OnResponse(JSONObject object);

        public void onErrorResponse(VolleyError error);
    }

    /**
     * Callback for JASONArrayRequest, which receives the parsed array or the Volley error.
     */
    public interface OnSFVolleyArrayResponseListener {

        public void OnResponse(JSONArray object);

        public void onErrorResponse(VolleyError error);
    }

    /**
     * Callback for Get, Post and uploadImage; the String is the decoded response body.
     */
    public interface OnSFVolleyResponseStringListener {

        public void OnResponse(String object);

        public void onErrorResponse(VolleyError error);
    }

    /**
     * onResponse can run twice for one load, first immediately with a null bitmap and then with
     * the loaded image.
     */
    public interface OnSFVolleyLoadImageViewListener {

        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate);

        public void onErrorResponse(VolleyError error);
    }

    /**
     * getPriority is called by RequestPriority each time Volley reads the priority, and its return
     * value is not used.
     */
    public interface OnSFVolleyRequestPriorityListener {

        public void OnResponse(String object);

        public int getPriority(Request.Priority priority);

        public void onErrorResponse(VolleyError error);
    }

    /**
     * Cache lookups report misses and decoding failures as text through onErrorResponse.
     */
    public interface OnSFVolleyLoadingRequestFromCacheListener {

        public void onResponse(String object);

        public void onErrorResponse(String error);
    }

}
