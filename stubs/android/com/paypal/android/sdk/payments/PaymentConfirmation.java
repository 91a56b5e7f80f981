// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentConfirmation: an
// approved payment whose JSON is {"response_type":"payment","response":{"id","state":"approved",
// "create_time"}}, create_time in UTC as yyyy-MM-dd'T'HH:mm:ss'Z'.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class PaymentConfirmation implements Parcelable {
    private final String paymentId;
    private final String createTime;

    PaymentConfirmation(String paymentId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.paymentId = paymentId;
        this.createTime = format.format(new Date());
    }

    private PaymentConfirmation(Parcel source) {
        paymentId = source.readString();
        createTime = source.readString();
    }

    /**
     * Unlike the SDK's JSON, this has no "client" block and the response has no "intent"; the
     * state is always "approved".
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject response = new JSONObject()
                    .put("id", paymentId)
                    .put("state", "approved")
                    .put("create_time", createTime);
            return new JSONObject().put("response_type", "payment").put("response", response);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentId);
        dest.writeString(createTime);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel source) {
            return new PaymentConfirmation(source);
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
