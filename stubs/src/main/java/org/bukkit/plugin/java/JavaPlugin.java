// Stand-in of Paper's API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;
import org.yaml.snakeyaml.*;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public final void init(Server server, File dataFolder, Logger logger) { this.server = server; this.dataFolder = dataFolder; this.logger = logger; }

    public void onEnable() { }
    public void onDisable() { }
    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }
    /**
     * Null before reloadConfig runs; Bukkit loads the file on first call.
     */
    public FileConfiguration getConfig() { return config; }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Sets no jar defaults and throws on a missing file, unlike Bukkit.
     */
    public void reloadConfig() {
        try (Reader in = Files.newBufferedReader(new File(dataFolder, "config.yml").toPath())) {
            Map<?, ?> values = new Yaml().load(in);
            config = new FileConfiguration(values == null ? Map.of() : values) { };
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
