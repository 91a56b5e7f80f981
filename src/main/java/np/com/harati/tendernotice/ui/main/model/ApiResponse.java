/*
 * Gson model for a server reply: "msg" maps to message and "isEmailVerified" to emailVerified,
 * both kept as strings and read through getters.
 */
package np.com.harati.tendernotice.ui.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @Expose
    @SerializedName("msg")
    private String message;

    @Expose
    @SerializedName("isEmailVerified")
    private String emailVerified;

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getMessage() {
        return message;
    }
}
