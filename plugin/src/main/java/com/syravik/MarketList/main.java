/*
 * Bukkit plugin entry point that connects to a MySQL database using the config settings, creates
 * that database and its `list` and `rep` tables if they are absent, then registers the market
 * commands and starts a repeating clearing task. The order in onEnable matters: the connection
 * must open before checkDB uses it, and the commands and timer are set up only after both succeed.
 */
package com.syravik.MarketList;

import code.husky.mysql.MySQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class main extends JavaPlugin{

    /**
     * Connection settings are read from the config once, when the plugin object is constructed.
     */
    MySQL mysql = new MySQL(this, getConfig().getString("database.host"), getConfig().getString("database.port"), getConfig().getString("database.base"), getConfig().getString("database.user"), getConfig().getString("database.pass"));
    /**
     * Shared connection, null until onEnable opens it; checkDB runs its statements on it.
     */
    Connection c = null;

    @Override
    public void onEnable(){
        saveDefaultConfig();
        // A failed connection is printed, and the commands and clearing task, which need it, are
        // not registered.
        try {
            c = mysql.openConnection();
            checkDB();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        // Each command gets its own MarketListCommandExecutor instance bound to this plugin.
        getCommand("market").setExecutor(new MarketListCommandExecutor(this));
        getCommand("marketadmin").setExecutor(new MarketListCommandExecutor(this));
        getCommand("market").setTabCompleter(new MarketListTabCompleter());

        getLogger().info("Plugin Enabled");

        weeklyClear();
    }

    /**
     * Every statement uses IF NOT EXISTS, so enabling again keeps existing tables and rows. Table
     * names are qualified with the configured database name.
     */
    void checkDB() throws SQLException{
        Statement s = c.createStatement();
        s.execute("CREATE DATABASE IF NOT EXISTS "+getConfig().getString("database.base"));
        s.execute("CREATE TABLE IF NOT EXISTS "+getConfig().getString("database.base")+".`list` ( "+
                "`id` int(11) AUTO_INCREMENT PRIMARY KEY NOT NULL,"+
                "`playerName` varchar(45) NOT NULL,"+
                "`itemName` varchar(45) NOT NULL,"+
                "`price` int(11) NOT NULL,"+
                "`currency` varchar(2) DEFAULT NULL, "+
                "`info` text,"+
                "`category` varchar(1) NOT NULL, "+
                "`date` datetime NOT NULL"+
                ")");
        // Each row holds a player's plus and min counts, both starting at 0.
        s.execute("CREATE TABLE IF NOT EXISTS "+getConfig().getString("database.base")+".`rep` ("+
                "`id` int(11) AUTO_INCREMENT PRIMARY KEY NOT NULL,"+
                "`playerName` varchar(45) NOT NULL,"+
                "`plus` int(11) NOT NULL DEFAULT '0',"+
                "`min` int(11) NOT NULL DEFAULT '0'"+
                ")");
        s.close();
        getLogger().info("Database Enabled");
    }

    void weeklyClear(){
        // runs right away, then every 1728000 ticks (24 hours at 20 ticks per second)
        new BukkitRunnable() {
            @Override
            public void run(){
                // Calls a static method, so it needs no executor instance.
                MarketListCommandExecutor.weeklyClearing();
            }
        }.runTaskTimer(this,0,1728000);
    }
}
