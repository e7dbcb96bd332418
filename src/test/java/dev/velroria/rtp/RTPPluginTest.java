/*
 * Runs the plugin end to end on the stub server. Each test writes an optionally edited copy of the
 * bundled config, enables the plugin, and drives a single player with commands, clicks, moves and
 * ticks. It then asserts on the text lines collected in out. Time passes only through server.tick,
 * so warmups are measured in ticks, twenty per countdown second.
 */
package dev.velroria.rtp;

import static org.junit.jupiter.api.Assertions.*;

import dev.velroria.rtp.config.WorldSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stub.*;

class RTPPluginTest {
    /**
     * An edit pair that turns world_nether off; passed alone, it forms the whole edits array.
     */
    private static final String[] NETHER_OFF = {"world_nether:\n    enabled: true", "world_nether:\n    enabled: false"};
    final List<String> out = new ArrayList<>();
    @TempDir File dir;
    StubServer server;
    StubWorld world;
    StubPlayer player;
    RTPPlugin plugin;

    // With edits, the bundled config is written first, each pair replacing text in it.
    void start(String... edits) throws Exception {
        if (edits.length > 0) edit(edits);
        server = new StubServer(dir);
        server.out = out::add;
        player = Console.populate(server);
        world = (StubWorld) player.getWorld();
        plugin = (RTPPlugin) server.enable();
    }

