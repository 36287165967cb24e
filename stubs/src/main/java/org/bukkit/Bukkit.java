// Stand-in for Bukkit's Bukkit: holds the running server, set by standin.StandInServer.
package org.bukkit;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server running) {
        server = running;
    }
}
