/*
 * Describes one world's teleport area: a ring or square band around a center, whether it is
 * enabled, and whether the world border limits it.
 */
package dev.velroria.rtp.config;

/** Per-world random teleport area. */
public record WorldSettings(boolean enabled, int minRadius, int maxRadius, int centerX, int centerZ, WorldSettings.Shape shape, boolean respectWorldBorder) {
    public enum Shape { CIRCLE, SQUARE }
}
