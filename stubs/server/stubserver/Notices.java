// Stand-in for the backend's notices: homePageNoticeList (guests), dashboardNotices and the
// advanced searches, userTagNoticeList/userParticipatedNotices/userWonTenders, noticeWithNotes,
// userTagsList, searchFormCriteria (the advanced-search form's options), shareNoticeList,
// noticeDetails, shareEmailToFriends, updateNoticeDetails (Note, Participation, Awarded, Tags) and
// the page a notice's shareUrl opens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class Notices {

    /** The lookups a notice refers to by id; the user's notice filters exclude ids of these. */
    static final String[] LOOKUPS = {"newspaper", "category", "industry", "productService", "classification"};

    /** Fields an advanced search may send (all optional; ids may be comma-separated, dates yyyy-MM-dd). */
    static final String[] SEARCH_FIELDS = {"searchText", "newspaper", "category", "industry", "productService",
            "classification", "district", "publishedFrom", "publishedTo"};

    static class Notice {
        final Map<String, String> f = new HashMap<>();
        LocalDate published, submission;

        String id() {
            return f.get("id");
        }
    }

    /** One user's marks on one notice. */
    static class Mark {
        String notes = "";
        final TreeSet<String> tags = new TreeSet<>();
        boolean participated, won;
    }

    private static final String[] TEXT_FIELDS = {"id", "publisher", "description", "newspaper", "category", "industry",
            "productService", "classification", "image", "linkedNotice", "district", "tenderType", "tenderCategory",
            "productCategory", "noticeNumber", "association"};

    private final StubServer server;
    private final List<Notice> notices = new ArrayList<>();
    /** Lookup name → (id → name), in seed order. */
    final Map<String, LinkedHashMap<String, String>> lookups = new HashMap<>();
    private final Map<String, Mark> marks = new HashMap<>();
    private final JsonObject ads;

    Notices(StubServer server, JsonObject seed) {
        this.server = server;
        ads = seed.getAsJsonObject("ads");
        for (String lookup : LOOKUPS) {
            LinkedHashMap<String, String> names = new LinkedHashMap<>();
            for (JsonElement e : StubServer.arr(seed, lookup)) names.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
            lookups.put(lookup, names);
        }
        for (JsonElement e : StubServer.arr(seed, "notices")) {
            JsonObject s = e.getAsJsonObject();
            Notice n = new Notice();
            for (String field : TEXT_FIELDS) n.f.put(field, str(s, field));
            n.f.put("image", server.resourceImage(str(s, "image")));
            n.published = server.today().plusDays(s.get("published").getAsInt());
            n.submission = server.today().plusDays(s.get("submission").getAsInt());
            notices.add(n);
        }
        notices.sort(Comparator.comparing((Notice n) -> n.published).reversed());
        for (JsonElement e : StubServer.arr(seed, "users")) {
            Accounts.User u = server.accounts().user(str(e.getAsJsonObject(), "email"));
            for (JsonElement me : StubServer.arr(e.getAsJsonObject(), "marks")) {
                JsonObject s = me.getAsJsonObject();
                Mark m = mark(u, str(s, "notice"));
                m.notes = str(s, "notes");
                for (JsonElement tag : StubServer.arr(s, "tags")) m.tags.add(tag.getAsString());
                m.participated = s.has("participated") && s.get("participated").getAsBoolean();
                m.won = s.has("won") && s.get("won").getAsBoolean();
            }
        }
        server.route("/androidApp/homePageNoticeList", this::homePageNoticeList);
        server.route("/androidApp/notice", this::noticePage);
        server.task("AndroidApp", "dashboardNotices", this::dashboardNotices);
        server.task("AndroidApp", "userDashboardAdvancedSearchNotice", this::advancedSearch);
        server.task("AndroidApp", "userTagNoticeList", this::userList);
        server.task("AndroidApp", "userParticipatedNotices", this::userList);
        server.task("AndroidApp", "userWonTenders", this::userList);
        server.task("AndroidApp", "noticeWithNotes", this::userList);
        server.task("AndroidApp", "userTagsList", this::userTagsList);
        server.task("AndroidApp", "searchFormCriteria", this::searchFormCriteria);
        server.task("AndroidApp", "shareNoticeList", this::shareNoticeList);
        server.task("AndroidApp", "noticeDetails", this::noticeDetails);
        server.task("AndroidApp", "shareEmailToFriends", this::shareEmailToFriends);
        server.task("AndroidApp", "updateNoticeDetails", this::updateNoticeDetails);
    }

    // ---- used by the areas ----

    Notice notice(String id) {
        for (Notice n : notices) {
            if (n.id().equals(id)) return n;
        }
        return null;
    }

    /** The user's marks on the notice (created empty on first use). */
    Mark mark(Accounts.User u, String noticeId) {
        return marks.computeIfAbsent(u.id + "/" + noticeId, k -> new Mark());
    }

    /** The notice as the app's Notice class reads it (keys = its property names), for the user or a guest (null). */
    JsonObject json(Notice n, Accounts.User u) {
        Mark m = u == null ? new Mark() : mark(u, n.id());
        JsonObject o = new JsonObject();
        for (String field : TEXT_FIELDS) {
            String value = n.f.get(field);
            if (field.equals("image")) value = server.fileUrl(value);
            else if (lookups.containsKey(field)) value = lookups.get(field).getOrDefault(value, "");
            o.addProperty(field, value);
        }
        o.addProperty("publishedDate", n.published.toString());
        o.addProperty("bsPublishedDate", bikramSambat(n.published));
        o.addProperty("submissionDate", n.submission.toString());
        long days = ChronoUnit.DAYS.between(server.today(), n.submission);
        o.addProperty("daysLeft", days < 0 ? "Expired" : days == 0 ? "Last day" : days == 1 ? "1 day left" : days + " days left");
        o.addProperty("notes", m.notes);
        o.addProperty("userTag", String.join(", ", m.tags));
        o.addProperty("userAllTags", u == null ? "" : String.join(",", tagCounts(u).keySet()));
        o.addProperty("shareUrl", server.apiUrl() + "notice?id=" + n.id());
        o.addProperty("participated", m.participated);
        o.addProperty("won", m.won);
        return o;
    }

    // ---- requests ----

    /** The five newest notices, no login needed. */
    private Object homePageNoticeList(StubServer.Req r) {
        JsonObject reply = ok("Latest notices");
        reply.add("noticelist", list(notices.subList(0, Math.min(5, notices.size())), null));
        return reply;
    }

    private Object dashboardNotices(StubServer.Req r) {
        Accounts.User u = r.user;
        List<Notice> shown = dashboard(u);
        int start;
        try {
            start = r.p("displayStart").isEmpty() ? 0 : Integer.parseInt(r.p("displayStart"));
        } catch (NumberFormatException e) {
            return fail("Invalid displayStart");
        }
        Payments payments = server.payments();
        boolean expired = payments.expired(u), paid = payments.hasPaid(u);
        Set<String> newspapers = new TreeSet<>();
        for (Notice n : shown) newspapers.add(n.f.get("newspaper"));
        JsonObject reply = ok(shown.size() + " notices");
        reply.addProperty("gcmUserUpdateSent", "YES");
        reply.addProperty("gcmUserSaved", u.fcmToken.isEmpty() ? "NO" : "YES");
        reply.addProperty("allowAdvancedSearch", paid && !expired ? "YES" : "NO");
        reply.addProperty("userExpired", expired ? "YES" : "NO");
        reply.addProperty("showMembershipMsg", expired || !paid ? "YES" : "NO");
        reply.addProperty("noticeCountMsg", expired ? "Your membership has expired. Renew it to keep receiving notices."
                : !paid ? "Your free trial ends on " + payments.expiryText(u) + ". Subscribe to keep receiving notices." : "");
        reply.addProperty("profileImage", server.fileUrl(u.profileImage));
        reply.addProperty("noticePostDescription", "Notices for you: " + shown.size() + " notices from "
                + newspapers.size() + " newspapers");
        reply.addProperty("headingMsg", payments.expiry(u).equals(Payments.LIFETIME) ? "Your account is valid for Lifetime"
                : "Your account " + (expired ? "expired on " : "expires on ") + payments.expiryText(u));
        for (String slot : new String[]{"top", "bottom"}) {
            JsonObject ad = ads.getAsJsonObject(slot);
            String suffix = slot.equals("top") ? "Top" : "Bottom";
            reply.addProperty("ad" + suffix, server.fileUrl(server.resourceImage(str(ad, "image"))));
            reply.addProperty("adUrl" + suffix, server.baseUrl() + str(ad, "url"));
        }
        reply.add("noticelist", list(shown.subList(Math.min(start, shown.size()), shown.size()), u));
        return reply;
    }

    private Object advancedSearch(StubServer.Req r) {
        return searchReply(r, dashboard(r.user));
    }

    /** userTagNoticeList (tagName), userParticipatedNotices, userWonTenders, noticeWithNotes; with search fields a search among them. */
    private Object userList(StubServer.Req r) {
        String child = r.p("childTask");
        if (child.equals("userTagNoticeList") && r.p("tagName").isEmpty()) return fail("No tag given");
        List<Notice> found = new ArrayList<>();
        for (Notice n : notices) {
            Mark m = mark(r.user, n.id());
            if (child.equals("userTagNoticeList") ? m.tags.contains(r.p("tagName")) : child.equals("userParticipatedNotices")
                    ? m.participated : child.equals("userWonTenders") ? m.won : !m.notes.isEmpty()) found.add(n);
        }
        if (isSearch(r)) return searchReply(r, found);
        JsonObject reply = ok(found.size() + " notices");
        reply.add("noticelist", list(found, r.user));
        return reply;
    }

    private Object userTagsList(StubServer.Req r) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> tag : tagCounts(r.user).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("tagName", tag.getKey());
            o.addProperty("tagCount", String.valueOf(tag.getValue()));
            data.add(o);
        }
        JsonObject reply = ok(data.size() + " tags");
        reply.add("data", data);
        return reply;
    }

    /** The advanced-search form's options: each lookup and the districts, as [{id, name}]. */
    private Object searchFormCriteria(StubServer.Req r) {
        JsonObject reply = ok("Search criteria");
        for (String lookup : LOOKUPS) {
            JsonArray options = new JsonArray();
            for (Map.Entry<String, String> e : lookups.get(lookup).entrySet()) options.add(option(e.getKey(), e.getValue()));
            reply.add(lookup, options);
        }
        Set<String> districts = new TreeSet<>();
        for (Notice n : notices) districts.add(n.f.get("district"));
        JsonArray options = new JsonArray();
        for (String district : districts) options.add(option(district, district));
        reply.add("district", options);
        return reply;
    }

    /** Mails the notices (noticeIds, comma-separated) to each receiverEmail. */
    private Object shareNoticeList(StubServer.Req r) {
        List<String> receivers = new ArrayList<>();
        Object refused = receivers(r, receivers);
        if (refused != null) return refused;
        StringBuilder body = new StringBuilder();
        int count = 0;
        for (String id : r.p("noticeIds").split(",")) {
            Notice n = notice(id.trim());
            if (n == null) continue;
            body.append(n.f.get("publisher")).append(": ").append(n.f.get("description")).append("\n")
                    .append(server.apiUrl()).append("notice?id=").append(n.id()).append("\n");
            count++;
        }
        if (count == 0) return fail("There are no notices to share");
        for (String to : receivers) server.mail(to, r.user.email + " shared " + count + " tender notices", body.toString());
        return ok("The notice list has been shared with " + String.join(", ", receivers));
    }

    /** Adds the receiverEmail addresses to receivers; a failure reply when one is bad or none given. */
    private Object receivers(StubServer.Req r, List<String> receivers) {
        for (String address : r.p("receiverEmail").split(",")) {
            if (address.trim().isEmpty()) continue;
            if (!StubServer.isEmail(address.trim())) return fail(address.trim() + " is not a valid e-mail address");
            receivers.add(address.trim());
        }
        return receivers.isEmpty() ? fail("Please enter an e-mail address") : null;
    }

    private static JsonObject option(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private Object noticeDetails(StubServer.Req r) {
        Notice n = notice(r.p("noticeId"));
        if (n == null) return fail("Notice " + r.p("noticeId") + " not found");
        JsonObject reply = ok("Notice details");
        reply.add("data", json(n, r.user));
        return reply;
    }

    private Object shareEmailToFriends(StubServer.Req r) {
        Notice n = notice(r.p("noticeId"));
        if (n == null) return fail("Notice " + r.p("noticeId") + " not found");
        List<String> receivers = new ArrayList<>();
        Object refused = receivers(r, receivers);
        if (refused != null) return refused;
        for (String to : receivers) {
            server.mail(to, r.user.email + " shared a tender notice: " + n.f.get("publisher"),
                    n.f.get("description") + "\n" + server.apiUrl() + "notice?id=" + n.id());
        }
        return ok("The notice has been shared with " + String.join(", ", receivers));
    }

    private Object updateNoticeDetails(StubServer.Req r) {
        Notice n = notice(r.p("noticeId"));
        if (n == null) return fail("Notice " + r.p("noticeId") + " not found");
        Mark m = mark(r.user, n.id());
        switch (r.p("updateField")) {
            case "Note":
                m.notes = r.p("notes").trim();
                return ok(m.notes.isEmpty() ? "Note removed" : "Note saved");
            case "Participation": {
                Boolean value = StubServer.yesNo(r.p("participation"));
                if (value == null) return fail("participation must be YES or NO");
                m.participated = value;
                return ok(value ? "Marked as participated" : "Participation removed");
            }
            case "Awarded": {
                Boolean value = StubServer.yesNo(r.p("awarded"));
                if (value == null) return fail("awarded must be YES or NO");
                m.won = value;
                return ok(value ? "Marked as awarded" : "Award removed");
            }
            case "Tags":
                m.tags.clear();
                for (String tag : r.p("tags").split(",")) {
                    if (!tag.trim().isEmpty()) m.tags.add(tag.trim());
                }
                return ok("Tags updated");
            default:
                return fail("Unknown field " + r.p("updateField"));
        }
    }

    /** The page a notice's shareUrl opens. */
    private Object noticePage(StubServer.Req r) {
        Notice n = notice(r.p("id"));
        if (n == null) return StubServer.Reply.html(404, "Notice not found", "<p>No such notice.</p>");
        JsonObject o = json(n, null);
        StringBuilder rows = new StringBuilder("<img src=\"" + o.get("image").getAsString() + "\" alt=\"notice\"><table>");
        for (String key : new String[]{"description", "noticeNumber", "newspaper", "category", "district", "publishedDate",
                "submissionDate", "daysLeft"}) {
            rows.append("<tr><th>").append(key).append("</th><td>").append(StubServer.escape(o.get(key).getAsString())).append("</td></tr>");
        }
        return StubServer.Reply.html(200, StubServer.escape(n.f.get("publisher")), rows + "</table>");
    }

    // ---- helpers ----

    /** The notices the dashboard shows: all but those the user's notice filters exclude, newest first. */
    private List<Notice> dashboard(Accounts.User u) {
        List<Notice> shown = new ArrayList<>();
        outer:
        for (Notice n : notices) {
            for (String lookup : LOOKUPS) {
                Set<String> excluded = u.filters.get(lookup);
                if (excluded != null && excluded.contains(n.f.get(lookup))) continue outer;
            }
            shown.add(n);
        }
        return shown;
    }

    private static boolean isSearch(StubServer.Req r) {
        for (String field : SEARCH_FIELDS) {
            if (!r.p(field).isEmpty()) return true;
        }
        return false;
    }

    /** The SearchResponse keys: msgTitle, msg, noticePostDescription, noticelist. */
    private Object searchReply(StubServer.Req r, List<Notice> among) {
        if (!server.payments().hasPaid(r.user) || server.payments().expired(r.user)) {
            return fail("Advanced search needs an active paid membership");
        }
        LocalDate from, to;
        try {
            from = r.p("publishedFrom").isEmpty() ? LocalDate.MIN : LocalDate.parse(r.p("publishedFrom"), DateTimeFormatter.ISO_LOCAL_DATE);
            to = r.p("publishedTo").isEmpty() ? LocalDate.MAX : LocalDate.parse(r.p("publishedTo"), DateTimeFormatter.ISO_LOCAL_DATE);
        } catch (DateTimeParseException e) {
            return fail("Dates must be written as yyyy-MM-dd");
        }
        String text = r.p("searchText").trim().toLowerCase(Locale.ROOT);
        List<Notice> found = new ArrayList<>();
        for (Notice n : among) {
            boolean match = !n.published.isBefore(from) && !n.published.isAfter(to)
                    && (r.p("district").isEmpty() || n.f.get("district").equalsIgnoreCase(r.p("district").trim()));
            for (String lookup : LOOKUPS) {
                if (!r.p(lookup).isEmpty() && !Arrays.asList(r.p(lookup).split("\\s*,\\s*")).contains(n.f.get(lookup))) match = false;
            }
            if (match && !text.isEmpty()) {
                JsonObject o = json(n, r.user);
                boolean any = false;
                for (String key : new String[]{"publisher", "description", "noticeNumber", "district", "tenderType",
                        "tenderCategory", "productCategory", "association", "newspaper", "category"}) {
                    any |= o.get(key).getAsString().toLowerCase(Locale.ROOT).contains(text);
                }
                match = any;
            }
            if (match) found.add(n);
        }
        JsonObject reply = ok(found.size() + " notices found");
        reply.addProperty("noticePostDescription", "Advanced Search Result");
        reply.add("noticelist", list(found, r.user));
        return reply;
    }

    private JsonArray list(List<Notice> list, Accounts.User u) {
        JsonArray a = new JsonArray();
        for (Notice n : list) a.add(json(n, u));
        return a;
    }

    /** The user's tags with the number of notices carrying each, by name. */
    private Map<String, Integer> tagCounts(Accounts.User u) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Notice n : notices) {
            for (String tag : mark(u, n.id()).tags) counts.merge(tag, 1, Integer::sum);
        }
        return counts;
    }

    /** Approximate Bikram Sambat date (AD + 56 years 8 months 17 days). */
    private static String bikramSambat(LocalDate ad) {
        return ad.plusYears(56).plusMonths(8).plusDays(17).toString();
    }
}
