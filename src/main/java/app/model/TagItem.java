package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagItem {

    @Expose
    @SerializedName("tagCount")
    private String tagCount;
    @Expose
    @SerializedName("tagName")
    private String tagName;
    /**
     * This field has no Gson annotations. getSelected can return null, so check before unboxing.
     */
    private Boolean selected;

    public Boolean getSelected() {
        return selected;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagCount() {
        return tagCount;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public TagItem(String tagName, Boolean selected) {
        this.tagName = tagName;
        this.selected = selected;
    }

    /**
     * Leaves every field null, including selected.
     */
    public TagItem(){}

}
