/*
 * Checks that the licence flag stays empty both after an upgrade payment and after a licence key
 * the server refuses. The upgrade step runs the payment activity that the screen starts and hands
 * its result back to the screen. The key step first submits an empty dialog, which must be refused
 * on the device with a new dialog and no request. It then submits a typed key that the server
 * answers with status 0.
 */
package com.nortevan.speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nortevan.utils.PrefsHelper;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class LicenseActivityTest extends AppTestCase {

    /**
     * Presses the dialog's positive button and then lets queued work run, so any request and toast
     * it causes have happened before the caller asserts.
     */
    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void unpaidUpgradeAndARefusedKeyUnlockNothing() throws Exception {
        signIn();
        LicenseActivity licence = start(LicenseActivity.class);

        click(licence, R.id.txtUpgrade);
        ShadowActivity.IntentForResult payment = shadowOf(licence).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        PaymentActivity payPal = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        shadowOf(licence).receiveResult(payment.intent, shadowOf(payPal).getResultCode(), shadowOf(payPal).getResultIntent());
        assertEquals("", PrefsHelper.getString(app, "isLicenseUser"));

        click(licence, R.id.txtLicenseKey);
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        ok(empty);
        assertEquals(app.getString(R.string.error_licence), toast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The empty key brings up a new dialog rather than leaving the old one open, so the key
        // below is typed into this second dialog.
        assertNotSame(empty, again);
        assertTrue(again.isShowing());
        assertEquals(0, server.getRequestCount());

        ((EditText) shadowOf(again).getView()).setText("GOAT-1234");
        reply("{\"status\":\"0\",\"message\":\"Invalid licence key\"}");
        ok(again);
        JSONObject sent = sent("check_licence");
        assertEquals("GOAT-1234", sent.getString("licencekey"));
        assertEquals("1", sent.getString("device_type"));
        assertEquals("fd25d", sent.getString("device_token"));
        assertEquals("Invalid licence key", toast());
        assertEquals("", PrefsHelper.getString(app, "isLicenseUser"));
    }
}
