// Stand-in for Bukkit's TabCompleter.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    /** Null lets the server fall back to the names of online players. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
