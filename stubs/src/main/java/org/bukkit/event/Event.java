// Stand-in of Paper's API.
package org.bukkit.event;

public abstract class Event {
}
