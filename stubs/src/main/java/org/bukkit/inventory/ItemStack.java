// Stand-in of Paper's API.
package org.bukkit.inventory;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new Meta();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    /**
     * Hands out the live meta; Bukkit's getItemMeta returns a copy that only setItemMeta applies.
     */
    public ItemMeta getItemMeta() { return meta; }
    public boolean setItemMeta(ItemMeta meta) { this.meta = meta; return true; }

    private static final class Meta implements ItemMeta {
        private Component name;
        private List<Component> lore = List.of();

        @Override public Component displayName() { return name; }
        @Override public void displayName(Component name) { this.name = name; }
        @Override public List<Component> lore() { return lore; }
        @Override public void lore(List<? extends Component> lore) { this.lore = List.copyOf(lore); }
    }
}
