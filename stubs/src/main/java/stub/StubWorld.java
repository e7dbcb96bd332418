// Stand-in of a Paper world: flat, with layers of blocks, a biome, waterlogging and a border that can be set.
package stub;

import java.util.*;
import java.util.concurrent.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.block.data.*;

/**
 * Mimics a flat Paper world in which every column is the same, and serves as its own border.
 */
public final class StubWorld implements World, WorldBorder {
    public static final Map<NamespacedKey, Biome> BIOMES = new HashMap<>();
    static {
        for (String name : new String[]{"plains", "ocean", "deep_ocean", "river", "nether_wastes", "the_end"}) {
            NamespacedKey key = NamespacedKey.minecraft(name);
            BIOMES.put(key, () -> key);
        }
    }

    private final String name;
    private final Environment environment;
    private final Material ground;
    // Blocks by height that replace the flat default: ground up to y 64, air above.
    public final Map<Integer, Material> layers = new HashMap<>();
    public Biome biome;
    public boolean waterlogged;
    public double borderSize = 59_999_968;
    public Location borderCenter = new Location(this, 0, 0, 0, 0, 0);

    public StubWorld(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
        this.ground = new Material[]{Material.GRASS_BLOCK, Material.NETHERRACK, Material.END_STONE}[environment.ordinal()];
        this.biome = BIOMES.get(NamespacedKey.minecraft(new String[]{"plains", "nether_wastes", "the_end"}[environment.ordinal()]));
    }

    private Material type(int y) { return layers.getOrDefault(y, y > 64 ? Material.AIR : ground); }

    @Override public String getName() { return name; }
    @Override public Environment getEnvironment() { return environment; }
    @Override public WorldBorder getWorldBorder() { return this; }
    @Override public double getSize() { return borderSize; }
    @Override public Location getCenter() { return borderCenter; }
    @Override public CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean gen) { return CompletableFuture.completedFuture(new Chunk() { }); }
    /**
     * Ignores x and z, unlike Paper.
     */
    @Override public Block getBlockAt(int x, int y, int z) { return new FlatBlock(y); }
    @Override public int getMinHeight() { return environment == Environment.NORMAL ? -64 : 0; }
    @Override public int getMaxHeight() { return environment == Environment.NORMAL ? 320 : 256; }
    @Override public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) { }

    /**
     * The heightMap argument is ignored here.
     */
    @Override public Block getHighestBlockAt(int x, int z, HeightMap heightMap) {
        // MOTION_BLOCKING_NO_LEAVES: the highest block that blocks motion or holds liquid, leaves skipped.
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            Block block = getBlockAt(x, y, z);
            if ((!block.isPassable() || block.isLiquid()) && !block.getType().name().endsWith("_LEAVES")) return block;
        }
        return getBlockAt(x, getMinHeight(), z);
    }

    private final class FlatBlock implements Block {
        private final int y;

        FlatBlock(int y) { this.y = y; }

        @Override public int getY() { return y; }
        @Override public Material getType() { return type(y); }
        /**
         * Any block, air included, reports waterlogging here, while Paper gives Waterlogged data
         * only for blocks that can hold water.
         */
        @Override public BlockData getBlockData() { return (Waterlogged) () -> waterlogged; }
        @Override public Biome getBiome() { return biome; }
        @Override public boolean isPassable() { return !getType().isSolid(); }
        @Override public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
    }
}
