// Stand-in of Paper's API.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
