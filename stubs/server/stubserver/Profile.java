// Stand-in for the backend's user profile: userProfileInfo, updateUserProfilePicture (a Base64
// JPEG, stored and served back by URL), updateUserInformation, updateNoticeFilterOptions (the
// dashboard then leaves the excluded notices out), updateUserSetting and updatePassword.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Reads and writes the fields of Accounts.User directly and answers the profile requests
 * registered in the constructor. info builds the profile data, including each notice lookup's
 * options from server.notices() and the user's excluded ids. That data is sent both as the
 * userProfileInfo reply and through the data method.
 */
public class Profile {

    /** filterTask → Notices lookup. */
    private static final Map<String, String> FILTER_TASKS = new LinkedHashMap<>();

    static {
        FILTER_TASKS.put("Newspaper", "newspaper");
        FILTER_TASKS.put("Category", "category");
        FILTER_TASKS.put("Industry", "industry");
        FILTER_TASKS.put("ProductService", "productService");
        FILTER_TASKS.put("TenderClassification", "classification");
    }

    private final StubServer server;
    private int pictures;

    Profile(StubServer server) {
        this.server = server;
        server.task("AndroidApp", "userProfileInfo", this::userProfileInfo);
        server.dataOnFailure("userProfileInfo");
        server.task("AndroidApp", "updateUserProfilePicture", this::updateUserProfilePicture);
        server.task("AndroidApp", "updateUserInformation", this::updateUserInformation);
        server.task("AndroidApp", "updateNoticeFilterOptions", this::updateNoticeFilterOptions);
        server.task("AndroidApp", "updateUserSetting", this::updateUserSetting);
        server.task("AndroidApp", "updatePassword", this::updatePassword);
    }

    // ---- Java API (tests) ----

    /** What userProfileInfo replies under "data" for the user, plus the stored picture's path. */
    public JsonObject data(Accounts.User u) {
        synchronized (server) {
            JsonObject data = info(u);
            data.addProperty("profileImage", u.profileImage);
            return data;
        }
    }

    // ---- requests ----

    private Object userProfileInfo(StubServer.Req r) {
        JsonObject reply = ok("Profile");
        reply.add("data", info(r.user));
        return reply;
    }

    private JsonObject info(Accounts.User u) {
        JsonObject data = new JsonObject();
        data.addProperty("name", u.name);
        data.addProperty("email", u.email);
        data.addProperty("mobile", u.mobile);
        data.addProperty("tel", u.tel);
        data.addProperty("address", u.address);
        data.addProperty("attachEmail", u.attachEmail ? "YES" : "NO");
        data.addProperty("isSubscribed", String.valueOf(u.subscribed));
        data.addProperty("isNewsletterSubscribed", String.valueOf(u.newsletter));
        data.addProperty("emailVerified", u.emailVerified ? "YES" : "NO");
        data.addProperty("alertDays", u.alertDays);
        Map<String, LinkedHashMap<String, String>> lookups = server.notices().lookups;
        for (String lookup : Notices.LOOKUPS) {
            String key = "filter" + Character.toUpperCase(lookup.charAt(0)) + lookup.substring(1);
            data.addProperty(key, String.join(",", u.filters.getOrDefault(lookup, new TreeSet<>())));
            JsonArray options = new JsonArray();
            for (Map.Entry<String, String> e : lookups.get(lookup).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", e.getKey());
                o.addProperty("name", e.getValue());
                options.add(o);
            }
            data.add(lookup, options);
        }
        return data;
    }

