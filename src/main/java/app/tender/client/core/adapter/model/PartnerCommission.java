/*
 * Carries the details of one partner for the commission report as twelve strings that only the
 * constructor sets: identity, the dates of association, redirection and registration, and three
 * money figures each given in rupees and US dollars. Nothing here parses or adds the amounts;
 * CommissionAdapter concatenates them into labels exactly as stored.
 */
package app.tender.client.core.adapter.model;

/**
 * One partner row of the commission report, holding the server's values as strings.
 */
public class PartnerCommission {
    private String partnerUserName;
    private String partnerEmail;
    private String partnerAssociatedDate;
    private String partnerAssociatedBy;
    private String redirectedDate;
    private String registeredDate;
    /**
     * The money fields come in rupee and dollar pairs: total paid, assigned commission and paid
     * commission.
     */
    private String totalPaidNrs;
    private String totalPaidUsd;
    private String assignedCommissionNrs;
    private String assignedCommissionUsd;
    private String paidCommissionNrs;
    private String paidCommissionUsd;

    /**
     * Twelve parameters of one type mean that a swapped pair still compiles and shows up in the
     * wrong label, so callers must keep this order: name, email, associated date, associated by,
     * redirected, registered, then the three rupee and dollar pairs.
     */
    public PartnerCommission(String partnerUserName, String partnerEmail, String partnerAssociatedDate,
                             String partnerAssociatedBy, String redirectedDate, String registeredDate,
                             String totalPaidNrs, String totalPaidUsd, String assignedCommissionNrs,
                             String assignedCommissionUsd, String paidCommissionNrs, String paidCommissionUsd) {
        this.partnerUserName = partnerUserName;
        this.partnerEmail = partnerEmail;
        this.partnerAssociatedDate = partnerAssociatedDate;
        this.partnerAssociatedBy = partnerAssociatedBy;
        this.redirectedDate = redirectedDate;
        this.registeredDate = registeredDate;
        this.totalPaidNrs = totalPaidNrs;
        this.totalPaidUsd = totalPaidUsd;
        this.assignedCommissionNrs = assignedCommissionNrs;
        this.assignedCommissionUsd = assignedCommissionUsd;
        this.paidCommissionNrs = paidCommissionNrs;
        this.paidCommissionUsd = paidCommissionUsd;
    }

    public String getPartnerUserName() {
        return partnerUserName;
    }

    public String getPartnerEmail() {
        return partnerEmail;
    }

    public String getPartnerAssociatedDate() {
        return partnerAssociatedDate;
    }

    public String getPartnerAssociatedBy() {
        return partnerAssociatedBy;
    }

    public String getRedirectedDate() {
        return redirectedDate;
    }

    public String getRegisteredDate() {
        return registeredDate;
    }

    public String getTotalPaidNrs() {
        return totalPaidNrs;
    }

    public String getTotalPaidUsd() {
        return totalPaidUsd;
    }

    public String getAssignedCommissionNrs() {
        return assignedCommissionNrs;
    }

    public String getAssignedCommissionUsd() {
        return assignedCommissionUsd;
    }

    public String getPaidCommissionNrs() {
        return paidCommissionNrs;
    }

    public String getPaidCommissionUsd() {
        return paidCommissionUsd;
    }
}
