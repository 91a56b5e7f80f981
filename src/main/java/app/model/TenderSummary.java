/*
 * Holder of a tender's id, title, status and deadline, all kept as strings and only read through
 * getters.
 */
package app.model;

public class TenderSummary {

    private String id;
    private String title;
    private String status;
    private String deadline;

    /**
     * The fields come from the last four arguments, in the order id, title, status, deadline.
     */
    public TenderSummary(String unused, String id, String title, String status, String deadline) {
        this.id = id;
        this.title = title;
        this.status = status;
        this.deadline = deadline;
    }

    public String getTitle() {
        return title;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
