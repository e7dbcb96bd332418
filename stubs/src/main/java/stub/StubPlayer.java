// Stand-in of a Paper player: keeps its location, permissions and open menu; what it is told goes to the server's output.
package stub;

import java.util.*;
import java.util.concurrent.*;
import net.kyori.adventure.text.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;

/**
 * Mimics a Paper player in memory and sends what it is told to the server's output; unlike Paper,
 * opening, closing and teleporting fire no event, and a move stands even if its event is
 * cancelled.
 */
public final class StubPlayer implements Player {
    private final StubServer server;
    private final UUID id = UUID.randomUUID();
    private Location location;
    private boolean online = true;
    public boolean op;
    public final Set<String> permissions = new HashSet<>();
    public StubServer.Menu view;

    StubPlayer(StubServer server, Location location) { this.server = server; this.location = location; }

    @Override public UUID getUniqueId() { return id; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPermission(String name) { return op || permissions.contains(name); }
    @Override public void sendMessage(Component message) { server.out.accept(StubServer.plain(message)); }
    /**
     * Plays no sound, unlike Paper.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { }
    @Override public void closeInventory() { view = null; }

    @Override public CompletableFuture<Boolean> teleportAsync(Location to, PlayerTeleportEvent.TeleportCause cause) {
        location = to.clone();
        server.out.accept("teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
        return CompletableFuture.completedFuture(true);
    }

    @Override public InventoryView openInventory(Inventory inventory) {
        view = (StubServer.Menu) inventory;
        server.out.accept(view.toString());
        return view;
    }

    public void move(Location to) {
        server.callEvent(new PlayerMoveEvent(this, getLocation(), to));
        location = to.clone();
    }

    public void damage() { server.callEvent(new EntityDamageEvent(this)); }

    public InventoryClickEvent click(int slot) {
        return view == null ? null : server.callEvent(new InventoryClickEvent(view, slot, this));
    }

    public void quit() {
        server.callEvent(new PlayerQuitEvent(this));
        online = false;
    }
}
