// Stand-in of Paper's API.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    public static NamespacedKey fromString(String value) {
        // ":stone" gives null here; Bukkit reads minecraft:stone.
        if (!value.matches("([a-z0-9._-]+:)?[a-z0-9._/-]+")) return null;
        int colon = value.indexOf(':');
        return colon < 0 ? minecraft(value) : new NamespacedKey(value.substring(0, colon), value.substring(colon + 1));
    }
}
