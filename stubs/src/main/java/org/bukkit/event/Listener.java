// Stand-in of Paper's API.
package org.bukkit.event;

public interface Listener {
}
