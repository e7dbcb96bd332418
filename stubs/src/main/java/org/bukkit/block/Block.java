// Stand-in of Paper's API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    int getY();
    Material getType();
    BlockData getBlockData();
    Biome getBiome();
    boolean isPassable();
    boolean isLiquid();
}
