// Stand-in of Paper's API.
package org.bukkit;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    World getWorld(String name);
    Player getPlayer(UUID id);
    PluginCommand getPluginCommand(String name);
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Inventory createInventory(InventoryHolder owner, int size, Component title);
}
