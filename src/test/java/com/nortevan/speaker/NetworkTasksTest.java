/*
 * Calls the API client directly, where no screen builds the request, and checks what reaches the
 * server in three cases. The cases are a raw JSON string posted as is, a multipart upload of
 * several paths, and a single-file upload given no file. Each callback writes its success flag
 * into the shared one-element array, which the test reads after letting queued work run.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nortevan.api.ApiClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/** Request bodies built by the network tasks where no screen of this group builds them. */
public class NetworkTasksTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * This is a one-element array because a lambda cannot assign a local variable; each test
     * writes and reads slot 0.
     */
    private final boolean[] answered = new boolean[1];

    /**
     * Builds a bare activity that has gone through setup, which is passed as the first argument of
     * each client call.
     */
    private Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rawJsonBodyIsPostedUnchanged() throws Exception {
        reply("{\"status\":\"1\"}");
        // The body is compared character for character, so any reparsing or reformatting by the
        // client would fail the test.
        String raw = "{\"ans\":\"not an array\",\"data\":{\"x\":1}}";
        new ApiClient().postJson(screen(), raw, "http://app.example/index.php/Userapinew_jp/login",
                (success, response) -> answered[0] = success);
        idle();
        RecordedRequest request = request();
        assertEquals("POST", request.getMethod());
        assertEquals(raw, request.getBody().readUtf8());
        assertTrue(answered[0]);
    }

    @Test
    public void existingFilesAreNumberedImages1ToNSkippingMissingPaths() throws Exception {
        File first = folder.newFile("a.amr");
        Files.write(first.toPath(), "AAA".getBytes(StandardCharsets.UTF_8));
        File third = folder.newFile("c.amr");
        Files.write(third.toPath(), "CCC".getBytes(StandardCharsets.UTF_8));
        // This path is passed to the client but the file is never created, and it is skipped
        // without using up a number: a.amr becomes images1, c.amr becomes images2, and there is no
        // images3.
        String missing = new File(folder.getRoot(), "b.amr").getAbsolutePath();
        reply("{\"status\":\"1\"}");
        new ApiClient().uploadImages(screen(), new ArrayList<>(Arrays.asList(first.getAbsolutePath(), missing, third.getAbsolutePath())),
                "http://app.example/index.php/Userapinew_jp/images", (success, response) -> answered[0] = success);
        idle();
        RecordedRequest request = request();
        assertEquals("/index.php/Userapinew_jp/images", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"images1\"; filename=\"a.amr\""));
        assertTrue(body.contains("name=\"images2\"; filename=\"c.amr\""));
        assertFalse(body.contains("b.amr"));
        assertFalse(body.contains("images3"));
        assertTrue(body.indexOf("AAA") < body.indexOf("CCC"));
        assertTrue(answered[0]);
    }

    @Test
    public void anUploadWithNothingToSendIsReportedAsFailed() {
        // Set to true first, so only an explicit false from the callback passes; a null file must
        // fail without sending any request.
        answered[0] = true;
        new ApiClient().uploadFile(screen(), "file1", (File) null, "https://app.example/index.php/Userapinew_jp/file1",
                (success, response) -> answered[0] = success);
        idle();
        assertFalse(answered[0]);
        assertEquals(0, server.getRequestCount());
    }
}
