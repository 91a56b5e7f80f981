/*
 * Tag with a name, a count and a selection flag. Gson fills the name and count from the "tagName"
 * and "tagCount" keys, while selected carries no @Expose or @SerializedName, unlike the other two
 * fields.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class TagItem {

    @Expose
    @SerializedName("tagCount")
    private String tagCount;
    @Expose
    @SerializedName("tagName")
    private String tagName;
    /**
     * Null until set when the object comes from the no-argument constructor.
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

    /**
     * tagCount stays null with this constructor.
     */
    public TagItem(String tagName, Boolean selected) {
        this.tagName = tagName;
        this.selected = selected;
    }

    public TagItem(){}

    /**
     * Same name and same selected flag.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also returns false for null.
        if (!(o instanceof TagItem)) {
            return false;
        }
        TagItem other = (TagItem) o;
        // tagCount is ignored: ("A", true) equals ("A", true) whatever their counts, but not ("A",
        // false).
        return Objects.equals(tagName, other.tagName) && Objects.equals(selected, other.selected);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal items hash alike.
        return Objects.hash(tagName, selected);
    }

}
