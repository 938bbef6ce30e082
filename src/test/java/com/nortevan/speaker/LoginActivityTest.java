/*
 * Drives the login screen through a successful sign-in, local validation, an unverified account
 * taken through code verification, an answer with no pet, a blocked account, an unreachable server
 * and the forgot-password dialog. Each test types credentials through typed and sets up the
 * server's answers before the click that sends the request. It then reads back the JSON the screen
 * sent, the preferences it left and the intents it started. The verification test first resets the
 * broadcast manager, so that only the screen it starts hears the code broadcast.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nortevan.utils.PrefsHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestCase {

    /**
     * Starts a new login screen on each call and fills both fields directly, so a loop over cases
     * gets a separate screen for each case.
     */
    private LoginActivity typed(String credential, String password) {
        LoginActivity login = start(LoginActivity.class);
        login.txtEmail.setText(credential);
        login.txtPassword.setText(password);
        return login;
    }

    private String pref(String key) {
        return PrefsHelper.getString(app, key);
    }

    /** A new LocalBroadcastManager, so login screens that earlier tests left resumed get no broadcast. */
    private static void freshBroadcasts() throws Exception {
        // The singleton field is private and static, so setAccessible is needed, and null is
        // passed as the target object; the next getInstance call then builds a new manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() throws Exception {
        // Spaces around the credential are typed here, and the request assertion below shows that
        // they are trimmed before sending.
        LoginActivity login = typed(" ann@example.com ", "secret");
        reply("{\"status\":\"1\",\"message\":\"ok\",\"data\":{\"user_id\":\"7\",\"token\":\"t1\",\"pet\":{\"_id\":\"3\",\"name\":\"Rex\"}}}");
        click(login, R.id.btnSubmit);

        JSONObject data = sent("login");
        assertEquals("ann@example.com", data.getString("login_credential"));
        assertEquals("secret", data.getString("password"));
        assertEquals("1", data.getString("device_type"));
        // The session is spread over several keys: a logged-in flag, the token, the pet id taken
        // from data.pet._id, and the whole data object as JSON.
        assertEquals("Yes", pref("is_user_logged_in"));
        assertEquals("t1", pref("Token"));
        assertEquals("3", pref("PetID"));
        assertEquals("t1", new JSONObject(pref("LoginDta")).getString("token"));
        Intent home = started(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is opened with the clear-task flag, so no login screen is left on the back stack,
        // and the login screen itself finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
    }

    @Test
    public void validationMessagesStopTheRequest() {
        // Each row holds a credential, a password and the expected toast: an empty credential, an
        // address without a full domain, a five-digit number, and a well-formed number with a
        // whitespace-only password, which is refused like an empty one.
        String[][] cases = {
                {"", "secret", app.getString(R.string.error_email_mobile)},
                {"ann@example", "secret", app.getString(R.string.error_email_address)},
                {"12345", "secret", app.getString(R.string.error_valid_mobile_number)},
                {"+15551234567", "  ", app.getString(R.string.error_password)},
        };
        for (String[] c : cases) {
            LoginActivity login = typed(c[0], c[1]);
            click(login, R.id.btnSubmit);
            // The credential serves as the assertion message, so a failing row names itself.
            assertEquals(c[0], c[2], toast());
        }
        // Counted after the loop, so none of the four cases may have reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void unverifiedAccountIsOfferedACodeAndABroadcastCodeLogsIn() throws Exception {
        freshBroadcasts();
        LoginActivity login = typed("5551234567", "secret");
        // Status 2 is the answer that makes the screen offer a code instead of logging in.
        reply("{\"status\":\"2\",\"message\":\"Not verified yet\"}");
        click(login, R.id.btnSubmit);
        sent("login");

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Not verified yet", shadowOf(offer).getMessage().toString());
        // This answer is set up before the positive click because that click sends resend_otp.
        reply("{\"status\":\"1\",\"message\":\"sent\",\"user_id\":\"12\",\"phone\":\"+1 5551234567\"}");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("5551234567", sent("resend_otp").getString("resend_credential"));
        Intent otp = started(login);
        assertEquals(OtpVerificationActivity.class.getName(), otp.getComponent().getClassName());
        // The code screen gets the user id from the resend answer, the credential as typed rather
        // than the formatted phone, the password for the later login, and the server's formatted
        // phone for display, and it is marked as coming from registration.
        assertEquals("12", otp.getStringExtra(OtpVerificationActivity.EXTRA_REGISTERED_USER_ID));
        assertEquals("5551234567", otp.getStringExtra(OtpVerificationActivity.EXTRA_PHONE));
        assertEquals("secret", otp.getStringExtra(OtpVerificationActivity.EXTRA_PASSWORD));
        assertEquals("+1 5551234567", otp.getStringExtra(OtpVerificationActivity.EXTRA_PHONE_FORMATTED));
        assertEquals(OtpVerificationActivity.FROM_REGISTRATION, otp.getIntExtra(OtpVerificationActivity.EXTRA_FROM_ACTIVITY, 0));

        // The two answers are used in order: the first by otp_validate, the second by the login
        // that follows a verified code.
        reply("{\"status\":\"1\",\"message\":\"verified\",\"user_id\":\"12\"}");
        reply("{\"status\":\"1\",\"data\":{\"user_id\":\"12\",\"token\":\"t2\",\"pet\":{\"_id\":\"4\"}}}");
        // The code arrives as a local broadcast with action otp and the digits in the message
        // extra; the login screen validates it and then logs in, with nothing typed.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("otp").putExtra("message", "1234"));
        idle();
        JSONObject check = sent("otp_validate");
        assertEquals("12", check.getString("user_id"));
        assertEquals("1234", check.getString("otp"));
        assertEquals("5551234567", sent("login").getString("login_credential"));
        assertEquals("t2", pref("Token"));
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void aUserWithNoPetYetIsLoggedIn() throws Exception {
        LoginActivity login = typed("ann@example.com", "secret");
        reply("{\"status\":\"1\",\"message\":\"ok\",\"data\":{\"user_id\":\"7\",\"token\":\"t1\",\"pet\":[]}}");
        click(login, R.id.btnSubmit);
        sent("login");
        assertEquals("Yes", pref("is_user_logged_in"));
        // An empty pet array leaves the stored data without a pet key and PetID empty, yet the
        // user is still logged in.
        assertEquals("{\"user_id\":\"7\",\"token\":\"t1\"}", pref("LoginDta"));
        assertEquals("", pref("PetID"));
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void blockedAccountIsLoggedOut() throws Exception {
        // The test signs in first, so it can show that a status 5 answer wipes an existing
        // session.
        signIn();
        LoginActivity login = typed("ann@example.com", "secret");
        reply("{\"status\":\"5\",\"message\":\"Your account has been blocked.\"}");
        click(login, R.id.btnSubmit);
        sent("login");
        assertEquals("Your account has been blocked.", toast());
        assertEquals("", pref("is_user_logged_in"));
        assertEquals("", pref("LoginDta"));
        assertEquals("", pref("Token"));
        Intent again = started(login);
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The flags must match exactly: the relaunch carries new-task and clear-task and nothing
        // else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());
    }

    @Test
    public void failedRequestSaysSo() throws Exception {
        LoginActivity login = typed("ann@example.com", "secret");
        // Shutting the server down makes the request fail, which must end in the bad-response
        // toast and no started screen.
        server.shutdown();
        click(login, R.id.btnSubmit);
        assertEquals(app.getString(R.string.bad_server_response), toast());
        assertNull(started(login));
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txtforgotPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText data = (EditText) dialog.findViewById(R.id.et_data);
        TextView submit = (TextView) dialog.findViewById(R.id.tv_submit);
        // A partial address keeps submit disabled, and the full address enables it, which the
        // click below relies on.
        data.setText("ann@");
        assertFalse(submit.isEnabled());
        data.setText("ann@example.com");
        reply("{\"status\":\"1\",\"message\":\"A temporary password has been sent\"}");
        submit.performClick();
        idle();

        JSONObject sent = sent("forgot_password");
        assertEquals("ann@example.com", sent.getString("email"));
        assertEquals("1", sent.getString("type"));
        // On success the input dialog closes and the server's message is shown in a separate
        // alert.
        assertFalse(dialog.isShowing());
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(answer.isShowing());
        assertEquals("A temporary password has been sent", shadowOf(answer).getMessage().toString());
    }
}
