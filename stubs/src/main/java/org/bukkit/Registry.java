// Stand-in of Paper's API.
package org.bukkit;

import org.bukkit.block.Biome;

public interface Registry<T extends Keyed> {
    Registry<Biome> BIOME = stub.StubWorld.BIOMES::get;

    T get(NamespacedKey key);
}
