// Stand-in for the backend's payments: paymentInformation (the four packages), userPayment (the
// user's payments), the PayPal and card payments the app reports by GET (paypalPaymentApp,
// requestCreditDebitPaymentApp) and reportList (partners = users who registered with this user's
// partner code). Each payment extends the account's expiry (a trial after registration).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

/**
 * Keeps the package plans and the payments in memory, seeded from the JSON in the constructor,
 * which also registers the five request handlers with the server. Nothing stores an account's
 * expiry: expiry recomputes it on every call from the registration date plus trialDays and the
 * latest payment expiry. record therefore starts a new payment from that expiry, or from the pay
 * date if the expiry has already passed, so several payments add up. reportList derives its
 * partners and their paid totals and commissions from the same payments list.
 */
public class Payments {

    /** Expiry of a life time package. */
    static final LocalDate LIFETIME = LocalDate.of(9999, 12, 31);

    private static final String[] PLAN_FIELDS = {"id", "packageName", "actualPrice", "period", "discount", "toPayAmount",
            "monthlyAmount", "usdAmount"};

    static class Plan {
        final Map<String, String> f = new LinkedHashMap<>();
        int months;
    }

    static class Payment {
        final int userId;
        final LocalDate date, expires;
        final String currency, amount, method, remarks, reference;

        Payment(int userId, LocalDate date, LocalDate expires, String currency, String amount, String method, String remarks,
                String reference) {
            this.userId = userId;
            this.date = date;
            this.expires = expires;
            this.currency = currency;
            this.amount = amount;
            this.method = method;
            this.remarks = remarks;
            this.reference = reference;
        }
    }

    private final StubServer server;
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    private final List<Payment> payments = new ArrayList<>();
    private final int trialDays;
    private final double commissionPercent;

    Payments(StubServer server, JsonObject seed) {
        this.server = server;
        trialDays = seed.get("trialDays").getAsInt();
        commissionPercent = seed.get("commissionPercent").getAsDouble();
        for (JsonElement e : StubServer.arr(seed, "packages")) {
            Plan p = new Plan();
            for (String field : PLAN_FIELDS) p.f.put(field, str(e.getAsJsonObject(), field));
            p.months = e.getAsJsonObject().get("months").getAsInt();
            plans.put(p.f.get("id"), p);
        }
        for (JsonElement e : StubServer.arr(seed, "users")) {
            Accounts.User u = server.accounts().user(str(e.getAsJsonObject(), "email"));
            for (JsonElement pe : StubServer.arr(e.getAsJsonObject(), "payments")) {
                JsonObject s = pe.getAsJsonObject();
                Plan plan = plans.get(str(s, "package"));
                String method = str(s, "method");
                boolean usd = method.equals("PayPal") || method.startsWith("Card");
                record(u, plan, server.today().minusDays(s.get("daysAgo").getAsInt()), usd ? "USD" : "NPR",
                        Double.parseDouble(plan.f.get(usd ? "usdAmount" : "toPayAmount")), method, "seed-" + u.id);
            }
        }
        server.task("AndroidApp", "paymentInformation", this::paymentInformation);
        server.task("AndroidApp", "userPayment", this::userPayment);
        server.task("AndroidApp", "paypalPaymentApp", this::paypalPaymentApp);
        server.task("AndroidApp", "requestCreditDebitPaymentApp", this::requestCreditDebitPaymentApp);
        server.task("AndroidApp", "reportList", this::reportList);
    }

    // ---- used by the areas ----

    Plan plan(String id) {
        return plans.get(id);
    }

    /** Records a paid package: the account then runs from its current expiry (or the pay date) for the package's months. */
    Payment record(Accounts.User u, Plan plan, LocalDate date, String currency, double amount, String method, String reference) {
        LocalDate from = expiry(u).isAfter(date) ? expiry(u) : date;
        LocalDate expires = plan.months == 0 || from.equals(LIFETIME) ? LIFETIME : from.plusMonths(plan.months);
        Payment p = new Payment(u.id, date, expires, currency, money(amount), method, plan.f.get("packageName"), reference);
        payments.add(p);
        return p;
    }

    LocalDate expiry(Accounts.User u) {
        LocalDate expiry = u.registered.plusDays(trialDays);
        for (Payment p : payments) {
            if (p.userId == u.id && p.expires.isAfter(expiry)) expiry = p.expires;
        }
        return expiry;
    }

    String expiryText(Accounts.User u) {
        LocalDate expiry = expiry(u);
        return expiry.equals(LIFETIME) ? "Lifetime" : expiry.toString();
    }

    boolean expired(Accounts.User u) {
        return expiry(u).isBefore(server.today());
    }

    boolean hasPaid(Accounts.User u) {
        for (Payment p : payments) {
            if (p.userId == u.id) return true;
        }
        return false;
    }

    // ---- requests ----

