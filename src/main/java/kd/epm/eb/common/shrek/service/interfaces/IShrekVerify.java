/*
 * Parameter guards shared by the shrek service interfaces. Each verify method throws
 * NullPointerException, with a message naming the parameter, when a required value is null, blank,
 * empty or an id of 0. verifyElement takes any mix of arguments and routes each one to the
 * matching check by its runtime type. verifyQuery is the only check that returns a flag instead of
 * throwing. The rules differ from method to method, for example on whether an empty collection is
 * accepted.
 */
package kd.epm.eb.common.shrek.service.interfaces;

import java.util.Collection;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.domain.ShrekCube;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public interface IShrekVerify {

	/**
	 * Interface fields are implicitly public static final, so every implementer shares this single
	 * logger.
	 */
	static final Log log = LogFactory.getLog(IShrekVerify.class);

	/**
	 * <p>
	 * 校验shrek元素
	 * </p>
	 *
	 */
	default void verifyElement(Object... elements) {
		// A literal null argument arrives as a null array and is accepted. A null variable of any
		// typed parameter arrives as one null element and throws below.
		if (elements == null) {
			return;
		}
		for (Object element : elements) {
			if (element == null) {
				throw new NullPointerException("error shrek service parameter. element is null.");
			}
			// The instanceof checks run in order and the first match wins.
			if (element instanceof ShrekConfig) {
				verify((ShrekConfig) element);
			} else if (element instanceof OlapConnection) {
				verify((OlapConnection) element);
			} else if (element instanceof ShrekCube) {
				verifyShrek((ShrekCube) element);
			} else if (element instanceof Model) {
				verifyModel((Model) element);
			} else if (element instanceof IModelCacheHelper) {
				verifyModel((IModelCacheHelper) element);
			} else if (element instanceof Dataset) {
				verifyDataset((Dataset) element);
			} else if (element instanceof Member) {
				verifyMember((Member) element);
			} else if (element instanceof SelectCommandInfo) {
				verifyQuery((SelectCommandInfo) element);
			} else if (element instanceof Collection) {
				// Inside a collection, only Member, Dataset and Dimension entries are checked.
				// Entries of any other type, such as strings, pass unchecked.
				Collection<Object> _elements = (Collection<Object>) element;

				// An empty collection is rejected here, while verifyDimensions(Collection) and
				// verifyDatasets accept an empty one.
				if (_elements.isEmpty()) {
					throw new NullPointerException("error shrek service parameter. elements isEmpty.");
				}

				for (Object _element : _elements) {
					if (_element == null) {
						throw new NullPointerException("error shrek service parameter. elements.element is null.");
					}

					if (_element instanceof Member) {
						verifyMember((Member) _element);
					} else if (_element instanceof Dataset) {
						verifyDataset((Dataset) _element);
					} else if (_element instanceof Dimension) {
						verifyDimension((Dimension) _element);
					}
				}
			} else {
				// Types not listed above, such as a String cube number, raise KDBizException
				// instead of NullPointerException.
				throw new KDBizException("unsupported element.");
			}
		}
	}

	/**
	 *
	 * @param datasetId
	 */
	default void verifyDataset(Long datasetId) {
		// An id of 0 is treated the same as a missing id.
		if (datasetId == null || datasetId == 0) {
			throw new NullPointerException("error shrek service parameter. dataset is null.");
		}
	}

	/**
	 * <p>
	 * 校验shrek对象
	 * </p>
	 *
	 * @param members
	 */
	default void verifyMembers(Collection<Member> members) {
		// Unlike verifyMemberList, this method rejects an empty collection as well as a null one.
		if (members == null || members.isEmpty()) {
			throw new NullPointerException("error shrek service parameter. members is null.");
		}

		for (Member member : members) {
			verifyMember(member);
		}
	}

	/**
	 * <p>
	 * 校验shrek对象
	 * </p>
	 *
	 * @param members
	 */
	default void verifyMemberList(Collection<String> members) {
		// An empty collection passes. Each entry must contain non-whitespace text, so " " is
		// rejected.
		if (members == null) {
			throw new NullPointerException("error shrek service parameter. members is null.");
		}

		for (String member : members) {
			if (StringUtils.isBlank(member)) {
				throw new NullPointerException("error shrek service parameter. member is null.");
			}
		}
	}

	/**
	 * <p>
	 * 校验shrek对象
	 * </p>
	 *
	 * @param members
	 */
	default void verifyMembers(String... members) {
		if (members == null) {
			throw new NullPointerException("error shrek service parameter. members is null.");
		}

		for (String member : members) {
			if (StringUtils.isBlank(member)) {
				throw new NullPointerException("error shrek service parameter. member is null.");
			}
		}
	}

	/**
	 * <p>
	 * 校验集合
	 * </p>
	 *
	 * @param datasets
	 */
	default void verifyDatasets(Collection<Dataset> datasets) {
		// A null collection throws, but an empty one passes with nothing to check.
		if (datasets == null) {
			throw new NullPointerException("error shrek service parameter. datasets is null.");
		}

		for (Dataset dataset : datasets) {
			verifyDataset(dataset);
		}
	}

	/**
	 * <p>
	 * 校验立方体
	 * </p>
	 *
	 * @param cubeNumber
	 */
	default void verifyCube(String cubeNumber) {
		if (StringUtils.isBlank(cubeNumber)) {
			throw new NullPointerException("error shrek service parameter. cubeNumber is null.");
		}
	}

	/**
	 * <p>
	 * 校验维度
	 * </p>
	 *
	 * @param dimensions
	 */
	default void verifyDimensions(String... dimensions) {
		// Rejects null, empty and whitespace-only entries. An empty array passes.
		if (dimensions == null) {
			throw new NullPointerException("error shrek service parameter. dimensions is null.");
		}

		for (String dimension : dimensions) {
			if (StringUtils.isBlank(dimension)) {
				throw new NullPointerException("error shrek service parameter. dimensions is null.");
			}
		}
	}

	/**
	 * <p>
	 * 校验维度
	 * </p>
	 *
	 * @param dimensions
	 */
	default void verifyDimensions(Collection<Dimension> dimensions) {
		if (dimensions == null) {
			throw new NullPointerException("error shrek service parameter. dimension is null.");
		}

		for (Dimension dimension : dimensions) {
			verifyDimension(dimension);
		}
	}

	/**
	 * <p>
	 * 校验维度
	 * </p>
	 *
	 * @param dimension
	 */
	default void verifyDimension(Dimension dimension) {
		// Only a null number is rejected here, so a dimension whose number is "" passes.
		if (dimension == null || dimension.getNumber() == null) {
			throw new NullPointerException("error shrek service parameter. dimension is null.");
		}
	}

	/**
	 * <p>
	 * 校验度量
	 * </p>
	 *
	 * @param measure
	 */
	default void verifyMeasure(String measure) {
		if (StringUtils.isBlank(measure)) {
			throw new NullPointerException("error shrek service parameter. measure is null.");
		}
	}

	/**
	 * <p>
	 * 校验元数据路径
	 * </p>
	 *
	 * @param path
	 */
	default void verifyPath(String path) {
		// Only null is rejected, so an empty path passes.
		if (path == null) {
			throw new NullPointerException("error shrek service parameter. path is null.");
		}
	}

	/**
	 * <p>
	 * 校验shrek配置文件
	 * </p>
	 *
	 * @param config
	 */
	default void verify(ShrekConfig config) {
		if (config == null) {
			throw new NullPointerException("error shrek service parameter. config is null.");
		}
	}

	/**
	 * <p>
	 * 校验shrek链接
	 * </p>
	 *
	 * @param conn
	 */
	default void verify(OlapConnection conn) {
		if (conn == null) {
			throw new NullPointerException("error shrek service parameter. connection is null.");
		}
	}

	/**
	 * <p>
	 * 校验shrek
	 * </p>
	 *
	 * @param shrek
	 */
	default void verifyShrek(ShrekCube shrek) {
		if (shrek == null) {
			throw new NullPointerException("error shrek service parameter. shrek is null.");
		}
	}

	/**
	 * <p>
	 * 校验模型
	 * </p>
	 *
	 * @param model
	 */
	default void verifyModel(Model model) {
		// A data source id of 0 counts as missing, the same as null.
		if (model == null || model.getDataSourceId() == null || model.getDataSourceId() == 0) {
			throw new NullPointerException("error shrek service parameter. model or dataSource is null.");
		}
	}

	/**
	 * <p>
	 * 校验模型
	 * </p>
	 *
	 * @param modelCacheHelper
	 */
	default void verifyModel(IModelCacheHelper modelCacheHelper) {
		// The helper must also resolve to a model object. A helper whose getModelobj returns null
		// is rejected.
		if (modelCacheHelper == null || modelCacheHelper.getModelobj() == null) {
			throw new NullPointerException("error shrek service parameter. modelCacheHelper is null.");
		}
	}

	/**
	 * verify query is null
	 * @param query
	 * @return
	 */
	default boolean verifyQuery(SelectCommandInfo query) {
		// Returns true when the query is null or has no dimensions, meaning true flags an empty
		// query, and false means it has dimensions. Nothing is thrown.
		if (query == null || CollectionUtils.isEmpty(query.getDimensions())) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * 校验数据集
	 * </p>
	 *
	 * @param dataset
	 */
	default void verifyDataset(Dataset dataset) {
		// A dataset needs a non-zero id and a non-empty number. Failing either check throws.
		if (dataset == null || dataset.getId() == null || dataset.getId() == 0
				|| kd.epm.eb.common.utils.StringUtils.isEmpty(dataset.getNumber())) {
			throw new NullPointerException("error shrek service parameter. dataset is null.");
		}
	}

	/**
	 * <p>
	 * 校验成员
	 * </p>
	 *
	 * @param member
	 */
	default void verifyMember(Member member) {
		// isEmpty rejects only null or "", so a number of "  " passes, whereas
		// verifyMembers(String...) rejects whitespace.
		if (member == null || org.apache.commons.lang.StringUtils.isEmpty(member.getNumber())) {
			throw new NullPointerException("error shrek service parameter. member is null.");
		}
	}
}
