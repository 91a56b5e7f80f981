// Stand-in for the backend's accounts: registerUser, userLogin (password or the social login
// fields isSocialLogin/socialToken/socialType), forgotPassword, checkEmailVerification,
// sendVerificationCodeEmail (with the verifyEmail link it mails) and verifyInstalledApp.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class Accounts {

    /** One account; the other areas keep their own state per user id. */
    public static class User {
        final int id;
        final String userCode, partnerCode;
        String email, password, authCode, resetPassword = "", verifyCode = "", fcmToken = "", referredBy = "";
        LocalDate registered;
        boolean emailVerified;
        String name = "", mobile = "", tel = "", address = "", alertDays = "", profileImage = "";
        boolean attachEmail = true, subscribed = true, newsletter = true;
        /** Excluded ids per lookup ("newspaper", "category", "industry", "productService", "classification"). */
        final Map<String, Set<String>> filters = new HashMap<>();
        /** "socialType:socialToken" sign-ins linked to this account. */
        final Set<String> socialLogins = new HashSet<>();

        User(int id, String email, String password, String partnerCode) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.partnerCode = partnerCode;
            this.userCode = "U" + id + "-" + code().substring(0, 8);
            this.authCode = code();
        }

        public String email() { return email; }
        public String password() { return password; }
        public String userCode() { return userCode; }
        public String authenticationCode() { return authCode; }
        /** The push token of the last sign-in that sent one ("" if none). */
        public String fcmToken() { return fcmToken; }
    }

    private final StubServer server;
    private final List<User> users = new ArrayList<>();
    private final String applicationName;
    private int latestCode;
    private String latestName;

    Accounts(StubServer server, JsonObject seed) {
        this.server = server;
        applicationName = str(seed, "applicationName");
        JsonObject latest = seed.getAsJsonObject("latestVersion");
        latestCode = latest.get("code").getAsInt();
        latestName = str(latest, "name");
        for (JsonElement e : StubServer.arr(seed, "users")) {
            JsonObject s = e.getAsJsonObject();
            User u = add(str(s, "email"), str(s, "password"), str(s, "partnerCode"));
            u.referredBy = str(s, "referredBy");
            u.name = str(s, "name");
            u.mobile = str(s, "mobile");
            u.tel = str(s, "tel");
            u.address = str(s, "address");
            u.emailVerified = s.has("emailVerified") && s.get("emailVerified").getAsBoolean();
            u.registered = server.today().minusDays(s.has("registeredDaysAgo") ? s.get("registeredDaysAgo").getAsInt() : 0);
        }
        server.route("/androidApp/registerUser", this::register);
        server.route("/androidApp/userLogin", this::login);
        server.route("/androidApp/forgotPassword", this::forgotPassword);
        server.route("/androidApp/checkEmailVerification", this::checkEmailVerification);
        server.route("/androidApp/sendVerificationCodeEmail", this::sendVerificationCodeEmail);
        server.route("/androidApp/verifyEmail", this::verifyEmail);
        server.route("/androidApp/verifyInstalledApp", this::verifyInstalledApp);
    }

    // ---- Java API (tests) ----

    /** The first user of seed.json (member@tender.example / member123). */
    public User seededUser() {
        synchronized (server) {
            return users.get(0);
        }
    }

    /** The account with this e-mail (any case), or null. */
    public User user(String email) {
        synchronized (server) {
            for (User u : users) {
                if (u.email.equalsIgnoreCase(email.trim())) return u;
            }
            return null;
        }
    }

    /** Changes the version verifyInstalledApp compares with (seed: code 1, "1.0"). */
    public void setLatestVersion(int code, String name) {
        synchronized (server) {
            latestCode = code;
            latestName = name;
        }
    }

    // ---- used by the areas ----

    List<User> users() {
        return users;
    }

    User byCodes(String userCode, String authCode) {
        for (User u : users) {
            if (u.userCode.equals(userCode) && u.authCode.equals(authCode)) return u;
        }
        return null;
    }

    /** A new authenticationCode after a password or e-mail change; older sessions fail. */
    void renewAuth(User u) {
        u.authCode = code();
    }

    /** Mails a verification link for the user's current e-mail. */
    void sendVerification(User u) {
        u.verifyCode = code().substring(0, 6).toUpperCase();
        server.mail(u.email, "Verify your e-mail address", "Open " + server.apiUrl() + "verifyEmail?username=" + encode(u.email)
                + "&code=" + u.verifyCode + " to verify your e-mail address.");
    }

    private User add(String email, String password, String partnerCode) {
        int id = users.size() + 1;
        User u = new User(id, email, password, partnerCode.isEmpty() ? "TN" + (1000 + id) : partnerCode);
        u.registered = server.today();
        users.add(u);
        return u;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String code() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- requests ----

    private Object register(StubServer.Req r) {
        String email = r.p("user").trim(), password = r.p("password");
        if (!StubServer.isEmail(email)) return fail("Please enter a valid e-mail address");
        if (password.isEmpty()) return fail("Please enter a password");
        if (user(email) != null) return fail("The username " + email + " is already taken");
        User u = add(email, password, "");
        u.referredBy = r.p("partnerCode").trim();
        sendVerification(u);
        JsonObject reply = ok("Registration successful. A verification e-mail has been sent to " + email);
        reply.addProperty("authenticationCode", u.authCode);
        reply.addProperty("userCode", u.userCode);
        return reply;
    }

    private Object login(StubServer.Req r) {
        User u;
        if ("true".equals(r.p("isSocialLogin"))) {
            u = socialUser(r.p("socialType").trim(), r.p("socialToken").trim());
            if (u == null) return fail("The social sign-in gave no token");
        } else {
            u = user(r.p("username"));
            String password = r.p("password");
            if (u != null && !u.resetPassword.isEmpty() && u.resetPassword.equals(password)) {
                u.password = password;
                u.resetPassword = "";
            }
            if (u == null || !u.password.equals(password)) return fail("Invalid username or password");
        }
        if (!r.p("userToken").isEmpty()) u.fcmToken = r.p("userToken");
        JsonObject reply = ok("Login successful");
        reply.addProperty("authenticationCode", u.authCode);
        reply.addProperty("userCode", u.userCode);
        reply.addProperty("isEmailVerified", u.emailVerified);
        reply.addProperty("gcmUserSaved", u.fcmToken.isEmpty() ? "NO" : "YES");
        return reply;
    }

    /**
     * A social token identifies an account: the one that signed in before with the same type and
     * token, else the account whose e-mail is the token; an unknown token signs up a new account
     * (e-mail = the token when it is an address, else TOKEN@TYPE.social.example).
     */
    private User socialUser(String type, String token) {
        if (token.isEmpty()) return null;
        String key = type + ":" + token;
        for (User u : users) {
            if (u.socialLogins.contains(key)) return u;
        }
        User u = StubServer.isEmail(token) ? user(token) : null;
        if (u == null) {
            u = add(StubServer.isEmail(token) ? token : token + "@" + type + ".social.example", code(), "");
            u.emailVerified = true;
        }
        u.socialLogins.add(key);
        return u;
    }

    private Object forgotPassword(StubServer.Req r) {
        User u = user(r.p("username"));
        if (u == null) return fail("No account is registered with " + r.p("username"));
        u.resetPassword = code().substring(0, 10);
        server.mail(u.email, "Your new password", "Sign in with the new password " + u.resetPassword
                + " and change it from your profile. Your old password works until you do.");
        return ok("A new password has been sent to " + u.email);
    }

    private Object checkEmailVerification(StubServer.Req r) {
        User u = user(r.p("username"));
        JsonObject reply = u == null ? fail("No account is registered with " + r.p("username"))
                : ok(String.valueOf(u.emailVerified));
        // ApiResponse reads the status under "isEmailVerified" and the answer ("true"/"false") under "msg".
        reply.addProperty("isEmailVerified", u == null ? StubServer.FAILED : StubServer.SUCCESS);
        return reply;
    }

    private Object sendVerificationCodeEmail(StubServer.Req r) {
        User u = r.params.containsKey("username") ? user(r.p("username")) : byCodes(r.p("userCode"), r.p("authenticationCode"));
        if (u == null) return fail("No such account");
        if (u.emailVerified) return ok("Your e-mail address is already verified");
        sendVerification(u);
        return ok("A verification link has been sent to " + u.email);
    }

    /** The link in the verification e-mail. */
    private Object verifyEmail(StubServer.Req r) {
        User u = user(r.p("username"));
        if (u == null || u.verifyCode.isEmpty() || !u.verifyCode.equals(r.p("code"))) {
            return StubServer.Reply.html(400, "Link not valid", "<p>This verification link is not valid.</p>");
        }
        u.emailVerified = true;
        u.verifyCode = "";
        return StubServer.Reply.html(200, "E-mail verified", "<p>" + StubServer.escape(u.email) + " is verified.</p>");
    }

    private Object verifyInstalledApp(StubServer.Req r) {
        int installed;
        try {
            installed = Integer.parseInt(r.p("installedAppVersionCode"));
        } catch (NumberFormatException e) {
            return fail("Invalid installed version code");
        }
        if (!applicationName.equals(r.p("applicationName"))) return fail("Unknown application " + r.p("applicationName"));
        boolean latest = installed >= latestCode;
        JsonObject reply = ok(latest ? "You have the latest version" : "Version " + latestName + " is available");
        reply.addProperty("latest", latest ? "YES" : "NO");
        return reply;
    }
}
