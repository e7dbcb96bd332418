// Stand-in of Paper's API.
package org.bukkit.plugin;

public interface Plugin {
}
