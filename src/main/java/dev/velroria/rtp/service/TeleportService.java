/*
 * Runs each random teleport as a session keyed by player UUID. begin checks the world, any
 * existing session and the cooldown. search then picks random points in the world's area, loads
 * each chunk asynchronously and checks the spot back on the main thread until one is safe or
 * attempts run out. A safe spot goes through an optional per-second warmup and then an
 * asynchronous teleport, after which the session is removed and a cooldown applied. Removing a
 * session through cancel stops a pending search step or warmup, because those callbacks check that
 * the session still exists.
 */
package dev.velroria.rtp.service;

import dev.velroria.rtp.RTPPlugin;
import dev.velroria.rtp.config.WorldSettings;
import dev.velroria.rtp.util.Messages;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.scheduler.BukkitRunnable;

/** Searches for safe random locations, loading chunks asynchronously, and teleports players after a warmup. */
public final class TeleportService {
    private final RTPPlugin plugin;
    /**
     * A UUID being present here means a search, warmup or teleport is in progress. Removing it is
     * the signal that the other steps should stop.
     */
    private final Map<UUID, TeleportSession> sessions = new ConcurrentHashMap<>();

    public TeleportService(RTPPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean active(UUID uuid) { return sessions.containsKey(uuid); }
    public TeleportSession session(UUID uuid) { return sessions.get(uuid); }

    public void begin(Player player, World world) {
        WorldSettings ws = plugin.settings().world(world.getName());
        if (ws == null || !ws.enabled()) {
            plugin.messages().send(player, "world-disabled", Messages.vars("world", world.getName()));
            return;
        }
        if (active(player.getUniqueId())) {
            plugin.messages().send(player, "already-searching");
            return;
        }
        // Players with rtp.bypass.cooldown skip the cooldown check entirely.
        if (!player.hasPermission("rtp.bypass.cooldown")) {
            long left = plugin.cooldowns().remaining(player.getUniqueId(), plugin.settings().cooldown());
            if (left > 0) {
                plugin.messages().send(player, "cooldown", Messages.vars("seconds", left));
                return;
            }
        }
        TeleportSession session = new TeleportSession(player.getLocation());
        // The session is registered before searching, so a second begin during the search is
        // refused as already searching.
        sessions.put(player.getUniqueId(), session);
        plugin.messages().send(player, "searching");
        search(player, world, ws, 0);
    }

    private void search(Player player, World world, WorldSettings ws, int attempt) {
        // Stops quietly if the player has logged off or the session was cancelled between
        // attempts.
        if (!player.isOnline() || !active(player.getUniqueId())) return;
        // Reaching the limit ends the session with a failure message. With 24 attempts, indices 0
        // to 23 are tried.
        if (attempt >= plugin.settings().attempts()) {
            sessions.remove(player.getUniqueId());
            plugin.messages().send(player, "failed");
            return;
        }
        int[] point = randomPoint(ws);
        int x = point[0], z = point[1];
        // A point outside the border uses up an attempt and retries straight away, without loading
        // a chunk.
        if (ws.respectWorldBorder() && !insideBorder(world, x, z)) {
            search(player, world, ws, attempt + 1);
            return;
        }
        // x >> 4 floors to the chunk coordinate, so x = -1 is in chunk -1 and x = 31 in chunk 1.
        // Block checks run in a main-thread task after the load, because world access belongs on
        // the server thread.
        world.getChunkAtAsync(x >> 4, z >> 4, true).thenAccept(chunk -> plugin.getServer().getScheduler().runTask(plugin, () -> {
            // Checked again because the player may have left, or the session may have been
            // cancelled, while the chunk was loading.
            if (!player.isOnline() || !active(player.getUniqueId())) return;
            Location safe = safeLocation(world, x, z);
            if (safe == null) search(player, world, ws, attempt + 1);
            else warmup(player, safe);
        })).exceptionally(error -> {
            plugin.getLogger().warning("Could not load RTP chunk: " + error.getMessage());
            plugin.getServer().getScheduler().runTask(plugin, () -> search(player, world, ws, attempt + 1));
            return null;
        });
    }

    private int[] randomPoint(WorldSettings ws) {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // Draws uniformly from the square of half-width maxRadius and redraws until the point is
        // outside the inner square of half-width minRadius. With min 500, (300, -700) is accepted
        // because max(300, 700) = 700 ≥ 500.
        if (ws.shape() == WorldSettings.Shape.SQUARE) {
            int x;
            int z;
            do {
                x = r.nextInt(-ws.maxRadius(), ws.maxRadius() + 1);
                z = r.nextInt(-ws.maxRadius(), ws.maxRadius() + 1);
            } while (Math.max(Math.abs(x), Math.abs(z)) < ws.minRadius());
            return new int[]{ws.centerX() + x, ws.centerZ() + z};
        }
        // Drawing the squared radius uniformly between min² and max² and taking the root spreads
        // points evenly over the ring's area. With min 0 and max 100, half the points fall beyond
        // about 70.7. Settings keeps max above min, so this range is never empty.
        double angle = r.nextDouble(Math.PI * 2.0);
        double min2 = (double) ws.minRadius() * ws.minRadius();
        double max2 = (double) ws.maxRadius() * ws.maxRadius();
        double radius = Math.sqrt(r.nextDouble(min2, max2));
        return new int[]{ws.centerX() + (int) Math.round(Math.cos(angle) * radius), ws.centerZ() + (int) Math.round(Math.sin(angle) * radius)};
    }

    private boolean insideBorder(World world, int x, int z) {
        WorldBorder border = world.getWorldBorder();
        // The border is treated as a square, with a 2-block margin inside it. A border of size
        // 1000 centered at 0 accepts |x| and |z| up to 498.
        double half = border.getSize() / 2.0 - 2.0;
        Location center = border.getCenter();
        return Math.abs(x - center.getX()) <= half && Math.abs(z - center.getZ()) <= half;
    }

    private Location safeLocation(World world, int x, int z) {
        // This heightmap skips leaves, so the spot found is the ground under tree canopies. It
        // also counts fluids, so water surfaces come back here and are then rejected by the solid
        // check.
        Block ground = world.getHighestBlockAt(x, z, HeightMap.MOTION_BLOCKING_NO_LEAVES);
        int y = ground.getY();
        // Rejects ground at the bottom of the world, and spots where the feet and head blocks
        // would not fit below the build limit.
        if (y <= world.getMinHeight() || y + 2 >= world.getMaxHeight()) return null;
        if (plugin.settings().unsafeGround().contains(ground.getType())) return null;
        if (!ground.getType().isSolid()) return null;
        // Matches every leaf type by its enum name suffix.
        if (plugin.settings().avoidLeaves() && ground.getType().name().endsWith("_LEAVES")) return null;
        if (ground.getBlockData() instanceof Waterlogged waterlogged && waterlogged.isWaterlogged()) return null;
        if (plugin.settings().unsafeBiomes().contains(ground.getBiome())) return null;
        Block feet = world.getBlockAt(x, y + 1, z);
        Block head = world.getBlockAt(x, y + 2, z);
        // The feet block must be air, so flowers, grass or snow layers there reject the spot.
        if (!feet.isPassable() || !feet.getType().isAir()) return null;
        if (plugin.settings().requireTwoAir() && (!head.isPassable() || !head.getType().isAir())) return null;
        // This mainly matters when require-two-air is off, because then the head block was not
        // checked for air above.
        if (feet.isLiquid() || head.isLiquid()) return null;
        // Centers the player on the block, standing on top of the ground block, with yaw and pitch
        // reset to 0.
        return new Location(world, x + 0.5, y + 1.0, z + 0.5, 0f, 0f);
    }

    private void warmup(Player player, Location destination) {
        // The bypass permission, or a configured warmup of 0, teleports without a countdown.
        int seconds = player.hasPermission("rtp.bypass.warmup") ? 0 : plugin.settings().warmup();
        if (seconds <= 0) {
            teleport(player, destination);
            return;
        }
        // A one-element array lets the anonymous runnable decrement the counter.
        int[] remaining = {seconds};
        plugin.messages().send(player, "warmup", Messages.vars("seconds", remaining[0]));
        // If the session has vanished by now, no countdown is scheduled and no teleport happens.
        TeleportSession session = sessions.get(player.getUniqueId());
        if (session == null) return;
        BukkitRunnable warmupRunnable = new BukkitRunnable() {
            @Override public void run() {
                // The timer stops itself once the player is offline or the session is gone.
                if (!player.isOnline() || !active(player.getUniqueId())) { cancel(); return; }
                remaining[0]--;
                // With 5 seconds, "5" is sent immediately and each tick one second apart shows 4,
                // 3, 2, 1. The fifth tick teleports, 5 s after the start.
                if (remaining[0] <= 0) {
                    cancel();
                    teleport(player, destination);
                } else {
                    plugin.messages().send(player, "warmup", Messages.vars("seconds", remaining[0]));
                    if (plugin.settings().sounds()) player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 0.6f, 1.5f);
                }
            }
        };
        // The task is stored on the session so that cancel can stop it.
        session.warmupTask(warmupRunnable.runTaskTimer(plugin, 20L, 20L));
    }

