package com.syravik.MarketList;

import code.husky.mysql.MySQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
    /**
     * Runs during construction, before onEnable calls saveDefaultConfig, so it reads database
     * settings from whatever config exists at that moment.
     */
    MySQL mysql = new MySQL(this,getConfig().getString("database.host"),getConfig().getString("database.port"),
                                 getConfig().getString("database.base"),getConfig().getString("database.user"),
                                 getConfig().getString("database.pass"));

    Connection c = null;

    @Override
    public void onEnable() {
        // A failed connection or schema check is only printed; enabling continues and the commands
        // are still registered.
        try{
            c = this.mysql.openConnection();
            checkDB();
        } catch (ClassNotFoundException e){
           e.printStackTrace();
        } catch (SQLException e){
            e.printStackTrace();
        }
        saveDefaultConfig();             //Write default config if missing
        getCommand("market").setExecutor(new MarketListCommandExecutor(this));
        getCommand("marketadmin").setExecutor(new MarketListCommandExecutor(this));
        // Only /market gets tab completion.
        getCommand("market").setTabCompleter(new MarketListTabCompleter());
        getLogger().info("Plugin Enabled");
    }

    void checkDB() throws SQLException{
        Statement s = c.createStatement();
        // The database must exist first because both tables below are qualified with its name,
        // which is taken unquoted from the config.
        s.execute(new StringBuilder().append("CREATE DATABASE IF NOT EXISTS ").append(getConfig().getString("database.base")).toString());
        // The date column has no default, so every insert must supply it.
        s.execute(new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(getConfig().getString("database.base"))
                                                                           .append(".`list` ( ")
                                                                           .append("`id` int(11) AUTO_INCREMENT PRIMARY KEY NOT NULL,")
                                                                           .append("`playerName` varchar(45) NOT NULL,")
                                                                           .append("`itemName` varchar(45) NOT NULL,")
                                                                           .append("`price` int(11) NOT NULL,")
                                                                           .append("`currency` varchar(2) DEFAULT NULL, ")
                                                                           .append("`info` text,")
                                                                           .append("`category` varchar(1) NOT NULL, ")
                                                                           .append("`date` datetime NOT NULL")
                                                                           .append(")").toString());
        // plus and min default to 0, so a new player row needs only playerName.
        s.execute(new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(getConfig().getString("database.base")).append(".`rep` (")
                                                                           .append("`id` int(11) AUTO_INCREMENT PRIMARY KEY NOT NULL,")
                                                                           .append("`playerName` varchar(45) NOT NULL,")
                                                                           .append("`plus` int(11) NOT NULL DEFAULT '0',")
                                                                           .append("`min` int(11) NOT NULL DEFAULT '0'")
                                                                           .append(")").toString());
        getLogger().info("Database Enabled");
    }
}
