/*
 * Gson model for the password-change reply; it adds the new authentication code and user code to
 * the message fields it inherits from ApiMessage.
 */
package np.com.harati.tendernotice.ui.main.password;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;

public class PasswordUpdateResponse extends ApiMessage {

    @SerializedName("authenticationCode")
    @Expose
    private String authenticationCode;
    @SerializedName("userCode")
    @Expose
    private String userCode;

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public String getUserCode() {
        return userCode;
    }
}
