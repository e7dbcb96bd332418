// Stand-in of Paper's API.
package org.bukkit.inventory;

public interface InventoryHolder {
}
