// Stand-in of Paper's API.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration implements ConfigurationSection {
    private final Map<?, ?> values;

    public FileConfiguration(Map<?, ?> values) { this.values = values; }

    private Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(part) : null;
        return value;
    }

    /**
     * Ignores deep and gives only the top-level keys, while Paper with true also lists every
     * nested path.
     */
    @SuppressWarnings("unchecked")
    @Override public Set<String> getKeys(boolean deep) { return (Set<String>) values.keySet(); }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }
    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public List<String> getStringList(String path) { return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(); }
    public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof Map<?, ?> map ? new FileConfiguration(map) { } : null; }
}
