/*
 * Holder of one bidder's eight text fields, set once by the constructor and only read afterwards
 * through getters.
 */
package app.model;

public class BidderInfo {
    private String company;
    private String contactPerson;
    private String address;
    private String telephone;
    private String mobile;
    private String email;
    private String amount;
    private String remark;

    /**
     * All eight parameters are Strings, so a swapped pair still compiles; the order is company,
     * contact person, address, telephone, mobile, email, amount, remark.
     */
    public BidderInfo(String company, String contactPerson, String address, String telephone, String mobile, String email, String amount, String remark) {
        this.company = company;
        this.contactPerson = contactPerson;
        this.address = address;
        this.telephone = telephone;
        this.mobile = mobile;
        this.email = email;
        this.amount = amount;
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCompany() {
        return company;
    }

    public String getAmount() {
        return amount;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getRemark() {
        return remark;
    }
}
