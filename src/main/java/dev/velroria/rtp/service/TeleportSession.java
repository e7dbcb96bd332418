/*
 * Holds one pending teleport: a copy of where the player stood when it began, plus the warmup
 * timer if one was scheduled.
 */
package dev.velroria.rtp.service;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitTask;

/** A pending random teleport with its start location and warmup task. */
public final class TeleportSession {
    private final Location start;
    private BukkitTask warmupTask;

    public TeleportSession(Location start) {
        // The location is cloned so that later changes to the passed object do not move the
        // recorded start.
        this.start = start.clone();
    }

    public Location start() { return start; }
    public BukkitTask warmupTask() { return warmupTask; }
    public void warmupTask(BukkitTask task) { this.warmupTask = task; }
    /**
     * Does nothing if no warmup was scheduled, as during the search or with no warmup.
     */
    public void cancelTask() { if (warmupTask != null) warmupTask.cancel(); }
}
