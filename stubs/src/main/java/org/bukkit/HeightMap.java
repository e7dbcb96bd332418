// Stand-in of Paper's API.
package org.bukkit;

public enum HeightMap { MOTION_BLOCKING_NO_LEAVES }
