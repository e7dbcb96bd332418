/*
 * Shows a chest menu with one icon per configured world that is enabled and loaded, and turns
 * clicks on those icons into random teleports. For each player, open records which slot holds
 * which world name. onClick recognises the menu by its title and cancels every click in it. It
 * then looks up the clicked raw slot in that player's record and hands the world to the teleport
 * service.
 */
package dev.velroria.rtp.gui;

import dev.velroria.rtp.RTPPlugin;
import dev.velroria.rtp.config.WorldSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Menu listing enabled worlds from slot 10 on, skipping the edge columns; clicking one starts a random teleport. */
public final class WorldMenu implements Listener {
    private final RTPPlugin plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();
    /**
     * Per-player map from slot to world name, filled by the last open call for that player and
     * read by onClick.
     */
    private final Map<UUID, Map<Integer, String>> slots = new HashMap<>();
    private final Component title;
    private final int size;

    public WorldMenu(RTPPlugin plugin) {
        this.plugin = plugin;
        this.title = mm.deserialize(plugin.getConfig().getString("menu.title", "<red>ʀᴛᴘ"));
        // rows times 9, clamped to 9..54. For example, rows 3 gives 27, rows 0 gives 9 and rows 10
        // gives 54.
        this.size = Math.max(9, Math.min(54, plugin.getConfig().getInt("menu.rows", 3) * 9));
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(player, size, title);
        Map<Integer, String> mapping = new HashMap<>();
        int slot = 10;
        for (Map.Entry<String, WorldSettings> entry : plugin.settings().worlds().entrySet()) {
            WorldSettings ws = entry.getValue();
            World world = Bukkit.getWorld(entry.getKey());
            // Disabled or unloaded worlds get no icon and use up no slot.
            if (!ws.enabled() || world == null) continue;
            while (slot % 9 == 8 || slot % 9 == 0) slot++;
            // Worlds that no longer fit in the inventory are left out.
            if (slot >= size) break;
            ItemStack item = new ItemStack(icon(world.getEnvironment()));
            ItemMeta meta = item.getItemMeta();
            meta.displayName(mm.deserialize("<red><bold>" + world.getName() + "</bold></red>"));
            meta.lore(List.of(
                    mm.deserialize("<gray>Radius: <red>" + ws.minRadius() + " - " + ws.maxRadius() + "</red>"),
                    Component.empty(),
                    mm.deserialize("<red>Click to teleport")));
            item.setItemMeta(meta);
            inv.setItem(slot, item);
            mapping.put(slot, world.getName());
            // Stepping by two leaves a gap between icons. In a 27-slot menu, icons land on 10, 12,
            // 14, 16, 19, 21, 23 and 25, then 27 stops the loop.
            slot += 2;
        }
        slots.put(player.getUniqueId(), mapping);
        player.openInventory(inv);
    }

    private Material icon(World.Environment environment) {
        return switch (environment) {
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            default -> Material.GRASS_BLOCK;
        };
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // The menu is identified by title equality alone, so any view with an equal title
        // component is handled here.
        if (!event.getView().title().equals(title)) return;
        // The click is cancelled before the slot lookup, so nothing can be moved in the view, even
        // on empty slots.
        event.setCancelled(true);
        // Raw slots number the menu first (0 to size-1). Clicks in the player's own inventory part
        // therefore have higher raw slots and find no world.
        String worldName = slots.getOrDefault(player.getUniqueId(), Map.of()).get(event.getRawSlot());
        if (worldName == null) return;
        World world = Bukkit.getWorld(worldName);
        // The menu closes even if the world was unloaded since opening; in that case no teleport
        // starts.
        player.closeInventory();
        if (world != null) plugin.teleports().begin(player, world);
    }
}