    private void teleport(Player player, Location destination) {
        // The start location is read while the session still exists; a cancelled session means no
        // teleport.
        TeleportSession session = sessions.get(player.getUniqueId());
        if (session == null) return;
        Location from = session.start();
        if (plugin.settings().particles()) player.getWorld().spawnParticle(Particle.PORTAL, player.getLocation().add(0, 1, 0), 35, 0.35, 0.7, 0.35, 0.1);
        // The session is only removed once the teleport completes, so active stays true meanwhile
        // and a second begin is refused. The cooldown is applied only on success.
        player.teleportAsync(destination, PlayerTeleportEvent.TeleportCause.PLUGIN).thenAccept(success -> plugin.getServer().getScheduler().runTask(plugin, () -> {
            sessions.remove(player.getUniqueId());
            if (!success || !player.isOnline()) {
                if (player.isOnline()) plugin.messages().send(player, "failed");
                return;
            }
            plugin.cooldowns().apply(player.getUniqueId(), plugin.settings().cooldown());
            // Distance is horizontal only. From (0, 64, 0) to (300.5, 70, 400.5),
            // round(hypot(300.5, 400.5)) = round(500.7) = 501.
            int distance = (int) Math.round(Math.hypot(destination.getX() - from.getX(), destination.getZ() - from.getZ()));
            plugin.messages().send(player, "success", Messages.vars("distance", distance, "x", destination.getBlockX(), "y", destination.getBlockY(), "z", destination.getBlockZ()));
            if (plugin.settings().sounds()) player.playSound(destination, Sound.ENTITY_ENDERMAN_TELEPORT, 0.8f, 1.1f);
            if (plugin.settings().particles()) destination.getWorld().spawnParticle(Particle.PORTAL, destination.clone().add(0, 1, 0), 55, 0.5, 0.8, 0.5, 0.15);
        }));
    }

    public void cancel(Player player, String messageKey) {
        // The session is removed first, so in-flight search, warmup and teleport callbacks see it
        // is gone. A null message key cancels silently.
        TeleportSession session = sessions.remove(player.getUniqueId());
        if (session == null) return;
        session.cancelTask();
        if (messageKey != null) plugin.messages().send(player, messageKey);
    }

    public void cancelAll(boolean message) {
        // Sessions of offline players get no cancel call here; they are only dropped by the clear
        // below.
        for (UUID uuid : sessions.keySet()) {
            Player player = plugin.getServer().getPlayer(uuid);
            if (player != null) cancel(player, message ? "cancelled-command" : null);
        }
        sessions.clear();
    }
}
