/*
 * Reads the plugin config into final fields when constructed. Numbers are clamped to usable
 * ranges, and missing keys fall back to defaults. Per-world areas are stored under lower-cased
 * world names in config order. The unsafe ground and biome lists are resolved to Material and
 * Biome values, and unknown entries are logged as warnings and skipped. Config changes only take
 * effect through a new instance.
 */
package dev.velroria.rtp.config;

import dev.velroria.rtp.RTPPlugin;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/** Configuration values read from the plugin config. */
public final class Settings {
    private final String defaultWorld;
    private final boolean openMenu;
    private final int cooldown;
    private final int warmup;
    private final int attempts;
    private final boolean cancelMove;
    private final boolean cancelDamage;
    private final boolean sounds;
    private final boolean particles;
    private final boolean requireTwoAir;
    private final boolean avoidLeaves;
    /**
     * LinkedHashMap keeps worlds in config order, which is the order the menu lays out its icons.
     */
    private final Map<String, WorldSettings> worlds = new LinkedHashMap<>();
    private final Set<Material> unsafeGround = EnumSet.noneOf(Material.class);
    private final Set<Biome> unsafeBiomes = new HashSet<>();

    public Settings(RTPPlugin plugin) {
        FileConfiguration c = plugin.getConfig();
        this.defaultWorld = c.getString("settings.default-world", "world");
        this.openMenu = c.getBoolean("settings.open-menu-when-no-world-is-given", false);
        // Negative values are clamped to zero. For example, cooldown-seconds of -5 becomes 0, and
        // CooldownService.apply then records no cooldown at all.
        this.cooldown = Math.max(0, c.getInt("settings.cooldown-seconds", 60));
        this.warmup = Math.max(0, c.getInt("settings.warmup-seconds", 5));
        // At least one location attempt is always made, so a configured 0 still searches once.
        this.attempts = Math.max(1, c.getInt("settings.max-location-attempts", 24));
        this.cancelMove = c.getBoolean("settings.cancel-on-move", true);
        this.cancelDamage = c.getBoolean("settings.cancel-on-damage", true);
        this.sounds = c.getBoolean("settings.play-sounds", true);
        this.particles = c.getBoolean("settings.particles", true);
        this.requireTwoAir = c.getBoolean("safety.require-two-air-blocks", true);
        this.avoidLeaves = c.getBoolean("safety.avoid-leaves", true);

        ConfigurationSection section = c.getConfigurationSection("worlds");
        if (section != null) {
            for (String name : section.getKeys(false)) {
                String p = "worlds." + name + ".";
                int min = Math.max(0, c.getInt(p + "min-radius", 500));
                // max-radius is forced above min-radius. With min 500 and max 300, max becomes
                // 501, so the random area is never empty or inverted.
                int max = Math.max(min + 1, c.getInt(p + "max-radius", 5000));
                WorldSettings.Shape shape;
                // Upper-casing with Locale.ROOT lets "square" match. An unknown shape name falls
                // back to CIRCLE instead of aborting the whole load.
                try { shape = WorldSettings.Shape.valueOf(c.getString(p + "shape", "CIRCLE").toUpperCase(Locale.ROOT)); }
                catch (IllegalArgumentException ignored) { shape = WorldSettings.Shape.CIRCLE; }
                // Keys are lower-cased so that world(name) lookups ignore case. Two sections
                // differing only in case collapse into one entry, and the later one in iteration
                // order wins.
                worlds.put(name.toLowerCase(Locale.ROOT), new WorldSettings(c.getBoolean(p + "enabled", true), min, max,
                        c.getInt(p + "center-x", 0), c.getInt(p + "center-z", 0), shape, c.getBoolean(p + "respect-world-border", true)));
            }
        }
        for (String value : c.getStringList("safety.unsafe-ground-blocks")) {
            Material material = Material.matchMaterial(value);
            if (material != null) unsafeGround.add(material);
            else plugin.getLogger().warning("Unknown unsafe material in config: " + value);
        }
        for (String value : c.getStringList("safety.unsafe-biomes")) {
            // Names are lower-cased and parsed as namespaced keys, so a bare name gets the default
            // minecraft namespace before the registry lookup. Unparsable keys give null and are
            // warned about like unknown biomes.
            NamespacedKey key = NamespacedKey.fromString(value.toLowerCase(Locale.ROOT));
            Biome biome = key == null ? null : Registry.BIOME.get(key);
            if (biome != null) unsafeBiomes.add(biome);
            else plugin.getLogger().warning("Unknown unsafe biome in config: " + value);
        }
    }

    public String defaultWorld() { return defaultWorld; }
    public boolean openMenu() { return openMenu; }
    public int cooldown() { return cooldown; }
    public int warmup() { return warmup; }
    public int attempts() { return attempts; }
    public boolean cancelMove() { return cancelMove; }
    public boolean cancelDamage() { return cancelDamage; }
    public boolean sounds() { return sounds; }
    public boolean particles() { return particles; }
    public boolean requireTwoAir() { return requireTwoAir; }
    public boolean avoidLeaves() { return avoidLeaves; }
    public Set<Material> unsafeGround() { return unsafeGround; }
    public Set<Biome> unsafeBiomes() { return unsafeBiomes; }
    /**
     * Only the world map is wrapped read-only; the two unsafe sets above are returned as the
     * fields themselves.
     */
    public Map<String, WorldSettings> worlds() { return Collections.unmodifiableMap(worlds); }
    /**
     * A null name returns null. The lookup lower-cases the same way the keys were stored, so
     * "World_Nether" finds the "world_nether" entry.
     */
    public WorldSettings world(String name) { return name == null ? null : worlds.get(name.toLowerCase(Locale.ROOT)); }
}
