// Stand-in for Stripe's Android SDK (com.stripe:stripe-android, TokenCallback API) com.stripe.android.Stripe.
// It answers unpaid: createToken reports onError, unless a test has called setNextTokenId; then that
// one call reports onSuccess with a Token of that id. The callback runs later on the main thread,
// as the SDK's does.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    private static String nextTokenId;

    // Test hook: the next createToken hands out a token with this id.
    public static void setNextTokenId(String tokenId) {
        nextTokenId = tokenId;
    }

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, TokenCallback callback) {
        String tokenId = nextTokenId;
        nextTokenId = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (tokenId == null) {
                callback.onError(new Exception("Stripe could not create a token"));
            } else {
                callback.onSuccess(new Token(tokenId));
            }
        });
    }
}
