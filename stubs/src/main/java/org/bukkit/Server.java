// Stand-in for Bukkit's Server: what the plug-in asks of its host. standin.StandInServer is the host.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    /** Every player who has ever joined, online or not. */
    OfflinePlayer[] getOfflinePlayers();

    Collection<? extends Player> getOnlinePlayers();

    BukkitScheduler getScheduler();
}
