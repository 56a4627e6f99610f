package com.at.societyshield;

/**
 * One product as shown by productadapter: name, description and price.
 */
public class productprovider
{
    String pname;
    String desc;
    String price;

    public productprovider(String pname, String desc, String price) {
        this.pname = pname;
        this.desc = desc;
        this.price = price;
    }

    public String getPname() {
        return pname;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }
}
