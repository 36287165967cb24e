// Stand-in for Bukkit's OfflinePlayer: a player who has joined the server at least once.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
