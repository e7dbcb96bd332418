// Stand-in of Paper's API.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static Server getServer() { return server; }
    /**
     * Overwrites any server; Bukkit's setServer throws when one is already set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) { return server.createInventory(owner, size, title); }
}
