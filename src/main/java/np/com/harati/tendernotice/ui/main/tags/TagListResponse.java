/*
 * Gson model of the tag list reply: the data array becomes a list of TagItem, and the title and
 * message getters come from ApiMessage.
 */
package np.com.harati.tendernotice.ui.main.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.network.module.ApiMessage;
import app.model.TagItem;

import java.util.List;

public class TagListResponse extends ApiMessage {

    @Expose
    @SerializedName("data")
    private List<TagItem> data = null;

    public List<TagItem> getData() {
        return data;
    }

}
