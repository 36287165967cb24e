/*
 * Supplies tab completions for the market and marketadmin commands. While an item argument is
 * being typed after a buy, sell or list action, it returns the Vault item names that contain the
 * typed text.
 */
package com.syravik.MarketList;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class MarketListTabCompleter implements TabCompleter {
    public ItemName itemname;
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String args[]) {
        itemname = new ItemName();
        if (cmd.getName().equalsIgnoreCase("market") || cmd.getName().equalsIgnoreCase("marketadmin")) {
            // Player form, with the action in the first slot and the item text in the second, for
            // example "/market b ir".
            if ((args[0].equalsIgnoreCase("buy") || args[0].equalsIgnoreCase("b") || args[0].equalsIgnoreCase("sell") || args[0].equalsIgnoreCase("s") || args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("l")) && args.length == 2){
                return itemname.getFullItemName(args[1]);
            }
            // Admin form, with the action one slot later, for example "/marketadmin name buy ir",
            // where completion uses "ir"; list is not matched here.
            if (args.length == 3 && (args[1].equalsIgnoreCase("buy") || args[1].equalsIgnoreCase("b") || args[1].equalsIgnoreCase("sell") || args[1].equalsIgnoreCase("s"))){
                return itemname.getFullItemName(args[2]);
            }
        }
        // Returning null lets Bukkit fall back to its default completion.
        return null;
    }
}
