// Stand-in of Paper's API.
package org.bukkit.command;

public abstract class Command {
}
