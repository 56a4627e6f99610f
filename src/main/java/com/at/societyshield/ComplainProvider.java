package com.at.societyshield;

/**
 * One complaint row as shown by ComplainAdapter: date, status, product, complaint id and the
 * service engineer's name.
 */
public class ComplainProvider
{
    String date;
    String status;
    String product;
    String compid;
    String sername;

    public ComplainProvider(String date, String status, String product, String compid, String sername) {
        this.date = date;
        this.status = status;
        this.product = product;
        this.compid = compid;
        this.sername = sername;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getProduct() {
        return product;
    }

    public String getCompid() {
        return compid;
    }

    public String getSername() {
        return sername;
    }
}
