/*
 * Listens for movement, damage and quit, and ends the matching player's pending teleport. Move and
 * damage cancel only while a warmup is running and their setting is on; quit always cancels.
 */
package dev.velroria.rtp.listener;

import dev.velroria.rtp.RTPPlugin;
import dev.velroria.rtp.service.TeleportSession;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Cancels a warmup on moving to another block or on damage, and any pending teleport on quit. */
public final class PlayerListener implements Listener {
    private final RTPPlugin plugin;

    public PlayerListener(RTPPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        // Compares whole blocks: turning the head or stepping from x 0.5 to 0.8 stays in block 0
        // and does not cancel, while 0.8 to 1.8 does.
        boolean blockChanged = from.getBlockX() != to.getBlockX() || from.getBlockY() != to.getBlockY() || from.getBlockZ() != to.getBlockZ();
        if (plugin.settings().cancelMove() && blockChanged) cancelWarmup(event.getPlayer(), "cancelled-move");
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player && plugin.settings().cancelDamage()) cancelWarmup(player, "cancelled-damage");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // A session left behind would answer "already-searching" forever.
        plugin.teleports().cancel(event.getPlayer(), null);
    }

    /**
     * Does nothing when there is no session or its warmup task is null, so a search already past
     * the warmup is not cancelled.
     */
    private void cancelWarmup(Player player, String messageKey) {
        TeleportSession session = plugin.teleports().session(player.getUniqueId());
        if (session != null && session.warmupTask() != null) plugin.teleports().cancel(player, messageKey);
    }
}
