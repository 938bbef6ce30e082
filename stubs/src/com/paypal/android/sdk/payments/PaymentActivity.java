// Stand-in for the PayPal SDK's PaymentActivity (billing is not rebuilt here): it always answers
// unpaid, returning RESULT_CANCELED at once.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
