/*
 * Runs one of four remote fetches for a caller and reports the outcome through a MyAppsResponse.
 * Each public method follows the same path: an offline check that fails at once, then an
 * APIInterface built from APIHelper.getClient(), then an asynchronous enqueue whose callback turns
 * the reply into onSuccess with the body or onError with an Exception. The four methods differ
 * only in which APIInterface call they make, so a change to the flow has to be repeated in each of
 * them. No state is kept between calls.
 */
package com.zalratra.yellibmyapps.api;

import android.content.Context;

import com.zalratra.yellibmyapps.R;
import com.zalratra.yellibmyapps.api.Interfaces.MyAppsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIManager extends APIHelper {

    /**
     * Delivers the featured body to response rather than returning it, and the outcome arrives
     * later unless the device is offline.
     */
    public static void extractFeatured(final Context context, final MyAppsResponse response) {
        if (!isConnectedToInternet(context)) {
            // When offline, the error is reported synchronously before this method returns, and no
            // request is created; the message comes from a string resource.
            response.onError(new Exception(context.getString(R.string.msg_error_no_internet_connection)));
            return;
        }

        // A new APIInterface implementation is created on every call from the client that
        // APIHelper supplies.
        APIInterface apiInterface = APIHelper.getClient().create(APIInterface.class);

        Call<String> call = apiInterface.extractFeatured();
        // enqueue runs the request off the calling thread and later invokes exactly one of the two
        // callback methods below.
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> httpResponse) {
                try{
                    // Any non-2xx status is an error; its body would be null.
                    if (!httpResponse.isSuccessful()){
                        // The HTTP reason phrase becomes the exception message, so onError gets
                        // that text; the status code itself is not passed on.
                        throw new Exception(httpResponse.message());
                    }
                    String finalResponse = httpResponse.body();

                    // This call sits inside the try, so an exception thrown by the caller's
                    // onSuccess is caught below and also reported to onError.
                    response.onSuccess(finalResponse);

                } catch (Exception e) {
                    response.onError(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network and conversion failures arrive as a Throwable; wrapping it keeps
                // MyAppsResponse limited to Exception and keeps the original as the cause.
                response.onError(new Exception(t));
            }
        });
    }

    /**
     * Same flow as extractFeatured, aimed at the games endpoint; its callbacks behave the same
     * way.
     */
    public static void extractGames(final Context context, final MyAppsResponse response) {
        if (!isConnectedToInternet(context)) {
            response.onError(new Exception(context.getString(R.string.msg_error_no_internet_connection)));
            return;
        }

        APIInterface apiInterface = APIHelper.getClient().create(APIInterface.class);

        Call<String> call = apiInterface.extractGames();
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> httpResponse) {
                try{
                    if (!httpResponse.isSuccessful()){
                        throw new Exception(httpResponse.message());
                    }
                    String finalResponse = httpResponse.body();

                    response.onSuccess(finalResponse);

                } catch (Exception e) {
                    response.onError(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                response.onError(new Exception(t));
            }
        });
    }

    /**
     * Same flow as extractFeatured, aimed at the finance endpoint.
     */
    public static void extractFinance(final Context context, final MyAppsResponse response) {
        if (!isConnectedToInternet(context)) {
            response.onError(new Exception(context.getString(R.string.msg_error_no_internet_connection)));
            return;
        }

        APIInterface apiInterface = APIHelper.getClient().create(APIInterface.class);

        Call<String> call = apiInterface.extractFinance();
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> httpResponse) {
                try{
                    if (!httpResponse.isSuccessful()){
                        throw new Exception(httpResponse.message());
                    }
                    String finalResponse = httpResponse.body();

                    response.onSuccess(finalResponse);

                } catch (Exception e) {
                    response.onError(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                response.onError(new Exception(t));
            }
        });
    }

    /**
     * Same flow as extractFeatured, aimed at the entertainment endpoint.
     */
    public static void extractEntertainment(final Context context, final MyAppsResponse response) {
        if (!isConnectedToInternet(context)) {
            response.onError(new Exception(context.getString(R.string.msg_error_no_internet_connection)));
            return;
        }

        APIInterface apiInterface = APIHelper.getClient().create(APIInterface.class);

        Call<String> call = apiInterface.extractEntertainment();
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> httpResponse) {
                try{
                    if (!httpResponse.isSuccessful()){
                        throw new Exception(httpResponse.message());
                    }
                    String finalResponse = httpResponse.body();

                    response.onSuccess(finalResponse);

                } catch (Exception e) {
                    response.onError(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                response.onError(new Exception(t));
            }
        });
    }

}
