package com.nortevan.api;

/**
 * Receives the outcome of one request: success is false when the request could not be made, and
 * then response is null.
 */
public interface ResponseCallback<T> {
    void onResponse(boolean success, T response);
}
