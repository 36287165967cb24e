// Stand-in for Bukkit's ChatColor: the colours MarketList uses; toString gives the § colour code.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), DARK_AQUA('3'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
