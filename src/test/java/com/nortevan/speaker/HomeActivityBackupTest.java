package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

public class HomeActivityBackupTest extends AppTestCase {

    @Test
    public void loadsPetsAndOpensTheProfile() throws Exception {
        signIn();
        // No pets: the backup loads a picture for any pet, and that would go out to its real host.
        reply("{\"status\":\"1\",\"message\":\"Pets\",\"data\":[]}");
        HomeActivityBackup home = start(HomeActivityBackup.class, new Intent(app, HomeActivityBackup.class));
        JSONObject pets = sent("GetMyPets");
        assertEquals("7", pets.getString("user_id"));
        assertEquals("tok", pets.getString("token"));

        click(home, R.id.imgSwipe);
        assertEquals(ProfileActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
