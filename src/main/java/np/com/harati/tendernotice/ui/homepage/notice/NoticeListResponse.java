package np.com.harati.tendernotice.ui.homepage.notice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;

import java.util.List;

/**
 * The notices shown to a signed-out user on the home page.
 */
public class NoticeListResponse extends ApiMessage {

    @Expose
    @SerializedName("noticelist")
    private List<Notice> notices;

    public List<Notice> getNotices() {
        return notices;
    }
}
