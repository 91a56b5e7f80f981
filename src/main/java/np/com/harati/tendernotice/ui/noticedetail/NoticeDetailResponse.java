/*
 * Gson model for a notice-detail reply: it adds the notice under "data" to the fields inherited
 * from ApiMessage.
 */
package np.com.harati.tendernotice.ui.noticedetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;

public class NoticeDetailResponse extends ApiMessage {
    @Expose
    @SerializedName("data")
    private Notice notice;

    public Notice getNotice() {
        return notice;
    }
}
