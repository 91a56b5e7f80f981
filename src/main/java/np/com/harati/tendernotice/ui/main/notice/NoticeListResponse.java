/*
 * Gson-mapped server reply that carries the "noticelist" JSON array as Notice objects, alongside
 * the status title and message it inherits from ApiMessage.
 */
package np.com.harati.tendernotice.ui.main.notice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;

import java.util.List;

import np.com.harati.tendernotice.ui.homepage.notice.Notice;

public class NoticeListResponse extends ApiMessage {
    @Expose
    @SerializedName("noticelist")
    private List<Notice> noticeList;

    public List<Notice> getNoticeList() {
        return noticeList;
    }
}