    private Object updateUserProfilePicture(StubServer.Req r) {
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(r.p("profilePic"));
        } catch (IllegalArgumentException e) {
            return fail("The picture is not valid Base64");
        }
        if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8 || (jpeg[2] & 0xff) != 0xff) {
            return fail("The picture must be a JPEG image");
        }
        // A new name for each picture, so that cached images of the old one are not shown.
        r.user.profileImage = "profile/" + r.user.id + "-" + (++pictures) + ".jpg";
        server.putFile(r.user.profileImage, "image/jpeg", jpeg);
        JsonObject reply = ok("Profile picture updated");
        reply.addProperty("profileImage", server.fileUrl(r.user.profileImage));
        return reply;
    }

    private Object updateUserInformation(StubServer.Req r) {
        String value = r.p("fieldValue").trim();
        switch (r.p("fieldToUpdate")) {
            case "Name":
                if (value.isEmpty()) return fail("Please enter your name");
                r.user.name = value;
                break;
            case "Telephone":
                r.user.tel = value;
                break;
            case "Mobile":
                r.user.mobile = value;
                break;
            case "Address":
                r.user.address = value;
                break;
            default:
                return fail("Unknown field " + r.p("fieldToUpdate"));
        }
        return ok(r.p("fieldToUpdate") + " updated");
    }

    /** filteredId holds the excluded ids ("4,9"), "," when none. */
    private Object updateNoticeFilterOptions(StubServer.Req r) {
        String lookup = FILTER_TASKS.get(r.p("filterTask"));
        if (lookup == null) return fail("Unknown filter " + r.p("filterTask"));
        TreeSet<String> excluded = new TreeSet<>();
        for (String id : r.p("filteredId").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!server.notices().lookups.get(lookup).containsKey(id.trim())) return fail("Unknown " + lookup + " id " + id.trim());
            excluded.add(id.trim());
        }
        r.user.filters.put(lookup, excluded);
        return ok(r.p("filterTask") + " setting saved");
    }

    /** The reply always echoes "task"; UpdateEmail also hands out the new login codes. */
    private Object updateUserSetting(StubServer.Req r) {
        Accounts.User u = r.user;
        String task = r.p("task");
        JsonObject reply;
        switch (task) {
            case "UpdateEmail": {
                String email = r.p("newEmailAddress").trim();
                Accounts.User other = server.accounts().user(email);
                if (!StubServer.isEmail(email)) {
                    reply = fail("Please enter a valid e-mail address");
                } else if (other != null && other != u) {
                    reply = fail(email + " is already used by another account");
                } else {
                    u.email = email;
                    u.emailVerified = false;
                    server.accounts().renewAuth(u);
                    server.accounts().sendVerification(u);
                    reply = ok("Your e-mail address is now " + email + ". A verification link has been sent to it.");
                    reply.addProperty("username", u.email);
                    reply.addProperty("authenticationCode", u.authCode);
                    reply.addProperty("userCode", u.userCode);
                }
                break;
            }
            case "Subscription":
            case "NewsLettersSubscription":
            case "EmailAttachment": {
                Boolean value = StubServer.yesNo(r.p(task.equals("EmailAttachment") ? "attachEmail" : "subscribe"));
                if (value == null) {
                    reply = fail("The value must be YES or NO");
                } else if (task.equals("Subscription")) {
                    u.subscribed = value;
                    reply = ok(value ? "You will receive notice e-mails" : "Notice e-mails stopped");
                } else if (task.equals("NewsLettersSubscription")) {
                    u.newsletter = value;
                    reply = ok(value ? "Subscribed to the newsletter" : "Unsubscribed from the newsletter");
                } else {
                    u.attachEmail = value;
                    reply = ok(value ? "Notices will be attached to e-mails" : "Notices will not be attached to e-mails");
                }
                break;
            }
            case "Alert":
                u.alertDays = r.p("dayBeforeAlert").trim();
                reply = ok(u.alertDays.isEmpty() ? "Deadline alerts turned off" : "Alert set to " + u.alertDays);
                break;
            case "EmailVerification":
                if (u.emailVerified) {
                    reply = ok("Your e-mail address is already verified");
                } else {
                    server.accounts().sendVerification(u);
                    reply = ok("A verification link has been sent to " + u.email);
                }
                break;
            default:
                reply = fail("Unknown setting " + task);
        }
        reply.addProperty("task", task);
        return reply;
    }

    private Object updatePassword(StubServer.Req r) {
        Accounts.User u = r.user;
        if (!u.password.equals(r.p("oldPassword"))) return fail("The old password is not correct");
        if (r.p("newPassword").isEmpty()) return fail("Please enter a new password");
        u.password = r.p("newPassword");
        u.resetPassword = "";
        server.accounts().renewAuth(u);
        JsonObject reply = ok("Password changed");
        reply.addProperty("authenticationCode", u.authCode);
        reply.addProperty("userCode", u.userCode);
        return reply;
    }
}
