/*
 * Handles /rtp for players and the console. The reload branch is checked first and needs only the
 * rtp.reload permission, so the console can use it. Every other form needs a player: it either
 * opens the world menu or looks up a world by name and hands it to the teleport service. Tab
 * completion offers the enabled worlds, plus reload for senders allowed to use it.
 */
package dev.velroria.rtp.command;

import dev.velroria.rtp.RTPPlugin;
import dev.velroria.rtp.util.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/** The /rtp command: /rtp, /rtp world and /rtp reload, with tab completion. */
public final class RTPCommand implements CommandExecutor, TabCompleter {
    private final RTPPlugin plugin;

    public RTPCommand(RTPPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("rtp.reload")) {
                plugin.messages().send(sender, "no-permission");
                return true;
            }
            plugin.teleports().cancelAll(true);
            // Must come before reloadPlugin, which rebuilds the menu: afterwards worldMenu()
            // returns the new object and the old listener could no longer be unregistered.
            HandlerList.unregisterAll(plugin.worldMenu());
            plugin.reloadPlugin();
            // onEnable registers only the first menu; the rebuilt one must be registered here.
            plugin.getServer().getPluginManager().registerEvents(plugin.worldMenu(), plugin);
            plugin.messages().send(sender, "reloaded");
            return true;
        }
        if (!(sender instanceof Player player)) {
            plugin.messages().send(sender, "players-only");
            return true;
        }
        // Only a bare /rtp opens the menu; with openMenu off it falls through to the default world
        // below.
        if (args.length == 0 && plugin.settings().openMenu()) {
            plugin.worldMenu().open(player);
            return true;
        }
        // Any arguments after the world name are ignored.
        String name = args.length == 0 ? plugin.settings().defaultWorld() : args[0];
        World world = Bukkit.getWorld(name);
        if (world == null) plugin.messages().send(player, "world-not-found", Messages.vars("world", name));
        else plugin.teleports().begin(player, world);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) return List.of();
        List<String> options = new ArrayList<>();
        plugin.settings().worlds().forEach((name, world) -> {
            if (world.enabled()) options.add(name);
        });
        if (sender.hasPermission("rtp.reload")) options.add("reload");
        // Only the typed text is lower-cased, so World_T still finds world_the_end, while an
        // option containing capitals could never match.
        String typed = args[0].toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.startsWith(typed)).toList();
    }
}
