package com.at.societyshield;

/**
 * One open task as shown by RequestAdapter: customer, date, status, location, pincode, remarks,
 * and the complaint id that a tap hands to SE_RequestDetails.
 */
public class RequestProvider
{
    String custname;
    String custid;
    String date;
    String status;
    String pincode;
    String location;
    String remarks;
    String by;
    String cmpid;

    public RequestProvider(String custname, String custid, String date, String status, String pincode, String location, String remarks, String by, String cmpid) {
        this.custname = custname;
        this.custid = custid;
        this.date = date;
        this.status = status;
        this.pincode = pincode;
        this.location = location;
        this.remarks = remarks;
        this.by = by;
        this.cmpid = cmpid;
    }

    public String getCustname() {
        return custname;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public String getCmpid() {
        return cmpid;
    }
}
