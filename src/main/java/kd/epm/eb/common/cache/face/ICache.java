package kd.epm.eb.common.cache.face;

/**
 * Marker of the objects kept in the in-process permission caches.
 */
public interface ICache {
}
