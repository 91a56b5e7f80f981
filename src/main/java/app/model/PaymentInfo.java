/*
 * Holds one payment record for display: the constructor sets all six values and only getters
 * follow, so an instance does not change after it is built.
 */
package app.model;

/**
 * One row of the payment history, every field a string as the server sent it.
 */
public class PaymentInfo {
    private String payDate;
    private String expireDate;
    private String payAmount;
    private String payMethod;
    private String payStatus;
    private String remarks;

    /**
     * All six parameters are strings, so passing them in the wrong order still compiles; the order
     * is date paid, expiry date, amount, method, status, remarks.
     */
    public PaymentInfo(String payDate, String expireDate, String payAmount, String payMethod, String payStatus, String remarks) {
        this.payDate = payDate;
        this.expireDate = expireDate;
        this.payAmount = payAmount;
        this.payMethod = payMethod;
        this.payStatus = payStatus;
        this.remarks = remarks;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getRemarks() {
        return remarks;
    }
}
