package kd.epm.eb.common.shrek.service.interfaces;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.domain.ShrekConfig;

import org.jetbrains.annotations.NotNull;

/**
 * Member create, update, drop and data-presence queries against a cube.
 */
public interface IShrekMember extends IShrekVerify {

    /**
     * 向shrek批量创建成员
     *
     *
     * @param conn
     * @param model
     * @param cubeNumber
     * @param dimensionNumber
     * @param members
     * @param shrekConfig
     */
    void createMember(OlapConnection conn, Model model, String cubeNumber, String dimensionNumber, Long viewId, List<Member> members,ShrekConfig shrekConfig);

    /**
     * shrek 叶子修改成夫节点，往Shrek维度/成员增量更新数据集
     *
     * <p>
     * 该方法用增量更新数据集
     * </p>
     *
     * @return
     */
    boolean updateMembers(OlapConnection conn, String cubeNumber, String dimensionNumber, List<Member> members,
                          ShrekConfig shrekConfig);

    /**
     * shrek 删除成员
     * @param conn
     * @param cubeNumber
     * @param dimensionNumber
     * @param members
     * @return
     */
    boolean dropMembers(OlapConnection conn, String cubeNumber, String dimensionNumber, Collection<String> members);

    /**
     * shrek 删除成员
     *
     * 合并节点处理：需满足删除的过滤条件，若上下级都在删除集则直接删除，若上级不在否则放置同步表中
     *
     * @param conn
     * @param modelCacheHelper
     * @param cubeNumber
     * @param dimensionNumber
     * @param viewId 方案ID 上下级是否存在判断用
     * @param modifyNumberMap 能触发Shrek更新的修改数据，number -> Member  包括修改了中文名的
     * @param deleteMembers 符合条件的删除数据
     * @return
     */
    boolean dropMembers(OlapConnection conn, IModelCacheHelper modelCacheHelper, String cubeNumber, String dimensionNumber, Long viewId,Map<String, Member> modifyNumberMap, Collection<String> deleteMembers);

    /**
     * 取shrek的所有成员
     * @param olapConnection
     * @param cubeNumber
     * @param dimensionNumber
     * @param leafOnly 只取叶子
     * @return
     */
    Set<String> getAllMembers(OlapConnection olapConnection, String cubeNumber, String dimensionNumber,boolean leafOnly);

    /**
     * shrek 判断成员是否存在原始数据，若参与聚合计算不能删除
     * @param conn
     * @param cubeNumber
     * @param memberNumbers
     * @return
     */
    boolean existData(OlapConnection conn, String cubeNumber, Set<String> memberNumbers);

    /**
     * shrek 判断成员是否存在原始数据，若参与聚合计算不能删除
     * @param model
     * @param dataSetList
     * @param dataSource
     * @param memberNumbers
     * @return
     */
    boolean existData(Model model, List<Dataset> dataSetList, String dataSource, Set<String> memberNumbers);

    /**
     * 获取有值的维值（任意有值就返回，返回所有有值的）
     * @param model
     * @param dataset
     * @param dimNumber
     * @param memNumbers
     * @return
     */
    Set<String> getExistDataMember(Model model, Dataset dataset, String dimNumber, Set<String> memNumbers);

    /**
     * 获取该数据集关联的有值的维值
     * @param model
     * @param dataset
     * @param dimension
     * @param members
     * @param isRelevantMember
     * @return
     */
    Set<String> getExistDataMemberByNotNull(Model model, Dataset dataset, String dimension, Set<String> members, boolean isRelevantMember);

    /**
     * 当前数据集维度维值是否存在数据，存在则筛除
     * 需判断shrek中非 维值0元素
     * 不关联的成员,所有数据集横跨范围,存在与shrest中相同的成员结果用union重复数据一致
     *
     * @param modelCacheHelper
     * @param dataSetList
     * @param dimension
     * @param members
     * @return Map<数据集编码, Set<维值编码>，是否关联>
     */
    Map<String, Set<String>> verifyMemberFactors(@NotNull IModelCacheHelper modelCacheHelper, @NotNull List<Dataset> dataSetList, @NotNull String dimension, Set<String> members,
                                                 boolean isRelevantMember, @NotNull ShrekConfig shrekConfig);

}
