/*
 * Holds the base URL string that acts as the root address of the remote API.
 */
package com.zalratra.yellibmyapps.api;

public class APIConstants {

    public static final String BASE_URL = "https://myapps.example/myapps/api/";

}
