/*
 * Default helpers that add dimensions to a cube and remove them, plus declarations for updating
 * model dimensions and analysis-view dimensions. createDimension first removes every dimension
 * number that the metadata service already lists for the cube. It then checks each remaining
 * dimension with existDimension and sends one create command for each dimension that is missing.
 * dropDimension sends drop commands only for dimensions that existDimension reports as present.
 * Both return true unless a check or a command throws.
 */
package kd.epm.eb.common.shrek.service.interfaces;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekServiceFactory;
import kd.epm.eb.common.utils.LogStats;

public interface IShrekDimension extends IShrekVerify {

    /**
     * create shrek Dimension
     * @param conn
     * @param cubeNumber
     * @param dimensions
     * @return
     */
    default boolean createDimension(OlapConnection conn, String cubeNumber, List<Dimension> dimensions) {
        // With only the connection passed, verifyElement reduces to the null check on the
        // connection. A null conn arrives as one null element and throws.
        verifyElement(conn);
        verifyCube(cubeNumber);
        verifyDimensions(dimensions);

        // The metadata service returns the names it already knows for the cube. Here they serve as
        // the set of dimension numbers that already exist.
        Set<String> dimNumbers = ShrekServiceFactory.SHREK_METADATA.getProperties(conn, cubeNumber, "", true);
        // The parameter is reassigned to a new filtered list, so the caller's list is left
        // unchanged. For example, if the cube lists {A, B} and [A, C] is passed, only C remains.
        dimensions = dimensions.stream().filter(d -> !dimNumbers.contains(d.getNumber())).collect(Collectors.toList());
        // When every dimension already exists, no command is sent.
        if (dimensions.isEmpty()) {
            return true;
        }

        MetadataCommandInfo meta = null;
        OlapCommand command = null;
        for (Dimension dimension : dimensions) {
            // Each remaining dimension costs one more metadata call before its create command is
            // sent.
            if (!existDimension(conn, cubeNumber, dimension.getNumber())) {

                meta = new MetadataCommandInfo();
                meta.setAction(CommandTypes.create);
                meta.setMetadataType(MetadataTypes.Dimension);
                meta.setName(dimension.getNumber());

                meta.setOwnerUniqueName(cubeNumber);
                // System dimensions other than InternalCompany use their own number as the default
                // member. Any other dimension, including a dimension with no matching enum, uses
                // its none-member number.
                SysDimensionEnum sysDimensionEnum = SysDimensionEnum.getEnumByNumber(dimension.getNumber());
                if (sysDimensionEnum == null || sysDimensionEnum == SysDimensionEnum.InternalCompany) {
                    meta.setDefaultMemberName(dimension.getNoneNumber());
                } else {
                    meta.setDefaultMemberName(dimension.getNumber());
                }
                command = new OlapCommand(conn, meta);
                command.executeNonQuery();
            }
        }
        return true;
    }

    /**
     * drop shrek Dimension
     *
     * @param conn
     * @param cubeNumber
     * @param dimensions
     * @return
     */
    default boolean dropDimension(OlapConnection conn, String cubeNumber, String... dimensions) {

        // The array form rejects a null array and any blank name. An empty array passes, and the
        // loop then sends nothing.
        verifyElement(conn);
        verifyCube(cubeNumber);
        verifyDimensions(dimensions);

        MetadataCommandInfo meta = null;
        OlapCommand command = null;

        for (String dimension : dimensions) {
            // A dimension that does not exist is skipped silently instead of raising an error.
            if (existDimension(conn, cubeNumber, dimension)) {

                meta = new MetadataCommandInfo();
                meta.setAction(CommandTypes.drop);
                meta.setMetadataType(MetadataTypes.Dimension);
                meta.setName(dimension.trim());

                meta.setOwnerUniqueName(cubeNumber);

                command = new OlapCommand(conn, meta);
                command.executeNonQuery();
            }
        }
        return true;
    }


    /**
     * check dimension exist
     * @param conn
     * @param cubeNumber
     * @param dimension
     * @return
     */
    default boolean existDimension(OlapConnection conn, String cubeNumber, String dimension) {

        // As with cube existence, a missing or non-"true" "exist" value counts as absent.
        return Boolean.parseBoolean(
                ShrekServiceFactory.SHREK_METADATA.getMetaData(conn, cubeNumber, dimension, false).get("exist"));
    }
    /**
     * 更新维度
     *
     * <p>
     * 该方法用更新dimension
     * </p>
     *
     * @param dataset
     * @param conn
     * @param cubeNumber
     * @param dimensionNumber 维度编码
     */
    void updateDimension(Model model, OlapConnection conn, String cubeNumber, String dimensionNumber,
                         IModelCacheHelper modelCacheHelper, Map<String, Member> memberMap,
                         Dataset dataset, ShrekConfig shrekConfig, LogStats allLog,boolean supportFirstLast);
    
    /**
     * 更新分析方案维度
     *
     * <p>
     * 该方法用更新dimension
     * </p>
     *
     * @param dataset
     * @param conn
     * @param cubeNumber
     * @param dimensionNumber 维度编码
     */
    void updateAnalyzeViewDimension(Model model, OlapConnection conn, Dataset dataset,String cubeNumber,
    		String dimensionNumber, Long viewid, IModelCacheHelper iModelCacheHelper, ShrekConfig shrekConfig
    		, LogStats logStats);
    
    
    /**
     * 根据分析方案编号 删除shrek维度
     *
     * <p>
     * 该方法用删除shrek
     * </p>
     *
     * @param conn
     * @param model
     * @param cubeNumber
     * @param dimensionNumber 维度编码
     * @param viewId 分析方案id
     */
    void dropAnalyzeDimension(OlapConnection conn,Model model,String cubeNumber, String dimensionNumber, Long viewId, IModelCacheHelper modelCacheHelper, ShrekConfig shrekConfig);
}
