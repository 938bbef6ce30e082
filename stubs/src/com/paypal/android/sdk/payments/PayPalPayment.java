// Stand-in for the PayPal SDK's PayPalPayment (billing is not rebuilt here); it only holds the
// payment that LicenseActivity asks for.
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
    private final BigDecimal amount;
    private final String currency;
    private final String description;
    private final String intent;

    public PayPalPayment(BigDecimal amount, String currency, String description, String intent) {
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.intent = intent;
    }
}
