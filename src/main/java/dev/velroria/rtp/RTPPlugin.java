/*
 * Wires the plugin together at startup. It writes the default config if none exists and builds the
 * settings, messages, cooldown, teleport and menu objects through reloadPlugin. It then binds the
 * rtp command and registers the event listeners. Other classes reach those objects through the
 * accessor methods, so each call sees whatever reloadPlugin built last.
 */
package dev.velroria.rtp;

import dev.velroria.rtp.command.RTPCommand;
import dev.velroria.rtp.config.Settings;
import dev.velroria.rtp.gui.WorldMenu;
import dev.velroria.rtp.listener.PlayerListener;
import dev.velroria.rtp.service.CooldownService;
import dev.velroria.rtp.service.TeleportService;
import dev.velroria.rtp.util.Messages;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/** Main class of the RTP plugin. */
public final class RTPPlugin extends JavaPlugin {
    private Settings settings;
    private Messages messages;
    private CooldownService cooldowns;
    private TeleportService teleports;
    private WorldMenu worldMenu;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // This must run before the command and listeners are registered, because registering the
        // menu listener below needs the worldMenu that it creates.
        reloadPlugin();

        RTPCommand rtpCommand = new RTPCommand(this);
        PluginCommand command = getCommand("rtp");
        // Enabling fails outright instead of running with an unbound command.
        if (command == null) throw new IllegalStateException("Command 'rtp' is missing from plugin.yml");
        command.setExecutor(rtpCommand);
        command.setTabCompleter(rtpCommand);

        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(worldMenu, this);

        getLogger().info("RTP 1.0.0 enabled — built by ExampleAuthor.");
    }

    @Override
    public void onDisable() {
        // The null check covers a shutdown where reloadPlugin never assigned a teleport service.
        if (teleports != null) teleports.cancelAll(false);
    }

    public void reloadPlugin() {
        reloadConfig();
        settings = new Settings(this);
        messages = new Messages(this);
        // Cooldowns survive reloads because the service is only created once; settings, messages,
        // teleports and menu are rebuilt on every call.
        if (cooldowns == null) cooldowns = new CooldownService();
        // Pending searches and warmups of the old service are cancelled without messages before it
        // is replaced.
        if (teleports != null) teleports.cancelAll(false);
        teleports = new TeleportService(this);
        worldMenu = new WorldMenu(this);
    }

    public Settings settings() { return settings; }
    public Messages messages() { return messages; }
    public CooldownService cooldowns() { return cooldowns; }
    public TeleportService teleports() { return teleports; }
    public WorldMenu worldMenu() { return worldMenu; }
}
