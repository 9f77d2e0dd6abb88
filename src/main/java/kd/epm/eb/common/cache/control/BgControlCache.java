package kd.epm.eb.common.cache.control;

import kd.epm.eb.common.utils.CacheServiceHelper;
import kd.epm.eb.common.utils.LogStats;

/**
 * Cached data of budget control.
 */
public class BgControlCache {

	/**
	 * Drops the cached control schemes of the model and their versions, so the next read queries them.
	 */
	public static void clearCentralized(Long modelId) {
		// Both clears record into the same stats; schemes are dropped before their versions.
		LogStats stats = new LogStats("budget-control-log : ");
		CacheServiceHelper.clearCacheByCentralized(modelId, stats);
		CacheServiceHelper.clearVersionCacheByCentralized(modelId, stats);
	}
}
