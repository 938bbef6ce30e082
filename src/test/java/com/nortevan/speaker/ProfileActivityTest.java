/*
 * Tests the pet profile screen for a signed-in user. The screen loads languages and the user's
 * pets, fills the form from the returned pet, lets gender, category, language and birth date be
 * picked, and sends EditPets or Addpets when update is pressed. Every test opens the screen
 * through profile, which sets up both load answers and checks the two requests in order. A picture
 * is chosen through the chooser that the camera icon opens, and for a new pet it is uploaded
 * before the add request, which carries the upload answer's message as profile_image. Before each
 * test an activity is registered to answer the image pick intent.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevan.utils.PrefsHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileActivityTest extends AppTestCase {

    /**
     * Languages come in data and categories in pet_categories; positions 0 and 1 are English and
     * Japanese, and Small dog and Cat, which the picked indices below rely on.
     */
    private static final String LANGUAGES = "{\"status\":\"1\",\"message\":\"ok\","
            + "\"data\":[{\"_id\":1,\"title\":\"English\"},{\"_id\":2,\"title\":\"Japanese\"}],"
            + "\"pet_categories\":[{\"id\":\"1\",\"name\":\"Small dog\"},{\"id\":\"2\",\"name\":\"Cat\"}]}";

    /**
     * Wraps one pet object in a GetMyPets answer, or wraps nothing to give an empty list.
     */
    private static String pets(String pet) {
        return "{\"status\":\"1\",\"message\":\"Pets\",\"data\":[" + pet + "]}";
    }

    @Before
    public void signedInWithAGallery() {
        signIn();
        // Registers one activity that resolves the image pick intent in the shadow package
        // manager, so a query for that intent finds a gallery.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    /** Starts the profile as Home's imgSwipe does and checks the two requests it sends. */
    private ProfileActivity profile(String pets) throws Exception {
        // The answers are set up in the order the screen sends its two requests, with languages
        // first.
        reply(LANGUAGES);
        reply(pets);
        ProfileActivity profile = start(ProfileActivity.class);
        // Both requests carry is_japanese 0, and the user id and token match the session signed in
        // before each test.
        assertEquals("0", sent("GetAllLanguage").getString("is_japanese"));
        JSONObject get = sent("GetMyPets");
        assertEquals("7", get.getString("user_id"));
        assertEquals("tok", get.getString("token"));
        assertEquals("0", get.getString("is_japanese"));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the gender dialog and clicks an item by index; the tests show that index 0 is Male and
     * index 1 is Female.
     */
    private void pickGender(ProfileActivity profile, int item) {
        click(profile, R.id.ll_gender);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * A row view is built from the dialog's adapter and passed to performItemClick, with its
     * position used as both position and id.
     */
    private void pickFromList(ProfileActivity profile, int field, int listId, int item) {
        click(profile, field);
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        idle();
    }

    private JSONObject update(ProfileActivity profile, String endpoint) throws Exception {
        click(profile, R.id.btnUpdate);
        return sent(endpoint);
    }

    @Test
    public void loadsThePetAndUpdatesItWithThePickedValues() throws Exception {
        PrefsHelper.putString(app, "PetID", ""); // no pet id kept on the device yet: the loaded pet is edited
        ProfileActivity profile = profile(pets("{\"_id\":3,\"name\":\"Rex\",\"gender\":\"Male\",\"pettype\":\"Small+dog\","
                + "\"pet_category\":\"1\",\"language\":\"English\",\"language_id\":\"1\",\"breed\":\"Beagle\",\"profile_image\":\"\"}"));
        assertEquals("Rex", text(profile, R.id.edtPetName));
        assertEquals("Beagle", text(profile, R.id.edtBreed));
        assertEquals("Male", text(profile, R.id.edtGender));
        // The pettype arrives as Small+dog, but the field shows the name of category 1, Small dog.
        assertEquals("Small dog", text(profile, R.id.edtVoiceControl));
        assertEquals("English", text(profile, R.id.edtLanguage));

        pickGender(profile, 1);
        pickFromList(profile, R.id.ll_category, R.id.listPetCategory, 1);
        pickFromList(profile, R.id.ll_language, R.id.listLanguage, 1);
        ((EditText) profile.findViewById(R.id.edtPetName)).setText("Rex II");
        ((EditText) profile.findViewById(R.id.edtBreed)).setText("Pug");

        click(profile, R.id.txtDOB);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based: 2020, 2, 5 is 5 March 2020, shown as 05 Mar 2020.
        date.updateDate(2020, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05 Mar 2020", text(profile, R.id.txtDOB));
        // Reopening the picker starts from the chosen date rather than from today.
        click(profile, R.id.txtDOB);
        DatePickerDialog again = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2020, again.getDatePicker().getYear());
        assertEquals(2, again.getDatePicker().getMonth());
        assertEquals(5, again.getDatePicker().getDayOfMonth());
        again.dismiss();

        reply("{\"status\":\"1\",\"message\":\"Pet updated\",\"data\":{\"_id\":3,\"__id\":\"3\"}}");
        JSONObject edit = update(profile, "EditPets");
        // The pet_id is the loaded pet's 3 because PetID was empty, and the other values are the
        // picks: Female at index 1, Cat as category 2, Japanese as language 2.
        assertEquals("3", edit.getString("pet_id"));
        assertEquals("tok", edit.getString("token"));
        assertEquals("Rex II", edit.getString("name"));
        assertEquals("Female", edit.getString("gender"));
        assertEquals("Cat", edit.getString("pettype"));
        assertEquals("2", edit.getString("pet_category"));
        assertEquals("Japanese", edit.getString("language"));
        assertEquals("2", edit.getString("language_id"));
        assertEquals("Pug", edit.getString("breed"));
        // A successful update closes the screen and shows the server's message as a toast.
        assertTrue(profile.isFinishing());
        assertEquals("Pet updated", toast());
    }

    @Test
    public void updateNeedsNameGenderCategoryAndLanguage() throws Exception {
        ProfileActivity profile = profile(pets("{\"_id\":3,\"name\":\"Rex\",\"gender\":\"\",\"pettype\":\"\","
                + "\"pet_category\":\"\",\"language\":\"\",\"language_id\":\"\",\"breed\":\"\",\"profile_image\":\"\"}"));
        ((EditText) profile.findViewById(R.id.edtPetName)).setText(" ");
        // The checks run in the order name, gender, category, language, and a blank name counts as
        // empty, so each fix below exposes the next error.
        click(profile, R.id.btnUpdate);
        assertEquals(app.getString(R.string.error_pet_name), toast());
        ((EditText) profile.findViewById(R.id.edtPetName)).setText("Rex");
        click(profile, R.id.btnUpdate);
        assertEquals(app.getString(R.string.error_gender), toast());
        pickGender(profile, 0);
        click(profile, R.id.btnUpdate);
        assertEquals(app.getString(R.string.error_control), toast());
        // Tapping the field itself, rather than its row, also opens the category list.
        pickFromList(profile, R.id.edtVoiceControl, R.id.listPetCategory, 0);
        click(profile, R.id.btnUpdate);
        assertEquals(app.getString(R.string.error_language), toast());
        // Only the two load requests were sent, so none of the refused updates reached the server.
        assertEquals(2, server.getRequestCount());

        pickFromList(profile, R.id.edtLanguage, R.id.listLanguage, 0);
        reply("{\"status\":\"1\",\"message\":\"Pet updated\",\"data\":{\"__id\":\"3\"}}");
        JSONObject edit = update(profile, "EditPets");
        assertEquals("Male", edit.getString("gender"));
        assertEquals("1", edit.getString("pet_category"));
        assertEquals("1", edit.getString("language_id"));
    }

    /** Picks a picture file through the chooser that imgCamera opens, as a gallery app answers it. */
    private void pickPicture(ProfileActivity profile, String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        // The bundled drawable is read by a path relative to the working directory, so the test
        // has to run from the module root.
        Files.copy(Paths.get("src/main/res/drawable/default_img4.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(profile, R.id.imgCamera);
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser is started for a result with request code 100.
        assertEquals(100, chooser.requestCode);
        // The gallery answers with a file URI, and the gif case below shows that the file's
        // extension decides whether it is accepted.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    @Test
    public void addsAPetWithAPickedPictureUploadedFirst() throws Exception {
        PrefsHelper.putString(app, "PetID", "");
        ProfileActivity profile = profile(pets(""));
        // With no pets returned, the screen switches to adding: the title and button read for
        // adding, and English is preselected.
        assertEquals("Add Pet", text(profile, R.id.header_text));
        assertEquals("Add", text(profile, R.id.btnUpdate));
        assertEquals("English", text(profile, R.id.edtLanguage));
        ((EditText) profile.findViewById(R.id.edtPetName)).setText("Rex");
        pickGender(profile, 0);
        pickFromList(profile, R.id.ll_category, R.id.listPetCategory, 1);

        ImageView dog = profile.findViewById(R.id.imgDog);
        Bitmap placeholder = drawn(dog, null);
        pickPicture(profile, "rex.png");
        assertEquals(192, drawn(dog, placeholder).getWidth()); // the picked picture, not the 96 px placeholder
        pickPicture(profile, "rex.gif");
        // A file named .gif is refused with a toast even though its bytes are a PNG.
        assertEquals("Please select valid image", toast());

        // Two answers: the upload's message becomes the new pet's profile_image, and the add
        // answer's __id becomes the stored PetID.
        reply("{\"status\":\"1\",\"message\":\"up_rex.png\"}");
        reply("{\"status\":\"1\",\"message\":\"Pet added\",\"data\":{\"__id\":\"9\"}}");
        click(profile, R.id.btnUpdate);
        RecordedRequest upload = request();
        assertEquals("/index.php/Userapinew_jp/file1", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("name=\"file1\"; filename=\"rex.png\""));
        // The add request is read only after idle, because it goes out once the upload answer has
        // been handled.
        idle();
        JSONObject add = sent("Addpets");
        // An add carries no pet_id, unlike an edit.
        assertFalse(add.has("pet_id"));
        assertEquals("up_rex.png", add.getString("profile_image"));
        assertEquals("Rex", add.getString("name"));
        assertEquals("Cat", add.getString("pettype"));
        assertEquals("1", add.getString("language_id"));
        assertEquals("9", PrefsHelper.getString(app, "PetID"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void longPressRemovesThePicture() throws Exception {
        ProfileActivity profile = profile(pets("{\"_id\":3,\"name\":\"Rex\",\"gender\":\"Male\",\"pettype\":\"Cat\","
                + "\"pet_category\":\"2\",\"language\":\"English\",\"language_id\":\"1\",\"breed\":\"\",\"profile_image\":\"\"}"));
        View camera = profile.findViewById(R.id.imgCamera);
        // The latest alert stays the same, so a long press with no picture chosen opens no dialog.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        camera.performLongClick();
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());

        pickPicture(profile, "rex.png");
        // A picked picture that cannot be opened is no crash.
        click(profile, R.id.imgCamera);
        // The result points at a file that was never created, and the removal below still works
        // after it.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.png"))));
        idle();
        camera.performLongClick();
        idle();
        AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.message_remove_picture), shadowOf(remove).getMessage().toString());
        // Confirming the removal clears the picture, so the next update sends an empty
        // profile_image and uploads nothing.
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Nothing is uploaded, and the pet's picture is cleared.
        reply("{\"status\":\"1\",\"message\":\"Pet updated\",\"data\":{\"__id\":\"3\"}}");
        assertEquals("", update(profile, "EditPets").getString("profile_image"));
    }
}
