// Stand-in of the Paper server: loads the plug-in named by plugin.yml and runs its commands, events and tasks tick by tick.
package stub;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.function.*;
import java.util.logging.*;
import net.kyori.adventure.text.*;
import net.kyori.adventure.text.serializer.plain.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.*;

/**
 * Runs one plug-in in memory, with its commands, listeners and a tick-driven scheduler kept in
 * this object's own maps and lists.
 */
public final class StubServer implements Server, PluginManager, BukkitScheduler {
    // Every line the player or the console is shown, and the plug-in's log.
    public Consumer<String> out = line -> { };
    public final CommandSender console = new CommandSender() {
        @Override public boolean hasPermission(String name) { return true; }
        @Override public void sendMessage(Component message) { out.accept(plain(message)); }
    };
    private final File folder;
    private final Map<String, StubWorld> worlds = new LinkedHashMap<>();
    private final Map<UUID, StubPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private JavaPlugin plugin;

    public StubServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }

    public void addWorld(String name, World.Environment environment) { worlds.put(name.toLowerCase(Locale.ROOT), new StubWorld(name, environment)); }

    public StubPlayer addPlayer(Location location) {
        StubPlayer player = new StubPlayer(this, location);
        players.put(player.getUniqueId(), player);
        return player;
    }

    @SuppressWarnings("unchecked")
    public JavaPlugin enable() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(StubServer.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new StreamHandler() {
            @Override public void publish(LogRecord record) { out.accept(record.getLevel() + ": " + record.getMessage()); }
        });
        plugin.init(this, new File(folder, "plugins/" + name), logger);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Only calls onDisable, whereas Bukkit's disabling also cancels the plug-in's tasks and
     * unregisters its listeners.
     */
    public void disable() { plugin.onDisable(); }

    /**
     * Skips the command's permission check and sends no usage text on a false result, both of
     * which Bukkit does.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        if (command == null) out.accept("Unknown command: " + words[0]);
        return command != null && command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    public void unregisterAll(Listener listener) { listeners.remove(listener); }

    /**
     * Calls handlers in registration order with no regard to priority or ignoreCancelled, and a
     * throwing handler stops the call, whereas Bukkit logs it and goes on.
     */
    public <T extends Event> T callEvent(T event) {
        for (Listener listener : List.copyOf(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try { method.invoke(listener, event); }
                catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
            }
        }
        return event;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    /**
     * A period of 0 runs once here, while Bukkit's scheduler treats it as 1 and repeats every
     * tick.
     */
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable run, long delay, long period) {
        Task task = new Task(run, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    // Runs the given number of ticks, 20 a second; a task scheduled during a tick runs on a later one.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled || task.next != tick) continue;
                task.run.run();
                if (task.period > 0) task.next += task.period;
                else task.cancelled = true;
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    @Override public World getWorld(String name) { return worlds.get(name.toLowerCase(Locale.ROOT)); }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    /**
     * The owner is dropped, unlike Bukkit, which keeps it as the inventory's holder.
     */
    @Override public Inventory createInventory(InventoryHolder owner, int size, Component title) { return new Menu(new ItemStack[size], title); }

    @Override public Player getPlayer(UUID id) {
        StubPlayer player = players.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    private static final class Task implements BukkitTask {
        private final Runnable run;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }

        @Override public void cancel() { cancelled = true; }
    }

    public record Menu(ItemStack[] items, Component title) implements Inventory, InventoryView {
        @Override public void setItem(int index, ItemStack item) { items[index] = item; }

        @Override public String toString() {
            StringBuilder text = new StringBuilder("menu " + plain(title));
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) continue;
                ItemMeta meta = items[slot].getItemMeta();
                text.append("\n  ").append(slot).append(": ").append(plain(meta.displayName()));
                meta.lore().forEach(line -> text.append(" | ").append(plain(line)));
            }
            return text.toString();
        }
    }
}
