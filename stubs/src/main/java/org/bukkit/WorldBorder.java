// Stand-in of Paper's API.
package org.bukkit;

public interface WorldBorder {
    double getSize();
    Location getCenter();
}
