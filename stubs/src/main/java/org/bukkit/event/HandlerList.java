// Stand-in of Paper's API.
package org.bukkit.event;

import org.bukkit.Bukkit;
import stub.StubServer;

public class HandlerList {
    /**
     * Needs the server to be a StubServer.
     */
    public static void unregisterAll(Listener listener) { ((StubServer) Bukkit.getServer()).unregisterAll(listener); }
}
