/*
 * Gson model of a server message that maps the JSON keys msgTitle and msg onto a title and a body,
 * both read through getters.
 */
package app.network.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMessage {

    @SerializedName("msgTitle")
    @Expose
    private String messageTitle;

    @SerializedName("msg")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
