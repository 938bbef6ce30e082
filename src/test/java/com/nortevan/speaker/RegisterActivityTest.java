/*
 * Tests sign-up. RegisterActivity fetches country phone codes by GET when it opens. The code field
 * opens a dialog with an indexed country list sorted into letter sections. Register checks the
 * form field by field before sending registration, and a successful reply stores the token and pet
 * id, then opens OTP verification with the user id and both phone forms. register opens the screen
 * with the countries reply queued, countryList opens the picker dialog, and fill sets all six
 * fields at once.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortevan.utils.CountryCodeAdapter;
import com.nortevan.utils.IndexableListView;
import com.nortevan.utils.PrefsHelper;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTestCase {

    /**
     * Five countries not in alphabetical order, over the initials A, B and C; sorted they become
     * Albania, Algeria, Belgium, Brazil, Canada.
     */
    private static final String COUNTRIES = "{\"status\":\"1\",\"countries\":[{\"code\":\"+55\",\"name\":\"Brazil\"},"
            + "{\"code\":\"+1\",\"name\":\"Canada\"},{\"code\":\"+213\",\"name\":\"Algeria\"},"
            + "{\"code\":\"+32\",\"name\":\"Belgium\"},{\"code\":\"+355\",\"name\":\"Albania\"}]}";

    /**
     * Opens the screen with the countries reply already queued and checks that its first request
     * is the GET for phone codes.
     */
    private RegisterActivity register() throws Exception {
        reply(COUNTRIES);
        RegisterActivity register = start(RegisterActivity.class);
        RecordedRequest request = request();
        assertEquals("/index.php/Userapinew_jp/get_country_phcode", request.getPath());
        assertEquals("GET", request.getMethod());
        return register;
    }

    /**
     * Clicks the code field and returns the list inside the dialog that opens, failing if no
     * dialog is showing.
     */
    private IndexableListView countryList(RegisterActivity register) {
        click(register, R.id.txtCountryCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (IndexableListView) dialog.findViewById(R.id.countryList);
    }

    private void fill(RegisterActivity register, String first, String last, String email, String mobile, String password, String confirm) {
        register.txtFirstName.setText(first);
        register.txtLast_Name.setText(last);
        register.txtEmail.setText(email);
        register.txtMobile.setText(mobile);
        register.txtPassword.setText(password);
        register.txtConfirmPassword.setText(confirm);
    }

    @Test
    public void registrationWithAPickedCountryCodeGoesToVerification() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.rlregister);
        Intent next = started(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        reply(COUNTRIES);
        RegisterActivity register = start(RegisterActivity.class, next);
        assertEquals("/index.php/Userapinew_jp/get_country_phcode", request().getPath());

        IndexableListView list = countryList(register);
        // Position 2 in the sorted list is Belgium, so +32 fills the field and the dialog closes.
        list.performItemClick(null, 2, 0); // Albania, Algeria, Belgium, ...
        assertEquals("+32", register.txtCountryCode.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        fill(register, "Ann", "Lee", "ann@example.com", "471234567", "secret1", "secret1");
        // The checkbox is what makes recieve_update 1.
        register.findViewById(R.id.checkBox).performClick();
        // pet is an object here, so its _id 4 is stored as PetID.
        reply("{\"status\":\"1\",\"message\":\"ok\",\"user_data\":{\"user_id\":\"12\",\"token\":\"t2\","
                + "\"phone\":\"+32471234567\",\"formated_phone\":\"+32 471234567\",\"pet\":{\"_id\":\"4\"}}}");
        click(register, R.id.btnRegister);

        JSONObject data = sent("registration");
        assertEquals("Ann", data.getString("fname"));
        assertEquals("Lee", data.getString("lname"));
        assertEquals("ann@example.com", data.getString("email"));
        // phone is the picked code followed by the typed number with no separator: +32 and
        // 471234567 give +32471234567.
        assertEquals("+32471234567", data.getString("phone"));
        assertEquals("secret1", data.getString("password"));
        assertEquals("1", data.getString("recieve_update"));
        assertEquals("t2", PrefsHelper.getString(app, "Token"));
        assertEquals("4", PrefsHelper.getString(app, "PetID"));
        Intent otp = started(register);
        assertEquals(OtpVerificationActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(OtpVerificationActivity.FROM_LOGIN, otp.getIntExtra(OtpVerificationActivity.EXTRA_FROM_ACTIVITY, 0));
        assertEquals("12", otp.getStringExtra(OtpVerificationActivity.EXTRA_REGISTERED_USER_ID));
        assertEquals("+32471234567", otp.getStringExtra(OtpVerificationActivity.EXTRA_PHONE));
        assertEquals("+32 471234567", otp.getStringExtra(OtpVerificationActivity.EXTRA_PHONE_FORMATTED));
    }

    @Test
    public void aNewUserWithNoPetYetGoesToVerification() throws Exception {
        RegisterActivity register = register();
        // Email is left empty, which validation accepts.
        fill(register, "Ann", "Lee", "", "471234567", "secret1", "secret1");
        // pet is an empty array rather than an object, yet the token is still stored and
        // verification still opens.
        reply("{\"status\":\"1\",\"message\":\"ok\",\"user_data\":{\"user_id\":\"12\",\"token\":\"t2\","
                + "\"phone\":\"+1471234567\",\"formated_phone\":\"+1 471234567\",\"pet\":[]}}");
        click(register, R.id.btnRegister);
        sent("registration");
        assertEquals("t2", PrefsHelper.getString(app, "Token"));
        assertEquals("12", started(register).getStringExtra(OtpVerificationActivity.EXTRA_REGISTERED_USER_ID));
    }

    @Test
    public void aClickableViewInACountryRowGetsItsTap() throws Exception {
        IndexableListView list = countryList(register());
        View row = list.getChildAt(0);
        boolean[] tapped = {false};
        ((View) row.findViewById(R.id.txt_country_name).getParent()).setOnClickListener(v -> tapped[0] = true);
        // A touch on the row's bottom pixel must reach the click listener set on the name's
        // parent, so the list's own touch handling has to pass it through.
        touch(list, row.getBottom() - 1);
        // idle lets anything posted by the touch run before the check.
        idle();
        assertTrue(tapped[0]);
    }

    @Test
    public void countryListIsSortedIntoLetterSections() throws Exception {
        IndexableListView list = countryList(register());
        CountryCodeAdapter adapter = (CountryCodeAdapter) list.getAdapter();
        // Sections are the distinct initials; B starts at position 2 (Belgium) and C at position 4
        // (Canada).
        assertArrayEquals(new Object[]{"A", "B", "C"}, adapter.getSections());
        assertEquals(2, adapter.getPositionForSection('B'));
        assertEquals(4, adapter.getPositionForSection('C'));
        String[] names = {"Albania", "Algeria", "Belgium", "Brazil", "Canada"};
        // Only the first row of each letter shows its section header.
        boolean[] headed = {true, false, true, false, true};
        for (int i = 0; i < names.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txt_country_name)).getText().toString());
            assertEquals(names[i], headed[i], row.findViewById(R.id.section).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void validationMessagesComeInFormOrder() throws Exception {
        RegisterActivity register = register();
        // Each row breaks one field while every earlier field is valid, so the expected message
        // also proves the order of the checks; a blank last name counts as empty, 12345 is under
        // six characters, and the last column is a string resource name.
        String[][] cases = {
                {"", "Lee", "", "471234567", "secret1", "secret1", "error_first_name"},
                {"Ann", " ", "", "471234567", "secret1", "secret1", "error_last_name"},
                {"Ann", "Lee", "ann@", "471234567", "secret1", "secret1", "error_email_address"},
                {"Ann", "Lee", "", "", "secret1", "secret1", "error_mobile_number"},
                {"Ann", "Lee", "", "47-12", "secret1", "secret1", "error_valid_mobile_number"},
                {"Ann", "Lee", "", "471234567", "", "secret1", "error_password"},
                {"Ann", "Lee", "", "471234567", "12345", "12345", "error_password_six_char"},
                {"Ann", "Lee", "", "471234567", "secret1", "", "error_confirm_password"},
                {"Ann", "Lee", "", "471234567", "secret1", "secret2", "error_match_issue"},
        };
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2], c[3], c[4], c[5]);
            click(register, R.id.btnRegister);
            // The resource id is looked up by name so the toast can be compared with that string's
            // text.
            int id = app.getResources().getIdentifier(c[6], "string", app.getPackageName());
            assertEquals(c[6], app.getString(id), toast());
        }
        // Only the country fetch made by register reached the server, so no failing case sent
        // registration.
        assertEquals(1, server.getRequestCount());
    }
}
