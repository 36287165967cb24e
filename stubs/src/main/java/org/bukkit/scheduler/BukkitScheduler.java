// Stand-in for Bukkit's scheduler: tasks run on the server's one thread, between commands, when
// tick() reaches them; the stand-in server calls tick() 20 times a second, and tests call it directly.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private long now;
    private int nextId;

    /** Runs the task once, after delay ticks (at the next tick for a delay of 0). */
    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, 0);
    }

    /** Runs the task after delay ticks, then every period ticks until it is cancelled. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(++nextId, new Task(task, now + Math.max(delay, 1), period));
        return nextId;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /** One tick of the clock: runs every task that is due, in the order they were scheduled. */
    public void tick() {
        now++;
        for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task == null || task.due > now) {
                continue;
            }
            if (task.period > 0) {
                task.due = now + task.period;
            } else {
                tasks.remove(id);
            }
            task.runnable.run();
        }
    }
}
