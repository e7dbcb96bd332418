// Stand-in of Paper's API.
package org.bukkit.block.data;

public interface BlockData {
}
