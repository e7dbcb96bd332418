// Stand-in start: a console server with three worlds and one player, driven by lines read from standard input.
package stub;

import java.io.*;
import java.util.Locale;
import org.bukkit.*;

public final class Console {
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File(args.length > 0 ? args[0] : "run"));
        server.out = System.out::println;
        StubPlayer player = populate(server);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !(line = line.trim()).equals("quit"); line = in.readLine()) {
            String[] words = line.split(" ");
            switch (words[0]) {
                case "op", "deop" -> player.op = words[0].equals("op");
                case "move" -> player.move(player.getLocation().add(1, 0, 0));
                case "damage" -> player.damage();
                case "click" -> player.click(Integer.parseInt(words[1]));
                case "wait" -> server.tick(20 * Integer.parseInt(words[1]));
                case "console" -> server.dispatch(server.console, line.substring(8));
                default -> {
                    if (words[0].startsWith("/")) server.dispatch(player, line.substring(1));
                    else if (!line.isBlank()) System.out.println("Unknown input: " + line);
                }
            }
        }
        player.quit();
        server.disable();
    }

    // The worlds world, world_nether and world_the_end, and one player standing in world.
    public static StubPlayer populate(StubServer server) {
        for (World.Environment environment : World.Environment.values()) {
            server.addWorld(environment == World.Environment.NORMAL ? "world" : "world_" + environment.name().toLowerCase(Locale.ROOT), environment);
        }
        return server.addPlayer(new Location(server.getWorld("world"), 0.5, 65, 0.5, 0, 0));
    }
}
