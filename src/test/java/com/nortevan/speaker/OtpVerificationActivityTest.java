/*
 * Exercises the code-entry screen opened either after registration or after login. From
 * registration, a verified code is followed by a login request with the phone and password from
 * the intent, and that answer sets the session. From login, the saved session survives a wrong
 * code, and a verified code alone opens Home without a second login. The four digit boxes are
 * filled by type, and focus movement and deletion between them are driven with key events.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nortevan.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;

public class OtpVerificationActivityTest extends AppTestCase {

    /**
     * Builds an intent with the same extras the login screen sends: the phone, the formatted
     * phone, user id 12, and the given origin and password.
     */
    private OtpVerificationActivity open(int from, String password) {
        Intent intent = new Intent(app, OtpVerificationActivity.class)
                .putExtra(OtpVerificationActivity.EXTRA_FROM_ACTIVITY, from)
                .putExtra(OtpVerificationActivity.EXTRA_PHONE, "5551234567")
                .putExtra(OtpVerificationActivity.EXTRA_PASSWORD, password)
                .putExtra(OtpVerificationActivity.EXTRA_REGISTERED_USER_ID, "12")
                .putExtra(OtpVerificationActivity.EXTRA_PHONE_FORMATTED, "+1 5551234567");
        return start(OtpVerificationActivity.class, intent);
    }

    /**
     * Sets one character per box, so digits needs at least four characters; a shorter string makes
     * substring throw.
     */
    private void type(OtpVerificationActivity otp, String digits) {
        otp.et1.setText(digits.substring(0, 1));
        otp.et2.setText(digits.substring(1, 2));
        otp.et3.setText(digits.substring(2, 3));
        otp.et4.setText(digits.substring(3, 4));
    }

    /**
     * Focus is asserted first, so the delete key is known to reach the box that holds it.
     */
    private void backspace(TextView box) {
        assertTrue(box.hasFocus());
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void resentCodeIsVerifiedThenTheUserIsLoggedInAgain() throws Exception {
        OtpVerificationActivity otp = open(OtpVerificationActivity.FROM_REGISTRATION, "secret");
        // The prompt shows the formatted phone, not the raw one.
        assertEquals(app.getString(R.string.verification_code_send, "+1 5551234567"), otp.tv_code_send.getText().toString());

        // The resend answer carries user id 13, and the later otp_validate sends 13 instead of the
        // 12 from the intent, so the resend answer replaces the user id.
        reply("{\"status\":\"1\",\"message\":\"A code has been sent\",\"user_id\":\"13\"}");
        click(otp, R.id.txt_resend_otp);
        assertEquals("5551234567", sent("resend_otp").getString("resend_credential"));
        assertEquals("A code has been sent", toast());

        type(otp, "4321");
        reply("{\"status\":\"1\",\"message\":\"verified\",\"user_id\":\"13\"}");
        // The second answer serves the login that a verified code triggers on the registration
        // path.
        reply("{\"status\":\"1\",\"data\":{\"user_id\":\"13\",\"token\":\"t3\",\"pet\":{\"_id\":\"5\"}}}");
        click(otp, R.id.rl_verify);

        JSONObject check = sent("otp_validate");
        assertEquals("13", check.getString("user_id"));
        assertEquals("4321", check.getString("otp"));
        JSONObject login = sent("login");
        assertEquals("5551234567", login.getString("login_credential"));
        assertEquals("secret", login.getString("password"));
        assertEquals("Yes", PrefsHelper.getString(app, "is_user_logged_in"));
        assertEquals("t3", PrefsHelper.getString(app, "Token"));
        assertEquals("5", PrefsHelper.getString(app, "PetID"));
        assertEquals(HomeActivity.class.getName(), started(otp).getComponent().getClassName());
        assertTrue(otp.isFinishing());
    }

    @Test
    public void aNewUserWithNoPetYetIsLoggedIn() throws Exception {
        // A pet id stored beforehand must be cleared by a login answer whose pet is an empty
        // array.
        PrefsHelper.putString(app, "PetID", "3");
        OtpVerificationActivity otp = open(OtpVerificationActivity.FROM_REGISTRATION, "secret");
        type(otp, "4321");
        reply("{\"status\":\"1\",\"message\":\"verified\",\"user_id\":\"12\"}");
        reply("{\"status\":\"1\",\"data\":{\"user_id\":\"12\",\"token\":\"t3\",\"pet\":[]}}");
        click(otp, R.id.rl_verify);
        sent("otp_validate");
        sent("login");
        assertEquals("t3", PrefsHelper.getString(app, "Token"));
        assertEquals("", PrefsHelper.getString(app, "PetID"));
        assertEquals(HomeActivity.class.getName(), started(otp).getComponent().getClassName());
    }

    @Test
    public void boxesMoveFocusAndOnlyFourDigitsGoOutAndAWrongCodeKeepsTheSignIn() throws Exception {
        PrefsHelper.putString(app, "LoginDta", SESSION);
        OtpVerificationActivity otp = open(OtpVerificationActivity.FROM_LOGIN, "");
        // Typing one digit moves focus to the next box, which is why et2 has focus without any
        // request for it.
        otp.et1.requestFocus();
        otp.et1.setText("1");
        assertTrue(otp.et2.hasFocus());
        otp.et2.setText("2");
        otp.et3.setText("3");

        backspace(otp.et4); // et4 is empty: back to et3, which is cleared
        assertTrue(otp.et3.hasFocus());
        assertEquals("", otp.et3.getText().toString());
        // Only three digits are filled, so the verify click is refused on the device with a toast
        // and no request.
        click(otp, R.id.rl_verify);
        assertEquals(app.getString(R.string.error_incorrect_verification), toast());
        assertEquals(0, server.getRequestCount());

        otp.et3.setText("7");
        otp.et4.setText("9");
        backspace(otp.et4); // et4 holds a digit: only it is cleared
        assertTrue(otp.et4.hasFocus());
        // Joining the four boxes gives 127, because et4 is empty after the delete and the code is
        // still only three digits long.
        assertEquals("127", otp.et1.getText().toString() + otp.et2.getText() + otp.et3.getText() + otp.et4.getText());
        otp.et4.setText("8");

        reply("{\"status\":\"0\",\"message\":\"Invalid verification code\"}");
        click(otp, R.id.rl_verify);
        JSONObject check = sent("otp_validate");
        assertEquals("12", check.getString("user_id"));
        assertEquals("1278", check.getString("otp"));
        assertEquals("Invalid verification code", toast());
        // A wrong code leaves the saved login data exactly as it was.
        assertEquals(SESSION, PrefsHelper.getString(app, "LoginDta"));

        reply("{\"status\":\"1\",\"message\":\"verified\",\"user_id\":\"12\"}");
        click(otp, R.id.rl_verify);
        sent("otp_validate");
        // There are two requests in all, both otp_validate: coming from login, the verified code
        // opens Home without a login call.
        assertEquals(2, server.getRequestCount());
        assertEquals("Yes", PrefsHelper.getString(app, "is_user_logged_in"));
        Intent home = started(otp);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
