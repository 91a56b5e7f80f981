/*
 * Gson model of the advanced-search reply. The view model checks msgTitle for success and shows
 * msg as error text, and the fragment uses noticeList and noticePostDescription. The list's JSON
 * key is "noticelist", and missing keys stay null.
 */
package np.com.harati.tendernotice.ui.main.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import np.com.harati.tendernotice.ui.homepage.notice.Notice;

import java.util.List;

public class SearchResponse {
    @SerializedName("msgTitle")
    @Expose
    private String msgTitle;
    @SerializedName("msg")
    @Expose
    private String msg;

    @SerializedName("noticePostDescription")
    @Expose
    private String noticePostDescription;
    @SerializedName("noticelist")
    @Expose
    private List<Notice> noticeList = null;

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsg() {
        return msg;
    }

    public String getNoticePostDescription() {
        return noticePostDescription;
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }
}
