// Stand-in for the backend's bidding details: userNoticeDetails (other bidders, my bid info and
// uploaded documents in one "data"), updateOtherBidderInfo (addBidder/editBidder/deleteBidder),
// updateBidInfo and the multipart notices/uploadDocuments, whose files it serves back by URL.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class Bidding {

    /** Largest upload accepted; larger ones get HTTP 413 (the app's "File too large (>3MB)"). */
    static final int MAX_UPLOAD = 3 * 1024 * 1024;

    static class Bidder {
        final int id;
        final int userId;
        final String noticeId;
        String name, address, amount, telephone, mobile, email, contactPerson, remark;
        boolean won;

        Bidder(int id, int userId, String noticeId) {
            this.id = id;
            this.userId = userId;
            this.noticeId = noticeId;
        }
    }

    static class Document {
        final String storedName, type;

        Document(String storedName, String type) {
            this.storedName = storedName;
            this.type = type;
        }
    }

    private final StubServer server;
    private final List<Bidder> bidders = new ArrayList<>();
    /** "userId/noticeId" → {amount, notes}. */
    private final Map<String, String[]> bids = new HashMap<>();
    private final Map<String, List<Document>> documents = new HashMap<>();
    private int lastBidderId, uploads;

    Bidding(StubServer server) {
        this.server = server;
        server.task("AndroidApp", "userNoticeDetails", this::userNoticeDetails);
        server.dataOnFailure("userNoticeDetails");
        server.task("AndroidApp", "updateOtherBidderInfo", this::updateOtherBidderInfo);
        server.task("AndroidApp", "updateBidInfo", this::updateBidInfo);
        server.task("notices", "uploadDocuments", this::uploadDocuments);
    }

    private Object userNoticeDetails(StubServer.Req r) {
        Notices.Notice n = server.notices().notice(r.p("noticeId"));
        if (n == null) {
            JsonObject reply = fail("Notice " + r.p("noticeId") + " not found");
            reply.add("data", new JsonObject());
            return reply;
        }
        String key = r.user.id + "/" + n.id();
        JsonArray others = new JsonArray();
        for (Bidder b : bidders) {
            if (b.userId == r.user.id && b.noticeId.equals(n.id())) others.add(json(b));
        }
        String[] bid = bids.getOrDefault(key, new String[]{"", ""});
        JsonObject myBid = new JsonObject();
        myBid.addProperty("biddingAmount", bid[0]);
        myBid.addProperty("biddingNotes", bid[1]);
        myBid.addProperty("isWon", server.notices().mark(r.user, n.id()).won ? "YES" : "NO");
        JsonArray uploaded = new JsonArray();
        for (Document d : documents.getOrDefault(key, new ArrayList<>())) {
            JsonObject o = new JsonObject();
            // The app shows documentName minus its first 16 characters and downloads documentUrl + documentName.
            o.addProperty("documentName", d.storedName);
            o.addProperty("documentUrl", server.fileUrl(folder(r.user, n.id())));
            o.addProperty("documentType", d.type);
            uploaded.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("otherBidder", others);
        data.add("myBidInfo", myBid);
        data.add("uploadedData", uploaded);
        JsonObject reply = ok("Bidding details");
        reply.add("data", data);
        return reply;
    }

    private Object updateOtherBidderInfo(StubServer.Req r) {
        String action = r.p("updateBidder");
        if (action.equals("addBidder")) {
            if (server.notices().notice(r.p("noticeId")) == null) return fail("Notice " + r.p("noticeId") + " not found");
            if (r.p("bidderName").trim().isEmpty()) return fail("Please enter the bidder's name");
            Bidder b = new Bidder(++lastBidderId, r.user.id, r.p("noticeId"));
            fill(b, r);
            bidders.add(b);
            return ok("Bidder added");
        }
        Bidder b = null;
        for (Bidder each : bidders) {
            if (String.valueOf(each.id).equals(r.p("bidderId")) && each.userId == r.user.id) b = each;
        }
        if (b == null && (action.equals("editBidder") || action.equals("deleteBidder"))) return fail("Bidder not found");
        switch (action) {
            case "editBidder":
                if (r.p("bidderName").trim().isEmpty()) return fail("Please enter the bidder's name");
                fill(b, r);
                return ok("Bidder updated");
            case "deleteBidder":
                bidders.remove(b);
                return ok("Bidder deleted");
            default:
                return fail("Unknown action " + action);
        }
    }

    private Object updateBidInfo(StubServer.Req r) {
        Notices.Notice n = server.notices().notice(r.p("noticeId"));
        if (n == null) return fail("Notice " + r.p("noticeId") + " not found");
        String amount = r.p("bidAmount").trim();
        if (!amount.isEmpty()) {
            try {
                Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                return fail("The bid amount must be a number");
            }
        }
        bids.put(r.user.id + "/" + n.id(), new String[]{amount, r.p("bidNote").trim()});
        return ok("Bidding information saved");
    }

    /** Multipart: documentType, documentName (the file), fileName, pNoticeId. */
    private Object uploadDocuments(StubServer.Req r) {
        StubServer.Part file = r.files.get("documentName");
        if (file == null || file.bytes.length == 0) return fail("No document was sent");
        if (file.bytes.length > MAX_UPLOAD) {
            return new StubServer.Reply(413, "text/plain; charset=utf-8", "File too large".getBytes());
        }
        Notices.Notice n = server.notices().notice(r.p("pNoticeId"));
        if (n == null) return fail("Notice " + r.p("pNoticeId") + " not found");
        if (r.p("documentType").trim().isEmpty()) return fail("Please enter the document type");
        String name = (r.p("fileName").isEmpty() ? file.filename : r.p("fileName")).replaceAll("[^A-Za-z0-9._-]", "_");
        // A 16-character prefix keeps stored names unique; the app strips it for display.
        String stored = String.format("%013d-%02d", System.currentTimeMillis(), ++uploads % 100) + name;
        String type = URLConnection.guessContentTypeFromName(name);
        server.putFile(folder(r.user, n.id()) + stored, type == null ? file.contentType : type, file.bytes);
        documents.computeIfAbsent(r.user.id + "/" + n.id(), k -> new ArrayList<>()).add(new Document(stored, r.p("documentType").trim()));
        return ok("Document uploaded");
    }

    private static String folder(Accounts.User u, String noticeId) {
        return "documents/" + u.id + "/" + noticeId + "/";
    }

    private static void fill(Bidder b, StubServer.Req r) {
        b.name = r.p("bidderName").trim();
        b.address = r.p("bidderAddress");
        b.amount = r.p("bidderAmount");
        b.telephone = r.p("bidderTelephone");
        b.mobile = r.p("bidderMobile");
        b.email = r.p("bidderEmail");
        b.contactPerson = r.p("bidderContactPerson");
        b.remark = r.p("bidderRemark");
        b.won = "YES".equals(r.p("bidderIsWon"));
    }

    private static JsonObject json(Bidder b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(b.id));
        o.addProperty("bidderName", b.name);
        o.addProperty("bidderAddress", b.address);
        o.addProperty("bidderAmount", b.amount);
        o.addProperty("bidderTelephone", b.telephone);
        o.addProperty("bidderMobile", b.mobile);
        o.addProperty("bidderEmail", b.email);
        o.addProperty("bidderContactPersonName", b.contactPerson);
        o.addProperty("bidderRemark", b.remark);
        o.addProperty("bidderIsWon", b.won ? "Awarded" : "Lost");
        return o;
    }
}
