/*
 * Holds one finished task's text fields for display. The constructor fills every field and there
 * are no setters, so the values are fixed once the object is built.
 */
package com.at.societyshield;

/**
 * One completed task as shown by historyadapter: start and end dates, status, complaint type,
 * customer name and address, details and remarks.
 */
public class historyprovider
{
    String sdate;
    String endate;
    String status;
    String comptype;
    String custname;
    String custaddress;
    String details;
    String remarks;

    /**
     * All arguments are positional strings, so callers must pass them in exactly this order.
     * Swapping, for example, the start and end dates would compile and run without any error.
     */
    public historyprovider(String sdate, String endate, String status, String comptype, String custname, String custaddress, String details, String remarks) {
        this.sdate = sdate;
        this.endate = endate;
        this.status = status;
        this.comptype = comptype;
        this.custname = custname;
        this.custaddress = custaddress;
        this.details = details;
        this.remarks = remarks;
    }

    public String getSdate() {
        return sdate;
    }

    public String getEndate() {
        return endate;
    }

    public String getStatus() {
        return status;
    }

    public String getComptype() {
        return comptype;
    }

    public String getCustname() {
        return custname;
    }

    public String getCustaddress() {
        return custaddress;
    }

    public String getRemarks() {
        return remarks;
    }
}
