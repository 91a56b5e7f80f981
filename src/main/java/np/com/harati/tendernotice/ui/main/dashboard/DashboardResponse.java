/*
 * Gson model of the dashboard reply, extending ApiMessage, whose title and message
 * DashboardViewModel checks for success. The YES/NO flags are stored in preferences by the view
 * model. The profile image, ads, heading, description and notice list go to DashboardFragment. Any
 * key missing from the JSON leaves its field null.
 */
package np.com.harati.tendernotice.ui.main.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

import java.io.Serializable;
import java.util.List;

public class DashboardResponse extends ApiMessage implements Serializable {
    /**
     * The view model reads gcmUserSaved only when this field equals "YES".
     */
    @SerializedName("gcmUserUpdateSent")
    @Expose
    private String gcmUserUpdateSent;
    @SerializedName("gcmUserSaved")
    @Expose
    private String gcmUserSaved;
    @SerializedName("allowAdvancedSearch")
    @Expose
    private String allowAdvancedSearch;
    /**
     * "YES" means expired; the view model also treats a missing value as expired.
     */
    @Expose
    @SerializedName("userExpired")
    private String userExpired;
    /**
     * Stored as the membership message only when showMembershipMsg is "YES".
     */
    @Expose
    @SerializedName("noticeCountMsg")
    private String noticeCountMsg;
    @Expose
    @SerializedName("showMembershipMsg")
    private String showMembershipMsg;

    @Expose
    @SerializedName("profileImage")
    private String profileImage;
    @SerializedName("noticePostDescription")
    @Expose
    private String noticePostDescription;
    @SerializedName("headingMsg")
    @Expose
    private String headingMsg;
    /**
     * adUrlTop is read only when adTop is non-null, and likewise the bottom pair.
     */
    @SerializedName("adTop")
    @Expose
    private String adTop;
    @SerializedName("adBottom")
    @Expose
    private String adBottom;
    @SerializedName("adUrlTop")
    @Expose
    private String adUrlTop;
    @SerializedName("adUrlBottom")
    @Expose
    private String adUrlBottom;

    /**
     * The JSON key is lower-case "noticelist". A missing list stays null, which the fragment
     * treats as empty.
     */
    @SerializedName("noticelist")
    @Expose
    private List<Notice> noticeList = null;

    public String getGcmUserUpdateSent() {
        return gcmUserUpdateSent;
    }

    public String getGcmUserSaved() {
        return gcmUserSaved;
    }

    public String getAllowAdvancedSearch() {
        return allowAdvancedSearch;
    }

    public String getUserExpired() {
        return userExpired;
    }

    public String getNoticeCountMsg() {
        return noticeCountMsg;
    }

    public String getShowMembershipMsg() {
        return showMembershipMsg;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getNoticePostDescription() {
        return noticePostDescription;
    }
    public String getHeadingMsg() {
        return headingMsg;
    }
    public String getAdTop() {
        return adTop;
    }
    public String getAdBottom() {
        return adBottom;
    }
    public String getAdUrlTop() {
        return adUrlTop;
    }
    public String getAdUrlBottom() {
        return adUrlBottom;
    }
    public List<Notice> getNoticeList() {
        return noticeList;
    }
}
