// Stand-in of Paper's API.
package org.bukkit;

public interface Sound {
    Sound BLOCK_NOTE_BLOCK_HAT = new Sound() { }, ENTITY_ENDERMAN_TELEPORT = new Sound() { };
}
