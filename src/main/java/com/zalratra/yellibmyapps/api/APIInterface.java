/*
 * Declares four GET calls, one per relative endpoint path, and each returns the raw response body
 * as a String inside a Retrofit Call.
 */
package com.zalratra.yellibmyapps.api;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {

    @GET("featured.1.0.0.php")
    Call<String> extractFeatured();

    @GET("games.1.0.0.php")
    Call<String> extractGames();

    @GET("finance.1.0.0.php")
    Call<String> extractFinance();

    @GET("entertainment.1.0.0.php")
    Call<String> extractEntertainment();

}
