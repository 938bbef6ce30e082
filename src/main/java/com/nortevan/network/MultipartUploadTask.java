/*
 * Uploads files as a multipart/form-data POST on an AsyncTask behind a non-cancelable progress
 * dialog, then reports the result to a ResponseCallback. Each constructor fills the shared
 * MultipartBody.Builder up front, so the parts are fixed before execute is called. onPreExecute
 * shows the dialog, sendRequest builds and sends the body on a worker thread, and handleResponse
 * dismisses the dialog and always invokes the callback. Unlike the JSON tasks, this one passes on
 * every HTTP status code.
 */
package com.nortevan.network;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortevan.api.ResponseCallback;
import com.nortevan.utils.AppUtils;
import com.nortevan.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Use: Multipart Request
 */
public class MultipartUploadTask extends AsyncTask<Void, Void, Response> {

    /**
     * These media types only label each part; nothing checks the file contents against them.
     */
    final MediaType IMAGE_TYPE = MediaType.parse("image/*");
    final MediaType AUDIO_TYPE = MediaType.parse("audio/*");
    Context context;
    ProgressDialog progressDialog;
    ResponseCallback<Response> callback;
    boolean success = true;
    /**
     * Filled by the constructor and read once by sendRequest when it builds the body.
     */
    MultipartBody.Builder builder = null;
    private final String url;
    private final String accessToken;

    /**
     * Single-file form: accessToken is null, the part is labeled AUDIO_TYPE, and the dialog reads
     * "Uploading...". A null file adds no part, so sendRequest later reports failure.
     */
    public MultipartUploadTask(Context context, String field, File file, String url, ResponseCallback<Response> callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.accessToken = null;
        builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (file != null)
            builder.addFormDataPart(field, file.getName(), RequestBody.create(AUDIO_TYPE, file));
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading...");
    }

    /**
     * Single-file form that labels the part IMAGE_TYPE, stores a token and shows "Loading...";
     * here accessToken comes before url in the parameter list.
     */
    public MultipartUploadTask(Context context, String field, File file, String accessToken, String url, ResponseCallback<Response> callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.accessToken = accessToken;
        builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (file != null)
            builder.addFormDataPart(field, file.getName(), RequestBody.create(IMAGE_TYPE, file));
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
    }

    /**
     * Multi-file form. For paths [a.jpg (exists), b.jpg (missing), c.jpg (exists)], the parts are
     * images1=a.jpg and images2=c.jpg, because count advances only for existing files. Every part
     * is labeled AUDIO_TYPE. An empty list, or paths that are all missing, leave no parts.
     */
    public MultipartUploadTask(Context context, ArrayList<String> imagePaths, String accessToken, String url, ResponseCallback<Response> callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.accessToken = accessToken;
        builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        int count = 1;
        // existing files become numbered parts: images1, images2, ...
        for (String imagePath : imagePaths) {
            File file = new File(imagePath);
            if (file.exists()) {
                builder.addFormDataPart("images" + count, file.getName(), RequestBody.create(AUDIO_TYPE, file));
                count++;
            }
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before the upload, so the dialog stays visible until
        // handleResponse.
        progressDialog.show();
    }

    protected Response sendRequest(Void... voids) {
        // OkHttp throws IllegalStateException when a multipart body has no parts: nothing to send
        // is a failed upload.
        RequestBody requestBody;
        try {
            requestBody = builder.build();
        } catch (IllegalStateException e) {
            success = false;
            return null;
        }
        Request.Builder requestBuilder;
        // Both branches create the same plain builder, so the request is an identical POST with or
        // without a token, and the token is not sent.
        if (accessToken == null) {
            requestBuilder = new Request.Builder();
        } else {
            requestBuilder = new Request.Builder();
        }
        Request request = requestBuilder
                .url(url)
                .post(requestBody)
                .build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Response response = null;
        try {
            Logger.error(" Request URL :: " + url);
            // execute blocks the worker thread and returns a response for any HTTP status code.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            // response stays null, so the callback receives false and null.
            success = false;
            e.printStackTrace();
        }
        return response;
    }

    protected void handleResponse(Response response) {
        super.onPostExecute(response);
        // Dismissed outside the try and before the callback, so the dialog closes even if the
        // callback throws.
        progressDialog.dismiss();
        try {
            // String.valueOf logs "null" for a failed request instead of throwing.
            AppUtils.log(" Response :: ", String.valueOf(response));
            // Called for every outcome, including non-200 codes and the no-parts failure, so
            // null-checking and closing the response are left to the callback.
            callback.onResponse(success, response);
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
