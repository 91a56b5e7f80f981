/*
 * Holds one tender notice and is Serializable, so it can be put whole into an Intent or a Bundle.
 * Each text value has a string getter over a field that starts empty. Identity rests on id alone,
 * which lets collections treat two copies of the same notice as one.
 */
package np.com.harati.tendernotice.ui.homepage.notice;

import java.io.Serializable;

/**
 * One notice as the server sends it; the JSON keys are the field names. A missing key leaves its
 * string empty, never null. Two notices are equal when their ids are.
 */
public class Notice implements Serializable {

    /**
     * The only field used by equals and hashCode, so notices that both lack an id compare equal.
     */
    private String id = "";
    private String publisher = "";
    private String description = "";
    private String publishedDate = "";
    private String bsPublishedDate = "";
    private String submissionDate = "";
    private String daysLeft = "";
    private String newspaper = "";
    private String category = "";
    private String industry = "";
    private String classification = "";
    private String productService = "";
    private String notes = "";
    private String userTag = "";
    private String userAllTags = "";
    private String image = "";
    private String shareUrl = "";
    private String linkedNotice = "";
    private String district = "";
    private String tenderType = "";
    private String tenderCategory = "";
    private String productCategory = "";
    private String noticeNumber = "";
    private String association = "";
    /**
     * Primitive flags default to false, so a missing key reads as not participated and not won.
     */
    private boolean participated;
    private boolean won;

    public String getId() {
        return id;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getBsPublishedDate() {
        return bsPublishedDate;
    }

    public String getSubmissionDate() {
        return submissionDate;
    }

    public String getDaysLeft() {
        return daysLeft;
    }

    public String getNewspaper() {
        return newspaper;
    }

    public String getCategory() {
        return category;
    }

    public String getIndustry() {
        return industry;
    }

    public String getClassification() {
        return classification;
    }

    public String getProductService() {
        return productService;
    }

    public String getNotes() {
        return notes;
    }

    public String getUserTag() {
        return userTag;
    }

    public String getUserAllTags() {
        return userAllTags;
    }

    public String getImage() {
        return image;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getLinkedNotice() {
        return linkedNotice;
    }

    public String getDistrict() {
        return district;
    }

    public String getTenderType() {
        return tenderType;
    }

    public String getTenderCategory() {
        return tenderCategory;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getNoticeNumber() {
        return noticeNumber;
    }

    public String getAssociation() {
        return association;
    }

    public boolean isParticipated() {
        return participated;
    }

    public boolean isWon() {
        return won;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        return o instanceof Notice && id.equals(((Notice) o).id);
    }

    @Override
    public int hashCode() {
        // Hashing the same id keeps hashCode consistent with equals, so a HashSet or HashMap holds
        // only one notice for each id.
        return id.hashCode();
    }
}
