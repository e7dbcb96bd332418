// Stand-in of Paper's API.
package org.bukkit.event.player;

public class PlayerTeleportEvent {
    public enum TeleportCause { PLUGIN }
}
