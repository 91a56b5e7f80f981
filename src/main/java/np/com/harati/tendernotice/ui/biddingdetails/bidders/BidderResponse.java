/*
 * Gson wrapper for the "data" object of the fetch reply. Its "otherBidder" array becomes the
 * bidder list, which stays null when the key is absent.
 */
package np.com.harati.tendernotice.ui.biddingdetails.bidders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BidderResponse {

    @Expose
    @SerializedName("otherBidder")
    private List<Bidder> bidders;

    public List<Bidder> getBidders() {
        return this.bidders;
    }
}
