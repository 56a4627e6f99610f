package com.at.societyshield;

/**
 * One customer document as listed by AdapterForDocuments: its id, name and download URL.
 */
public class GetSetDocument
{
    String did;
    String dname;
    String surl;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }
}
