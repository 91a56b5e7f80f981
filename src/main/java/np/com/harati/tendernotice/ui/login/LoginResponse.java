/*
 * Gson model of the login reply, adding an authentication code, user code, email-verified flag and
 * push-user marker to the title and message inherited from ApiMessage.
 */
package np.com.harati.tendernotice.ui.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;

public class LoginResponse extends ApiMessage {

    @Expose
    @SerializedName("authenticationCode")
    private String authenticationCode;
    /**
     * A Boolean, so a reply without this field leaves it null.
     */
    @Expose
    @SerializedName("isEmailVerified")
    private Boolean isEmailVerified;
    @Expose
    @SerializedName("gcmUserSaved")
    private String gcmUserSaved;
    @Expose
    @SerializedName("userCode")
    private String userCode;

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public Boolean getIsEmailVerified() {
        return isEmailVerified;
    }

    public String getGcmUserSaved() {
        return gcmUserSaved;
    }

    public String getUserCode() {
        return userCode;
    }
}
