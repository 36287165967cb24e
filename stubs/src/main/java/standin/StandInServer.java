// The stand-in server: plays the part of the Minecraft server that hosts the plug-in, so that it
// can be started and used as players use it. It has no world, network or game: it loads the
// plug-in's main class that plugin.yml names, enables it, and then takes lines from standard
// input (see README) on the server's one thread, between ticks, 20 ticks a second.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final BukkitScheduler scheduler = new BukkitScheduler();
    /** Every player who has ever joined, by name. */
    private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
    private Map<?, ?> permissions;
    private JavaPlugin plugin;

    /** Starts the plug-in jar named by the first argument and serves standard input. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.enable(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    return;
                }
                server.handle(line);
            }
            server.tick();
            Thread.sleep(50);
        }
    }

    /** Loads the main class that the loader's plugin.yml names, and enables it. */
    public JavaPlugin enable(ClassLoader loader) throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        permissions = (Map<?, ?>) description.get("permissions");
        Bukkit.setServer(this);
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /** One console line: join NAME, quit NAME, op NAME, NAME /COMMAND ARGS or tab NAME /COMMAND ARGS. */
    public void handle(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("join")) {
            players.computeIfAbsent(rest, name -> new StandInPlayer(name, this)).online = true;
        } else if (words[0].equals("quit") || words[0].equals("op")) {
            StandInPlayer player = players.get(rest);
            if (player == null) {
                System.out.println(rest + " has never joined");
            } else if (words[0].equals("quit")) {
                player.online = false;
            } else {
                player.op = true;
            }
        } else if (words[0].equals("tab")) {
            words = rest.split(" ", 2);
            System.out.println("[" + words[0] + "] tab: " + tab(words[0], words.length > 1 ? words[1] : ""));
        } else {
            command(words[0], rest);
        }
    }

    /** Runs a command line, such as "/market list", as the online player of that name. */
    public void command(String name, String commandLine) {
        PluginCommand command = find(name, commandLine);
        if (command != null) {
            String[] words = commandLine.substring(1).split(" ");
            try {
                command.execute(players.get(name), words[0], Arrays.copyOfRange(words, 1, words.length));
            } catch (RuntimeException e) {
                e.printStackTrace();
                players.get(name).sendMessage("An internal error occurred while attempting to perform this command");
            }
        }
    }

    /** The completions of a command line's last word; a trailing space gives an empty last word. */
    public List<String> tab(String name, String commandLine) {
        PluginCommand command = find(name, commandLine);
        String[] words = command == null ? new String[1] : commandLine.substring(1).split(" ", -1);
        if (words.length == 1) {
            return new ArrayList<String>();
        }
        return command.tabComplete(players.get(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The plug-in's command that the line names, if the player is online and the command exists. */
    private PluginCommand find(String name, String commandLine) {
        StandInPlayer player = players.get(name);
        if (player == null || !player.online) {
            System.out.println(name + " is not online");
            return null;
        }
        PluginCommand command = null;
        if (commandLine.startsWith("/")) {
            command = plugin.getCommand(commandLine.substring(1).split(" ")[0].toLowerCase());
        }
        if (command == null) {
            player.sendMessage("Unknown command: " + commandLine);
        }
        return command;
    }

    /** A permission holds when plugin.yml gives it default: true, or default: op to an op. */
    boolean permits(StandInPlayer player, String permission) {
        Object declared = permissions.get(permission);
        Object byDefault = declared instanceof Map ? ((Map<?, ?>) declared).get("default") : null;
        return Boolean.TRUE.equals(byDefault) || ("op".equals(byDefault) && player.op);
    }

    public StandInPlayer getPlayer(String name) {
        return players.get(name);
    }

    /** One tick of the server's clock. */
    public void tick() {
        scheduler.tick();
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<Player>();
        for (StandInPlayer player : players.values()) {
            if (player.online) {
                online.add(player);
            }
        }
        return online;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
