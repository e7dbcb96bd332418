// Stand-in of Paper's API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends HumanEntity {
    boolean isOnline();
    void playSound(Location location, Sound sound, float volume, float pitch);
}
