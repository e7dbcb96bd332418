// Stand-in of Paper's API.
package org.bukkit;

public enum Particle { PORTAL }
