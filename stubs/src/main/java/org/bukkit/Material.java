// Stand-in of Paper's API.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(false), STONE(true), GRASS_BLOCK(true), NETHERRACK(true), END_STONE(true), OAK_LEAVES(true), SHORT_GRASS(false),
    CACTUS(true), MAGMA_BLOCK(true), WATER(false), LAVA(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
    public boolean isAir() { return this == AIR; }

    public static Material matchMaterial(String name) {
        // Spaces stay as typed; Bukkit's matchMaterial turns them into underscores.
        try { return valueOf(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "")); }
        catch (IllegalArgumentException unknown) { return null; }
    }
}
