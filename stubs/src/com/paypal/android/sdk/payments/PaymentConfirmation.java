// Stand-in for the PayPal SDK's PaymentConfirmation (billing is not rebuilt here). The stand-in
// PaymentActivity never confirms a payment, so none is ever made.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {
    private final JSONObject json = new JSONObject();

    public JSONObject toJSONObject() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }
}
