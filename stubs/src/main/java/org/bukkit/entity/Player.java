// Stand-in for Bukkit's Player: an online player, who can run commands and receive messages.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
}
