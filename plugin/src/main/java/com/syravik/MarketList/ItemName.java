/*
 * Looks up item names in Vault's item table, either from a typed name or from a material name plus
 * metadata value. It also lists every table name containing a text fragment, for use in command
 * completion.
 */
package com.syravik.MarketList;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.item.ItemInfo;
import net.milkbowl.vault.item.Items;

import org.bukkit.Material;

public class ItemName {
    public String test;
    private ItemInfo iteminfo;

    public String getItemName(String itemname){
        // The result is kept in iteminfo and overwritten on each call; a null result means Vault
        // found no match.
        this.iteminfo = Items.itemByName(itemname);
        if (iteminfo != null){
            return iteminfo.name;
        } else {
            return null;
        }
    }

    public String getItemName(String textType, int meta){
        // Material.getMaterial gives null for an unknown name, and meta is cast to short, so
        // values above 32767 wrap.
        this.iteminfo = Items.itemByType(Material.getMaterial(textType), (short) meta);
        if (iteminfo != null){
            return iteminfo.name;
        } else {
            return null;
        }
    }

    // Names containing the given text, with spaces replaced by underscores
    public List<String> getFullItemName(String text){
        List<String> namelist = new ArrayList<String>();
        for (ItemInfo iteminf : Items.getItemList()) {
            // The match ignores case and uses the underscore form of each name, so a table name
            // "Iron Ingot" matches the text "n_in" and is returned as "Iron_Ingot".
            if (iteminf.name.toLowerCase().replaceAll(" ", "_").indexOf(text.toLowerCase()) != -1) {
                namelist.add(iteminf.name.replaceAll(" ", "_"));
            }
        }
        return namelist;
    }


}
