/*
 * Sends one JSON HTTP request on an AsyncTask while a non-cancelable progress dialog is shown,
 * then passes the result to a ResponseCallback. The first constructor takes a ready-made body; the
 * other two build the body from a key/value map and differ only in the dialog message.
 * onPreExecute shows the dialog, doInBackground runs sendRequest on a worker thread, and
 * onPostExecute calls handleResponse, which dismisses the dialog before deciding whether the
 * callback runs. The success flag carries an I/O failure from the worker phase to the main-thread
 * phase.
 */
package com.nortevan.network;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.app.ProgressDialog;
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

public class JsonPostTask extends AsyncTask<Void, Void, Response> {

    public final static MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    Context context;
    /**
     * Every constructor builds it with setCancelable(false), so the user cannot dismiss it while
     * the request runs.
     */
    ProgressDialog progressDialog;
    ResponseCallback<Response> callback;
    boolean success = true;
    private String url;
    /**
     * body and params together choose the buildBody path: a non-empty body is sent as is, and an
     * empty body with non-null params is converted from the map.
     */
    String body;
    HashMap<String, String> params;
    private final String accessToken;

    /**
     * Raw-body form: params stays null, so buildBody returns body unchanged, even when it is "".
     */
    public JsonPostTask(Context context, String body, String url, String accessToken, ResponseCallback<Response> callback) {
        this.context = context;
        this.url = url;
        this.body = body;
        this.callback = callback;
        this.accessToken = accessToken;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        params = null;
    }

    /**
     * Map form: body is set to "" so that buildBody converts params.
     */
    public JsonPostTask(Context context, HashMap<String, String> params, String url, String accessToken, ResponseCallback<Response> callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.body = "";
        this.accessToken = accessToken;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
    }

    /**
     * Same as the map form, but the dialog shows loadingMessage instead of "Loading...".
     */
    public JsonPostTask(Context context, HashMap<String, String> params, String url, String accessToken, String loadingMessage, ResponseCallback<Response> callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.body = "";
        this.accessToken = accessToken;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(loadingMessage);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground starts, so the dialog is visible for the
        // whole request.
        progressDialog.show();
    }

    /**
     * Example: {"que":"Q","ans":"[\"a\"]","ansaudio":"[\"f\"]"} becomes
     * {"data":{"que":"Q","ans":["a"],"ansaudio":["f"]}}. On a JSONException the result stays ""
     * rather than the partly built object.
     */
    private String buildBody() {
        String updatedBody = "";
        if (body.isEmpty() && params != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    Logger.debug(entry.getKey() + "  " + entry.getValue());
                    // answer lists arrive as JSON array strings and are sent as arrays
                    if (entry.getKey().equalsIgnoreCase("ans")) {
                        JSONArray customFieldArr = new JSONArray(entry.getValue());
                        jsonObj.put(entry.getKey(), customFieldArr);
                    } else if (entry.getKey().equalsIgnoreCase("ansaudio")) {
                        JSONArray customFieldArr = new JSONArray(entry.getValue());
                        jsonObj.put(entry.getKey(), customFieldArr);
                    } else {
                        jsonObj.put(entry.getKey(), entry.getValue());
                    }
                }
                Logger.error(" JSON :: " + jsonObj.toString());
                JSONObject mainObj = new JSONObject();
                mainObj.accumulate("data", jsonObj);
                updatedBody = mainObj.toString();
                Logger.error("JSON URL :: " + updatedBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Also reached when params is null and body is empty, which gives an empty body.
            updatedBody = body;
        }
        Logger.error(" JSON URL :: " + updatedBody);
        return updatedBody;
    }

    protected Response sendRequest(Void... voids) {
        String bodyText = buildBody();
        Logger.error(" Access Token :: " + (accessToken != null ? "****" : null));
        Logger.error(" Request URl :: " + url);
        RequestBody requestBody = RequestBody.create(JSON_TYPE, bodyText);
        Request.Builder requestBuilder;
        // without an access token the body is posted, otherwise only the URL is requested
        if (accessToken == null) {
            requestBuilder = new Request.Builder().url(url).post(requestBody);
        } else {
            // Request.Builder defaults to GET, so here the body is unused and the token value is
            // not attached to the request.
            requestBuilder = new Request.Builder().url(url);
        }
        // A new client is built per call with 30-second timeouts; a timeout arrives as the
        // IOException caught below.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = requestBuilder.build();
        Response response = null;
        try {
            Logger.error("Request request ::"+request.toString());
            // execute blocks the worker thread and returns a response for any HTTP status code.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            // response stays null, so the callback receives false and null.
            success = false;
            Logger.error("Error " + e);
        }
        return response;
    }

    protected void handleResponse(Response response) {
        super.onPostExecute(response);
        try {
            // Dismissed first, so the dialog closes for every outcome, including non-200 codes
            // that skip the callback.
            progressDialog.dismiss();
            Logger.error(" Response : " + response);
            // A failed request and code 200 reach the callback; any other code is logged and
            // dropped, and its response closed.
            if (!success || response.code() == 200) {
                // The response is still open, so closing it is left to the callback.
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
    protected Response doInBackground(Void... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(Response response) {
        handleResponse(response);
    }
}
