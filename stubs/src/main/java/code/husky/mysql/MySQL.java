// Stand-in for the small MySQL helper that MarketList calls: it loads a MySQL-protocol JDBC driver
// (MariaDB's, from Maven Central) by its class name and connects to the configured database,
// selected, so that the plug-in's SQL can name its tables without it.
package code.husky.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.java.JavaPlugin;

public class MySQL {
    private final String url;
    private final String user;
    private final String password;

    public MySQL(JavaPlugin plugin, String host, String port, String database, String user, String password) {
        this.url = "jdbc:mariadb://" + host + ":" + port + "/" + database;
        this.user = user;
        this.password = password;
    }

    public Connection openConnection() throws ClassNotFoundException, SQLException {
        Class.forName("org.mariadb.jdbc.Driver");
        return DriverManager.getConnection(url, user, password);
    }
}
