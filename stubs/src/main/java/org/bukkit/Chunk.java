// Stand-in of Paper's API.
package org.bukkit;

public interface Chunk {
}
