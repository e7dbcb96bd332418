// Stand-in of Paper's API.
package org.bukkit;

import java.util.concurrent.CompletableFuture;
import org.bukkit.block.Block;

public interface World {
    String getName();
    Environment getEnvironment();
    WorldBorder getWorldBorder();
    CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean gen);
    Block getHighestBlockAt(int x, int z, HeightMap heightMap);
    Block getBlockAt(int x, int y, int z);
    int getMinHeight();
    int getMaxHeight();
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    /**
     * Paper's Environment also has CUSTOM, but here values() gives only these three.
     */
    enum Environment { NORMAL, NETHER, THE_END }
}
