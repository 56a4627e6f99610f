package com.at.societyshield;

/**
 * One item line of a task as shown by itemadapter: item name, quantity and unit price, as text.
 */
public class itemprovider
{
    String item;
    String quantity;
    String price;

    public itemprovider(String item, String quantity, String price) {
        this.item = item;
        this.quantity = quantity;
        this.price = price;
    }

    public String getItem() {
        return item;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