    /**
     * Each call starts again from the bundled resource, so earlier edits are lost; a search string
     * that does not match changes nothing without failing.
     */
    void edit(String... edits) throws Exception {
        String config = new String(RTPPlugin.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        for (int i = 0; i < edits.length; i += 2) config = config.replace(edits[i], edits[i + 1]);
        File file = new File(dir, "plugins/RTP/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
    }

    void run(String command, int ticks) {
        server.dispatch(player, command);
        server.tick(ticks);
    }

    String last() { return out.get(out.size() - 1); }
    long count(String prefix) { return out.stream().filter(line -> line.startsWith(prefix)).count(); }

    @Test
    void enableWritesConfigAndDisableCancelsWarmup() throws Exception {
        start();
        assertTrue(new File(dir, "plugins/RTP/config.yml").isFile());
        // Forty ticks is two seconds into the five-second warmup; after disabling, two hundred
        // more ticks must bring no teleport.
        run("rtp world", 40);
        server.disable();
        server.tick(200);
        assertEquals(0, count("teleported"));
    }

    @Test
    void teleportsIntoTheRingAfterWarmup() throws Exception {
        // This sets a ring of radius 99 to 100; the countdown sends one line at tick 1 and one
        // every 20 ticks, five in all.
        start("min-radius: 500", "min-radius: 99", "max-radius: 5000", "max-radius: 100");
        run("rtp world", 1);
        for (int second = 1; second <= 5; second++) {
            assertEquals(second, count("Teleporting in"));
            server.tick(20);
        }
        server.tick(1);
        Location at = player.getLocation();
        // Distance is taken from floored block coordinates, so the bounds allow about one block
        // either side of the ring.
        double distance = Math.hypot(at.getBlockX(), at.getBlockZ());
        assertTrue(distance >= 98 && distance <= 101, "distance " + distance);
        assertEquals("Teleported " + Math.round(distance) + " blocks to " + at.getBlockX() + " 65 " + at.getBlockZ() + ".", last());
    }

    @Test
    void noWorldUsesTheDefaultWorld() throws Exception {
        start("default-world: world", "default-world: world_nether");
        player.permissions.add("rtp.bypass.warmup");
        run("rtp", 2);
        assertEquals("world_nether", player.getWorld().getName());
    }

    @Test
    void menuListsEnabledWorldsAndClickStartsTeleport() throws Exception {
        start("given: false", "given: true", NETHER_OFF[0], NETHER_OFF[1]);
        run("rtp", 0);
        String menu = last();
        // With world_nether off, slot 11 is empty: clicking it is cancelled yet sends nothing,
        // while slot 10 starts the search.
        assertTrue(menu.contains("10: world | Radius: 500 - 5000") && menu.contains("12: world_the_end") && !menu.contains("nether"), menu);
        assertTrue(player.click(11).isCancelled());
        assertEquals(menu, last());
        assertTrue(player.click(10).isCancelled());
        assertEquals("Searching a safe spot...", last());
    }

    @Test
    void cooldownAndBypasses() throws Exception {
        start();
        // 102 ticks cover the 100-tick warmup plus the teleport; the immediate second call then
        // hits the 60-second cooldown.
        run("rtp world", 102);
        run("rtp world", 0);
        assertEquals("Wait 60s to use /rtp again.", last());
        player.permissions.addAll(List.of("rtp.bypass.cooldown", "rtp.bypass.warmup"));
        run("rtp world", 2);
        // With both bypasses, the second teleport comes with no new countdown, so the count stays
        // at five.
        assertEquals(2, count("Teleported "));
        assertEquals(5, count("Teleporting in"));
    }

    @Test
    void moveDamageAndQuitCancelWarmup() throws Exception {
        start();
        run("rtp world", 1);
        // x goes from 0.5 to 0.8, still block 0, so the warmup survives; the next +1 reaches block
        // 1 and cancels it.
        player.move(player.getLocation().add(0.3, 0, 0.3));
        run("rtp world", 0);
        assertEquals("A teleport is already pending.", last());
        player.move(player.getLocation().add(1, 0, 0));
        assertEquals("You moved: teleport cancelled.", last());
        run("rtp world", 1);
        player.damage();
        assertEquals("You took damage: teleport cancelled.", last());
        run("rtp world", 1);
        player.quit();
        assertFalse(plugin.teleports().active(player.getUniqueId()));
    }

    @Test
    void unsafeGroundFailsAfterMaxAttempts() throws Exception {
        start("attempts: 24", "attempts: 3");
        player.permissions.add("rtp.bypass.warmup");
        // With three attempts and no warmup, four ticks suffice; each case changes one thing in
        // the stub world and expects the search to give up.
        world.layers.put(64, Material.MAGMA_BLOCK);
        assertFails();
        world.layers.clear();
        world.layers.put(66, Material.SHORT_GRASS);
        assertFails();
        world.layers.put(318, Material.STONE);
        assertFails();
        world.layers.clear();
        world.waterlogged = true;
        assertFails();
        world.waterlogged = false;
        world.biome = Registry.BIOME.get(NamespacedKey.fromString("minecraft:ocean"));
        assertFails();
    }

    void assertFails() {
        run("rtp world", 4);
        assertEquals("No safe spot found.", last());
    }

    @Test
    void reloadAppliesEditedConfigAndKeepsTheMenuWorking() throws Exception {
        start();
        run("rtp reload", 0);
        assertEquals("No permission.", last());
        run("rtp world", 1);
        // The edited file is read only by the reload below, and a warmup is left pending so the
        // reload has one to cancel.
        edit("warmup-seconds: 5", "warmup-seconds: 0", "given: false", "given: true");
        player.permissions.add("rtp.reload");
        run("rtp reload", 0);
        assertEquals(List.of("Teleport cancelled by a reload.", "RTP reloaded."), out.subList(out.size() - 2, out.size()));
        run("rtp", 0);
        // The click works only if the rebuilt menu was registered again after the reload.
        player.click(10);
        server.tick(2);
        assertTrue(last().startsWith("Teleported "), last());
    }

    @Test
    void tabCompletesEnabledWorldsAndReload() throws Exception {
        start(NETHER_OFF);
        assertEquals(List.of("world", "world_the_end"), server.complete(player, "rtp "));
        // Typed text is lower-cased before matching, and reload appears only with rtp.reload.
        assertEquals(List.of("world_the_end"), server.complete(player, "rtp World_T"));
        assertEquals(List.of(), server.complete(player, "rtp re"));
        player.permissions.add("rtp.reload");
        assertEquals(List.of("reload"), server.complete(player, "rtp re"));
    }

    @Test
    void wrongInputIsAnswered() throws Exception {
        start(NETHER_OFF);
        server.dispatch(server.console, "rtp");
        assertEquals("Players only.", last());
        run("rtp nowhere", 0);
        assertEquals("Unknown world: nowhere.", last());
        run("rtp world_nether", 0);
        assertEquals("RTP is disabled in world_nether.", last());
    }

    @Test
    void configValuesAreClampedAndUnknownEntriesWarned() throws Exception {
        start("cooldown-seconds: 60", "cooldown-seconds: -5", "attempts: 24", "attempts: 0", "max-radius: 5000", "max-radius: 100",
                "shape: CIRCLE", "shape: hexagon", "CACTUS]", "CACTUS, NOPE]", "river]", "river, minecraft:nowhere]");
        // Worked clamps: cooldown -5 becomes 0, attempts 0 becomes 1, max-radius 100 below min 500
        // becomes 501, and the unknown shape falls back to CIRCLE.
        assertEquals(0, plugin.settings().cooldown());
        assertEquals(1, plugin.settings().attempts());
        assertEquals(new WorldSettings(true, 500, 501, 0, 0, WorldSettings.Shape.CIRCLE, true), plugin.settings().world("world"));
        assertTrue(out.containsAll(List.of("WARNING: Unknown unsafe material in config: NOPE", "WARNING: Unknown unsafe biome in config: minecraft:nowhere")), out.toString());
    }

    @Test
    void squareRingStaysInsideTheWorldBorder() throws Exception {
        start("shape: CIRCLE", "shape: SQUARE", "min-radius: 500", "min-radius: 10", "max-radius: 5000", "max-radius: 20",
                "attempts: 24", "attempts: 200");
        // Twenty two-tick runs in a row can only land in the ring if op clears both warmup and
        // cooldown.
        player.op = true;
        // Border size 30 caps the 10 to 20 square ring; the larger of |x| and |z| must stay
        // between 10 and 13.
        world.borderSize = 30;
        for (int i = 0; i < 20; i++) {
            run("rtp world", 2);
            int reach = Math.max(Math.abs(player.getLocation().getBlockX()), Math.abs(player.getLocation().getBlockZ()));
            assertTrue(reach >= 10 && reach <= 13, "reach " + reach);
        }
    }
}
