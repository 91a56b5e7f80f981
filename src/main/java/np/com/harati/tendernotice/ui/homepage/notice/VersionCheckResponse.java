package np.com.harati.tendernotice.ui.homepage.notice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;

/**
 * latest is "YES" when the installed version is the latest one.
 */
public class VersionCheckResponse extends ApiMessage {

    @Expose
    @SerializedName("latest")
    private String latest;

    public String getLatest() {
        return latest;
    }
}
