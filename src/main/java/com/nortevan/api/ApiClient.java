package com.nortevan.api;

import android.content.Context;

import com.nortevan.network.JsonPostSilentTask;
import com.nortevan.network.JsonPostTask;
import com.nortevan.network.MultipartUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Hands each request to the network task that makes that kind of request. When the system
 * property "speaker.server" holds a base URL (for example http://127.0.0.1:8080), the scheme, host
 * and port of every request URL are replaced with it; unset, URLs go out as written.
 */
public class ApiClient {

    public static final String SERVER_PROPERTY = "speaker.server";

    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        HttpUrl base = server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl target = HttpUrl.parse(url);
        if (base == null || target == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    /** Posts params as a JSON body under "data", with a progress dialog. */
    public void sendRequest(Context context, HashMap<String, String> params, String url, ResponseCallback<Response> callback) {
        new JsonPostTask(context, params, resolve(url), null, callback).execute();
    }

    /** As sendRequest, without a dialog. */
    public void sendDataRequest(Context context, HashMap<String, String> params, String url, ResponseCallback<Response> callback) {
        new JsonPostSilentTask(context, params, resolve(url), null, callback).execute();
    }

    /** Posts a JSON body exactly as given. */
    public void postJson(Context context, String body, String url, ResponseCallback<Response> callback) {
        new JsonPostTask(context, body, resolve(url), null, callback).execute();
    }

    /** Requests the URL alone, with no body: the task does so whenever it holds an access token. */
    public void get(Context context, HashMap<String, String> params, String url, ResponseCallback<Response> callback) {
        new JsonPostTask(context, params, resolve(url), "", callback).execute();
    }

    /** Uploads one recording under the given form field. */
    public void uploadFile(Context context, String field, File file, String url, ResponseCallback<Response> callback) {
        new MultipartUploadTask(context, field, file, resolve(url), callback).execute();
    }

    /** Uploads one picture, read from the given path, under the given form field. */
    public void uploadFile(Context context, String field, String path, String url, ResponseCallback<Response> callback) {
        new MultipartUploadTask(context, field, new File(path), null, resolve(url), callback).execute();
    }

    /** Uploads the existing files among paths as images1..N. */
    public void uploadImages(Context context, ArrayList<String> paths, String url, ResponseCallback<Response> callback) {
        new MultipartUploadTask(context, paths, null, resolve(url), callback).execute();
    }
}
