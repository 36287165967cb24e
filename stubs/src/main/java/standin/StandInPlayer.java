// A player of the stand-in server. Each message it receives is kept, for tests, and printed as
// [NAME] message.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class StandInPlayer implements Player {
    public final List<String> messages = new ArrayList<String>();
    private final String name;
    private final StandInServer server;
    boolean online;
    boolean op;

    StandInPlayer(String name, StandInServer server) {
        this.name = name;
        this.server = server;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.permits(this, permission);
    }
}
