/*
 * Gson model of one bidder row, where each field is a String filled from the JSON key named in its
 * @SerializedName. There are no setters, so the values come only from deserialization. Adding or
 * editing a bidder does not build one of these; the fragment sends the entered values as request
 * parameters instead.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bidder {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("bidderName")
    private String name;

    @Expose
    @SerializedName("bidderAddress")
    private String address;

    /**
     * The amount is kept as text. Nothing here checks that it is numeric; only the dialog's
     * validation does that, before the amount is sent.
     */
    @Expose
    @SerializedName("bidderAmount")
    private String amount;

    @Expose
    @SerializedName("bidderTelephone")
    private String telephone;

    @Expose
    @SerializedName("bidderMobile")
    private String mobile;

    @Expose
    @SerializedName("bidderEmail")
    private String email;

    @Expose
    @SerializedName("bidderContactPersonName")
    private String contactPerson;

    @Expose
    @SerializedName("bidderRemark")
    private String remark;

    /**
     * The dialog ticks its won checkbox only when this equals "Awarded" exactly, while a submit
     * sends "YES" or "NO" for the same key.
     */
    @Expose
    @SerializedName("bidderIsWon")
    private String wonStatus;

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRemark() {
        return remark;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWonStatus() {
        return wonStatus;
    }
}
