package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ShareImageActivityTest extends AppTestCase {

    @Test
    public void sharesTheImageThroughAChooser() throws Exception {
        File image = new File(app.getCacheDir(), "pet.png");
        // The relative path resolves against the working directory, so the test must run from the
        // project root.
        Files.copy(Paths.get("src/main/res/drawable/default_img4.png"), image.toPath());
        ShareImageActivity share = start(ShareImageActivity.class,
                new Intent(app, ShareImageActivity.class).putExtra("URL", image.getAbsolutePath()));
        drawn(share.findViewById(R.id.imgImage), null);

        click(share, R.id.imgShare);
        Intent chooser = started(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent inside its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
