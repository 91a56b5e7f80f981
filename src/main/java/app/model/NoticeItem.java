/*
 * Notice summary with a numeric id and title, provider, publish date and remark strings, all set
 * by the constructor and only read afterwards.
 */
package app.model;

public class NoticeItem {
    private int noticeId;
    private String title;
    private String provider;
    private String publishDate;
    private String remark;

    public NoticeItem(int noticeId, String title, String provider, String publishDate, String remark) {
        this.noticeId = noticeId;
        this.title = title;
        this.provider = provider;
        this.publishDate = publishDate;
        this.remark = remark;
    }

    public String getProvider() {
        return provider;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }
}
