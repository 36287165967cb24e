/*
 * Plain mutable holder for one listing's player, item, price, currency, info and category.
 */
package com.syravik.MarketList;

class ItemListing {
    public String playerName;
    public String itemName;
    public int price;
    public String currency;
    public String info;
    public String category;
}
