/*
 * Plain holder of a player's name with plus and minus reputation counts.
 */
package com.syravik.MarketList;

class RepListing {
    public int plusrep;
    public int minrep;
    public String playerName;
}
