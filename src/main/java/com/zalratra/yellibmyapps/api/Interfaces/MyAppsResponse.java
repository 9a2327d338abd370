package com.zalratra.yellibmyapps.api.Interfaces;

/**
 * Callback for APIManager. Exactly one of the two methods is called for each request.
 */
public interface MyAppsResponse {

    /**
     * The argument is the body of a 2xx answer; non-2xx answers go to onError.
     */
    void onSuccess(String response);

    void onError(Exception e);

}
