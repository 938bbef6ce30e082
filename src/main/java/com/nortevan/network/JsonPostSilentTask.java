/*
 * Sends one JSON HTTP request on an AsyncTask without any progress UI, then passes the outcome to
 * a ResponseCallback. doInBackground runs sendRequest on a worker thread, which builds the body
 * from params through buildBody and executes the call synchronously. onPostExecute then runs
 * handleResponse on the main thread. The success field is the only state shared between the two
 * phases: sendRequest clears it on an I/O failure, and handleResponse reads it to decide whether
 * the callback runs.
 */
package com.nortevan.network;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.AsyncTask;

import com.nortevan.api.ResponseCallback;
import com.nortevan.utils.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostSilentTask extends AsyncTask<Void, Void, Response> {

    public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    Context context;
    ResponseCallback<Response> callback;
    HashMap<String, String> params;
    /**
     * Starts true; only sendRequest sets it false, and handleResponse reads it once.
     */
    boolean success = true;
    private String url;
    private final String accessToken;

    public JsonPostSilentTask(Context context, HashMap<String, String> params, String url, String accessToken, ResponseCallback<Response> callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.accessToken = accessToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Wraps params as {"data":{...}}. For example, {"name":"a","ans":"[\"x\",\"y\"]"} becomes
     * {"data":{"name":"a","ans":["x","y"]}}, with key order following HashMap iteration. Null
     * params give an empty body. A JSONException, such as an "ans" value that is not a JSON array,
     * also returns "", because updatedBody is set only after the whole object is built.
     */
    private String buildBody() {
        String updatedBody = "";
        if (params != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Logger.debug(entry.getKey() + "  " + entry.getValue());
                    // the answer list arrives as a JSON array string and is sent as an array
                    if (entry.getKey().equalsIgnoreCase("ans")) {
                        JSONArray customFieldArr = new JSONArray(entry.getValue());
                        jsonObj.put(entry.getKey(), customFieldArr);
                    } else {
                        jsonObj.put(entry.getKey(), entry.getValue());
                    }
                }
                Logger.error(" JSON :: " + jsonObj.toString());
                JSONObject mainObj = new JSONObject();
                // accumulate on a fresh object with no "data" key simply stores jsonObj under it.
                mainObj.accumulate("data", jsonObj);
                updatedBody = mainObj.toString();
                Logger.error(" JSON URL :: " + updatedBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return updatedBody;
    }

    protected Response sendRequest(Void... voids) {
        String bodyText = buildBody();
        Logger.error(" Access Token :: " + (accessToken != null ? "****" : null));
        Logger.error(" Request URL :: " + url);
        RequestBody requestBody = RequestBody.create(JSON_TYPE, bodyText);
        Request.Builder requestBuilder;
        // without an access token the body is posted, otherwise only the URL is requested
        if (accessToken == null) {
            requestBuilder = new Request.Builder().url(url).post(requestBody);
        } else {
            // Request.Builder defaults to GET, so in this branch the built body is unused and the
            // token value itself is not placed on the request.
            requestBuilder = new Request.Builder().url(url);
        }
        // A new client is built for each call, with each phase capped at 30 seconds; a timeout
        // shows up as the IOException caught below.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = requestBuilder.build();
        Response response = null;
        try {
            Logger.error(" Request request ::" + request.toString());
            // execute blocks the worker thread and returns a response for any HTTP status; it
            // throws only when the transport fails.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            // response stays null, so the callback later receives false and null.
            success = false;
            Logger.error(" Error " + e);
        }
        return response;
    }

    protected void handleResponse(Response response) {
        super.onPostExecute(response);
        // Any exception, including one thrown by the callback itself, is caught and printed here,
        // so it never reaches AsyncTask.
        try {
            Logger.error(" Response : " + response);
            // A failed request and code 200 reach the callback; any other code is logged and
            // dropped, and its response closed.
            if (!success || response.code() == 200) {
                // For a 200 the response is still open when it is handed over, so closing it is
                // left to the callback.
                callback.onResponse(success, response);
            } else {
                Logger.error("_______________________RESPONSE code : " + response.code());
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return sendRequest(voids);
    }

    @Override
    protected void onPostExecute(Response response) {
        handleResponse(response);
    }
}
