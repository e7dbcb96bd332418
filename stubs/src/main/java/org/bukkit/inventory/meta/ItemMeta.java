// Stand-in of Paper's API.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;

public interface ItemMeta {
    Component displayName();
    void displayName(Component displayName);
    List<Component> lore();
    void lore(List<? extends Component> lore);
}
