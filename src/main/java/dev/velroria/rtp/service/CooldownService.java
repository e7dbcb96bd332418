/*
 * Keeps per-player cooldown end times, in epoch milliseconds, in memory only, so they are lost on
 * restart. TeleportService stores one after a successful teleport and asks for the remaining time
 * before starting another.
 */
package dev.velroria.rtp.service;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Cooldown end times kept in memory only. */
public final class CooldownService {
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    public long remaining(UUID uuid, int cooldownSeconds) {
        long until = cooldowns.getOrDefault(uuid, 0L);
        // Rounds up to whole seconds. For example, 1,001 ms left gives (1001 + 999) / 1000 = 2.
        // Once the end time has passed, the result is clamped to 0.
        return Math.max(0L, (until - Instant.now().toEpochMilli() + 999L) / 1000L);
    }

    public void apply(UUID uuid, int seconds) {
        if (seconds > 0) cooldowns.put(uuid, Instant.now().toEpochMilli() + seconds * 1000L);
    }
}
