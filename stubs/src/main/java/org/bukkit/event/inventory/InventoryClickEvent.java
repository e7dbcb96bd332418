// Stand-in of Paper's API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int rawSlot;
    private final HumanEntity whoClicked;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, HumanEntity whoClicked) { this.view = view; this.rawSlot = rawSlot; this.whoClicked = whoClicked; }

    public InventoryView getView() { return view; }
    public int getRawSlot() { return rawSlot; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
