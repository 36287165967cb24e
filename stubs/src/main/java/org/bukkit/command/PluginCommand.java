// Stand-in for Bukkit's PluginCommand: a command that plugin.yml declares, run through the
// executor and tab completer that the plug-in sets.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PluginCommand extends Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; when it returns false, or none is set, the sender gets the usage. */
    public void execute(CommandSender sender, String label, String[] args) {
        if ((executor == null || !executor.onCommand(sender, this, label, args)) && usage != null) {
            sender.sendMessage(usage);
        }
    }

    /** The completer's list, or else the online players whose names start with the last word. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        if (completions != null) {
            return completions;
        }
        completions = new ArrayList<String>();
        String last = args[args.length - 1].toLowerCase();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(last)) {
                completions.add(player.getName());
            }
        }
        return completions;
    }
}
