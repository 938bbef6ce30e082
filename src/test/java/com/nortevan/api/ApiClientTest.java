/*
 * Checks ApiClient.resolve against the server system property. With the property cleared, a URL
 * passes through unchanged; with it set to a local address, only the scheme, host and port change,
 * and the path and query stay the same.
 */
package com.nortevan.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ApiClientTest {

    private static final String LOGIN = "https://backend.example/index.php/Userapinew_jp/login?lang=en";

    /**
     * Clears the property so a value set here cannot carry over into later tests.
     */
    @After
    public void clear() {
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    @Test
    public void serverSettingReplacesOnlySchemeHostAndPort() {
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        assertEquals(LOGIN, ApiClient.resolve(LOGIN));
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/index.php/Userapinew_jp/login?lang=en", ApiClient.resolve(LOGIN));
    }
}
