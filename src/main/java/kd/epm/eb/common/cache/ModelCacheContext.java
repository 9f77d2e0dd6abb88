/*
 * Holds built Model objects in two levels: a global Guava LoadingCache and a per-thread HashMap.
 * The global cache keeps at most 16 models and drops one after 2 hours without access, loading
 * misses through initModel. getOrCreate(modelId) serves from the thread map first. On a miss it
 * fetches from the global cache and rebuilds the model if the request language differs, or updates
 * it in place if the cube version changed. The thread map lives until remove, removeModel or
 * removeAllModel runs on that thread.
 */
package kd.epm.eb.common.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.utils.CubeUtils;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.cache.Cache;

import org.jetbrains.annotations.NotNull;

public class ModelCacheContext {
	private static final Log log = LogFactory.getLog(ModelCacheContext.class);
	/**
	 * 缓存的最大数量
	 */
	public static final long MODEL_MAX_SIZE = 16;
	/**
	 * 缓存过期时间
	 */
	public static final long MODEL_OVER_TIME = 2;
	/**
	 * 全局缓存
	 */
	private static volatile LoadingCache<Long, Model> models;
	/**
	 * 本地线程缓存
	 */
	private static volatile ThreadLocal<Map<Long, Model>> current;

	static {
		models = CacheBuilder.newBuilder().maximumSize(MODEL_MAX_SIZE).expireAfterAccess(MODEL_OVER_TIME, TimeUnit.HOURS).
				build(new CacheLoader<Long, Model>() {
					@Override
					public Model load(Long modelId) {
						return initModel(modelId);
					}
				});
		current = new ThreadLocal<>();
	}

	/**
	 * Returns the shared global cache.
	 */
	protected static LoadingCache<Long, Model> getModels() {
		return models;
	}


	public static ThreadLocal<Map<Long, Model>> getCurrent() {
		return current;
	}

	public static void remove() {
		getCurrent().remove();
	}

	/**
	 * Zero is rejected like null, each with a NullPointerException. Once a model is in this
	 * thread's map, later calls on the thread return it with no language or version check.
	 */
	public static IModelCacheHelper getOrCreate(@NotNull Long modelId) {
		if (modelId == null || modelId == 0) {
			throw new NullPointerException("getOrCreate error.(modelId is null)");
	 	}
		Map<Long, Model> _models = getCurrent().get();
		if (_models == null) {
			// The map is created once per thread, under the class lock shared with the
			// synchronized static methods.
			synchronized (ModelCacheContext.class) {
				_models = getCurrent().get();
				if (_models == null) {
					// 仅在本地线程缓存
					_models = new HashMap<>();
					getCurrent().set(_models);
				}
			}
		}
		Model model = _models.computeIfAbsent(modelId, f -> _getOrCreate(modelId, false));
		// A new helper object is made on each call, but it wraps the same Model.
		return new ModelCacheHelper(model);
	}

	/**
	 * @param reBuilder
	 * false为使用旧的
	 * true为替换新的
	 */
	public static synchronized IModelCacheHelper getOrCreate(@NotNull Long modelId, boolean reBuilder) {
		// Being static synchronized, rebuilds are serialised on the class lock. removeModel clears
		// this thread's whole map, which is recreated here holding only the rebuilt model.
		if (modelId == null || modelId == 0) {
			throw new NullPointerException("getOrCreate error.(modelId is null)");
		}
		if (reBuilder) {
			removeModel(modelId);
			//更新多维数据库版本
			CubeUtils.updateCubeVersion(modelId);
			//直接覆盖旧的
			Map<Long, Model> _models = getCurrent().get();
			if (_models == null) {
				_models = new HashMap<>();
				getCurrent().set(_models);
			}
			_models.put(modelId, _getOrCreate(modelId, reBuilder));
			IModelCacheHelper helper = new ModelCacheHelper(_models.get(modelId));
			return helper;
		} else {
			return getOrCreate(modelId);
		}
	}
	
	private static Model _getOrCreate(@NotNull Long modelId, boolean reBuilder) {
		if (modelId == null || modelId == 0) {
			throw new NullPointerException("getOrCreate error.(modelId is null)");
		}
		if (reBuilder) {
			Model model = reBuilderModel(modelId);
			return model;
		} else {
			Model model;
			try {
				model = getModels().get(modelId);
			} catch (ExecutionException ex) {
				log.error(ex.getMessage(), ex);
				throw new KDBizException(ex.getMessage());
			}
			if (model != null) {
				// On a language change, the rebuilt model replaces the global entry through
				// reBuilderModel.
				if (RequestContext.get().getLang() != model.getLang()) {
					model = reBuilderModel(modelId);
					return model;
				}
			}

			// Example: cache version 5 and model version 4 make update(5) run on the shared Model,
			// which other threads holding it also see.
			Long versionNo = getCubeVersion(modelId);
			if (model != null && versionNo.compareTo(model.getVersion()) != 0) {
				model.update(versionNo);
			}
			return model;
		}
	}

	private static synchronized Model reBuilderModel(@NotNull Long modelId) {
		if (modelId == null || modelId == 0) {
			throw new NullPointerException("getOrCreate error.(modelId is null)");
		}
		Model model = initModel(modelId);
		getModels().put(modelId, model);
		return model;
	}

	private static Model initModel(@NotNull Long modelId) {
		Model model = ModelCacheServiceHelper.getInstance().initModel(modelId);
		if (model == null) {
			throw new KDBizException(ResManager.loadKDString("体系初始化错误", "ModelCacheContext_0", "epm-eb-common", new Object[0]));
		} else {
			return model;
		}
	}

	/**
	 * The thread map is cleared for all models, while the global cache drops only this id; cleanUp
	 * runs pending Guava maintenance now.
	 */
	public static void removeModel(@NotNull Long modelId) {
		if (modelId == null || modelId == 0) {
			return;
		}
		getCurrent().remove(); //线程本地缓存也需要清除掉
		getModels().invalidate(modelId);
		getModels().cleanUp();
	}

	/**
	 * 清除所有线程缓存，和，全局缓存
	 */
	public static void removeAllModel() {
		getCurrent().remove(); //线程本地缓存也需要清除掉
		getModels().invalidateAll();
		getModels().cleanUp();
	}

	/**
	 * The cache entry "CACHE_MODEL_ID" plus cubeId is tried first; text that does not parse leaves
	 * version at 0. When IDUtils.isNotNull rejects the value, t_eb_model.fversion is read, and 0
	 * is returned if no row exists.
	 */
	public static Long getCubeVersion(@NotNull Long cubeId) {
		Long version = 0L;
		if (IDUtils.isNull(cubeId)) {
			return version;
		}
		//优先从缓存取
		String versionStr = Cache.get().get("CACHE_MODEL_ID" + cubeId);
		if (StringUtils.isNotEmpty(versionStr)) {
			try {
				version = Long.valueOf(versionStr);
			} catch (Throwable e) {
			}
		}
		if (IDUtils.isNotNull(version)) {
			return version;
		}

		// The try-with-resources block closes the DataSet on every path.
		try (DataSet ds = DB.queryDataSet("queryCubeVersion", BgBaseConstant.epm, "select fversion from t_eb_model where fid = ?", new Object[]{cubeId});) {
			if (ds != null && ds.hasNext()) {
				Row row = ds.next();
				version = row.getLong("fversion");
			}
			return version;
		}
	}
}
