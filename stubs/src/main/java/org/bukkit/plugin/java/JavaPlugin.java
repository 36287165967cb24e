// Stand-in for Bukkit's JavaPlugin. It reads plugin.yml and config.yml from the plug-in's own jar
// as soon as it is constructed, so getConfig() works in the plug-in's field initialisers; the
// data folder is plugins/<name> under the server's working folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    private final String name = (String) description.get("name");
    private final File configFile = new File(new File("plugins", name), "config.yml");
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private FileConfiguration config;

    protected JavaPlugin() {
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        for (Map.Entry<?, ?> command : declared.entrySet()) {
            Object usage = ((Map<?, ?>) command.getValue()).get("usage");
            commands.put((String) command.getKey(), new PluginCommand((String) command.getKey(), (String) usage));
        }
    }

    public void onEnable() {
    }

    /** plugins/<name>/config.yml, if it exists, over the jar's config.yml as defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            Map<?, ?> values = null;
            if (configFile.exists()) {
                try (InputStream in = new FileInputStream(configFile)) {
                    values = new Yaml().load(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            config = new FileConfiguration(values, new Yaml().load(getClass().getResourceAsStream("/config.yml")));
        }
        return config;
    }

    /** Writes the jar's config.yml to plugins/<name>/config.yml when that file is missing. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A command that plugin.yml declares, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Server getServer() {
        return Bukkit.getServer();
    }
}
