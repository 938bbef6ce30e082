// Stand-in for the PayPal SDK's PayPalConfiguration (billing is not rebuilt here); it only keeps
// what LicenseActivity sets.
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {
    private String environment;
    private String clientId;

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
