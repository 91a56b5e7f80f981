// Stand-in for the Mobalet payment API (https://www.paybyonline.com/paymentApi/), a billing
// service: apiLogin signs in the wallet name it is given and works out the amounts from the
// request; apiPaymentCheckout answers unpaid (success false) unless a test's own Java call,
// setPaid(username, planId), has set that payment as paid. A paid checkout is recorded as the
// user's payment. There is no HTTP way to set a payment paid.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.money;
import static stubserver.StubServer.str;

public class Mobalet {

    private final StubServer server;
    private final String serviceId, serviceName, serviceImage;
    private final double discountPercent;
    /** Wallet name → password, set at its first sign-in. */
    private final Map<String, String> wallets = new HashMap<>();
    /** userCode → {authenticationCode, wallet name}. */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** "username/planId" payments a test has set as paid; each is used up by one checkout. */
    private final Set<String> paid = new HashSet<>();

    Mobalet(StubServer server, JsonObject seed) {
        this.server = server;
        JsonObject s = seed.getAsJsonObject("mobalet");
        serviceId = str(s, "serviceId");
        serviceName = str(s, "serviceName");
        serviceImage = str(s, "serviceImage");
        discountPercent = s.get("discountPercent").getAsDouble();
        server.route("/mobalet/paymentApi/apiLogin", this::apiLogin);
        server.route("/mobalet/paymentApi/apiPaymentCheckout", this::apiPaymentCheckout);
    }

    /** Test hook: the next checkout of this plan (payment id) by this app user (e-mail) is paid. */
    public void setPaid(String username, String planId) {
        synchronized (server) {
            paid.add(username.toLowerCase() + "/" + planId);
        }
    }

    /** isSocial + (username, password) or (socialPlatform, token); secretServiceId; amount, thirdPartyOriginalAmount, thirdPartyNetAmount. */
    private Object apiLogin(StubServer.Req r) {
        if (!serviceId.equals(r.p("secretServiceId"))) return answer(false, "Unknown service");
        String wallet;
        if ("true".equals(r.p("isSocial"))) {
            if (r.p("token").isEmpty()) return answer(false, "The " + r.p("socialPlatform") + " sign-in gave no token");
            wallet = r.p("socialPlatform") + ":" + r.p("token");
        } else {
            wallet = r.p("username").trim();
            if (wallet.isEmpty() || r.p("password").isEmpty()) return answer(false, "Please enter your Mobalet username and password");
            String known = wallets.putIfAbsent(wallet, r.p("password"));
            if (known != null && !known.equals(r.p("password"))) return answer(false, "Invalid Mobalet username or password");
        }
        double original, net;
        try {
            original = Double.parseDouble(r.p("thirdPartyOriginalAmount"));
            net = Double.parseDouble(r.p("thirdPartyNetAmount"));
        } catch (NumberFormatException e) {
            return answer(false, "Invalid amount");
        }
        double packageDiscount = original - net, mobaletDiscount = net * discountPercent / 100;
        String userCode = "M" + code().substring(0, 10), authCode = code();
        sessions.put(userCode, new String[]{authCode, wallet});
        JsonObject discount = new JsonObject();
        discount.addProperty("disPer", money(discountPercent));
        JsonObject data = new JsonObject();
        data.add("showDiscount", discount);
        data.addProperty("authenticationCode", authCode);
        data.addProperty("userCode", userCode);
        data.addProperty("serviceImage", server.fileUrl(server.resourceImage(serviceImage)));
        data.addProperty("serviceName", serviceName);
        data.addProperty("thirdPartyOriginalAmount", money(original));
        data.addProperty("thirdPartyDiscount", money(original > 0 ? packageDiscount * 100 / original : 0) + "%");
        data.addProperty("purchasedValue", money(net));
        data.addProperty("thirdPartyDiscountAmount", money(packageDiscount));
        data.addProperty("amount", money(mobaletDiscount));
        data.addProperty("netAmount", money(net - mobaletDiscount));
        JsonObject reply = answer(true, "Signed in as " + wallet);
        reply.add("data", data);
        return reply;
    }

    /** userCode, authenticationCode (from apiLogin), secretServiceId, username (app user), planId, amount. */
    private Object apiPaymentCheckout(StubServer.Req r) {
        if (!serviceId.equals(r.p("secretServiceId"))) return answer(false, "Unknown service");
        String[] session = sessions.get(r.p("userCode"));
        if (session == null || !session[0].equals(r.p("authenticationCode"))) return answer(false, "Your Mobalet session has expired");
        Accounts.User user = server.accounts().user(r.p("username"));
        Payments.Plan plan = server.payments().plan(r.p("planId"));
        if (user == null || plan == null) return answer(false, "Unknown user or package");
        double amount;
        try {
            amount = Double.parseDouble(r.p("amount"));
        } catch (NumberFormatException e) {
            return answer(false, "Invalid amount");
        }
        if (!paid.remove(user.email.toLowerCase() + "/" + plan.f.get("id"))) {
            return answer(false, "The payment was not completed");
        }
        sessions.remove(r.p("userCode"));
        Payments.Payment p = server.payments().record(user, plan, server.today(), "NPR", amount, "Mobalet", "mobalet-" + code());
        return answer(true, "Payment successful. Your account is valid until "
                + (p.expires.equals(Payments.LIFETIME) ? "Lifetime" : p.expires.toString()));
    }

    private static JsonObject answer(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    private static String code() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
