package com.zalratra.yellibmyapps.api.Interfaces;

/**
 * Callback for APIManager. Exactly one of the two methods is called for each request.
 */
public interface MyAppsResponse {

    /**
     * The argument may be null when the server answers with a non-2xx status other than 500.
     */
    void onSuccess(String response);

    void onError(Exception e);

}