    private Object paymentInformation(StubServer.Req r) {
        JsonObject details = new JsonObject();
        for (Plan p : plans.values()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : p.f.entrySet()) o.addProperty(e.getKey(), e.getValue());
            details.add(p.f.get("id"), o);
        }
        JsonObject reply = ok("Payment packages");
        reply.add("payDetails", details);
        return reply;
    }

    private Object userPayment(StubServer.Req r) {
        JsonArray data = new JsonArray();
        for (Payment p : StubServer.reversed(payments)) {
            if (p.userId != r.user.id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("payDate", p.date.toString());
            o.addProperty("expireDate", p.expires.equals(LIFETIME) ? "Lifetime" : p.expires.toString());
            o.addProperty("payAmount", p.currency + " " + p.amount);
            o.addProperty("payMethod", p.method);
            o.addProperty("payStatus", "Paid");
            o.addProperty("remarks", p.remarks);
            data.add(o);
        }
        JsonObject reply = ok(data.size() + " payments");
        reply.add("data", data);
        return reply;
    }

    /** GET after PayPal approved: totalPay, paymentDate, paymentId, payPlan, accessToken (= paymentId + the user's password). */
    private Object paypalPaymentApp(StubServer.Req r) {
        if (!r.p("accessToken").equals(r.p("paymentId") + r.user.password)) return fail("The payment could not be verified");
        return usdPayment(r, r.p("paymentId"), "PayPal");
    }

    /** GET after the card token: payPlan, totalPay, cardType, paymentNote, stripeToken, payBy. */
    private Object requestCreditDebitPaymentApp(StubServer.Req r) {
        if (r.p("stripeToken").isEmpty()) return fail("No card token was sent");
        return usdPayment(r, r.p("stripeToken"), "Card" + (r.p("payBy").isEmpty() ? "" : " (" + r.p("payBy") + ")"));
    }

    private Object usdPayment(StubServer.Req r, String reference, String method) {
        if (reference.isEmpty()) return fail("No payment reference was sent");
        Plan plan = plans.get(r.p("payPlan"));
        if (plan == null) return fail("Unknown package " + r.p("payPlan"));
        double total;
        try {
            total = Double.parseDouble(r.p("totalPay"));
        } catch (NumberFormatException e) {
            return fail("Invalid amount " + r.p("totalPay"));
        }
        if (Math.abs(total - Double.parseDouble(plan.f.get("usdAmount"))) > 0.005) {
            return fail("The amount does not match the " + plan.f.get("packageName"));
        }
        for (Payment p : payments) {
            if (p.reference.equals(reference)) return fail("This payment has already been recorded");
        }
        Payment p = record(r.user, plan, server.today(), "USD", total, method, reference);
        return ok("Payment received. Your account is valid until " + (p.expires.equals(LIFETIME) ? "Lifetime" : p.expires));
    }

    /**
     * Dates come as d-M-y or as the filter's keywords checkTodayStart/End, checkLast7Start/End and
     * checkLast30Start/End ("null" = not set); partnerLists "" or "registered" lists all partners, who
     * are all registered.
     */
    private Object reportList(StubServer.Req r) {
        LocalDate[] range = new LocalDate[6];
        String[] keys = {"pAssociatedDateFrom", "pAssociatedDateTo", "pRedirectedDateFrom", "pRedirectedDateTo",
                "pRegisteredDateFrom", "pRegisteredDateTo"};
        for (int i = 0; i < keys.length; i++) {
            String value = r.p(keys[i]).trim();
            if (value.isEmpty() || value.equals("null")) continue;
            try {
                range[i] = reportDate(value);
            } catch (DateTimeParseException e) {
                return fail("Invalid date " + value);
            }
        }
        String status = r.p("partnerLists");
        boolean listed = status.isEmpty() || status.equals("null") || status.equals("registered");
        JsonArray rows = new JsonArray();
        double assignedNpr = 0, assignedUsd = 0;
        for (Accounts.User partner : server.accounts().users()) {
            if (!listed || !partner.referredBy.equalsIgnoreCase(r.user.partnerCode)) continue;
            // A partner here registered with the code, so association, redirect and registration share the date.
            boolean inRange = true;
            for (int i = 0; i < 6; i += 2) {
                if (range[i] != null && partner.registered.isBefore(range[i])) inRange = false;
                if (range[i + 1] != null && partner.registered.isAfter(range[i + 1])) inRange = false;
            }
            if (!inRange) continue;
            double paidNpr = 0, paidUsd = 0;
            for (Payment p : payments) {
                if (p.userId != partner.id) continue;
                if (p.currency.equals("USD")) paidUsd += Double.parseDouble(p.amount);
                else paidNpr += Double.parseDouble(p.amount);
            }
            double commNpr = paidNpr * commissionPercent / 100, commUsd = paidUsd * commissionPercent / 100;
            assignedNpr += commNpr;
            assignedUsd += commUsd;
            JsonObject o = new JsonObject();
            o.addProperty("partnerUsername", partner.name.isEmpty() ? partner.email : partner.name);
            o.addProperty("partnerEmailId", partner.email);
            o.addProperty("partnerAssociatedDate", partner.registered.toString());
            o.addProperty("partnerAssociatedBy", "Partner code " + r.user.partnerCode);
            o.addProperty("redirectedDate", partner.registered.toString());
            o.addProperty("registeredDate", partner.registered.toString());
            o.addProperty("totalPaidNrs", money(paidNpr));
            o.addProperty("totalPaidUsd", money(paidUsd));
            o.addProperty("assignedNrsCommAmount", money(commNpr));
            o.addProperty("assignedUsdCommAmount", money(commUsd));
            o.addProperty("claimedNrsCommAmount", money(0));
            o.addProperty("claimedUsdCommAmount", money(0));
            rows.add(o);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("assignedCommissionNrs", money(assignedNpr));
        summary.addProperty("assignedCommissionUsd", money(assignedUsd));
        summary.addProperty("claimedNrsCommAmount", money(0));
        summary.addProperty("claimedUsdCommAmount", money(0));
        summary.add("aaData", rows);
        JsonArray list = new JsonArray();
        list.add(summary);
        JsonObject reply = ok(rows.size() + " partners");
        reply.add("list", list);
        return reply;
    }

    private LocalDate reportDate(String value) {
        switch (value) {
            case "checkTodayStart":
            case "checkTodayEnd":
            case "checkLast7End":
            case "checkLast30End":
                return server.today();
            case "checkLast7Start":
                return server.today().minusDays(7);
            case "checkLast30Start":
                return server.today().minusDays(30);
            default:
                return LocalDate.parse(value, DateTimeFormatter.ofPattern("d-M-y"));
        }
    }
}
