/*
 * Creates, alters, drops and queries the members of one dimension of an OLAP cube through metadata
 * and distinct-select commands. Member writes go through execute, which builds a single metadata
 * command owned by "cube.dimension". Per the config, it fills that command with dynamic-calc items
 * from DYNAMIC_CALC or with plain stored items. Reads compare member numbers in lower case
 * (Locale.ROOT) with the cube's metadata. The data checks run a distinct select on the cube
 * measure, either on the caller's connection or on one opened and closed per dataset. Two
 * interface methods are not implemented and throw UnsupportedOperationException.
 */
package kd.epm.eb.common.shrek.service.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.DistinctSelectCommandInfo;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.dataSources.OlapDataReader;
import kd.bos.olap.metadata.MemberStorageTypes;
import kd.bos.olap.metadata.MetadataTypes;
import kd.bos.olap.metadata.StringMetadataBuilder;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.shrek.constant.ShrekConstant;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekCubeServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekServiceFactory;
import kd.epm.eb.common.shrek.service.interfaces.IShrekMember;
import kd.epm.eb.common.shrek.util.ShrekOlapUtils;

/**
 * Members of a cube dimension: created with the storage type of the config (dynamic-calc parents
 * get their children as factors), read back by lower-cased number, and checked for data.
 */
public class ShrekMember implements IShrekMember {

    @Override
    public void createMember(OlapConnection conn, Model model, String cubeNumber, String dimensionNumber, Long viewId,
                             List<Member> members, ShrekConfig shrekConfig) {
        verifyElement(conn, model, shrekConfig);
        verifyCube(cubeNumber);
        verifyDimensions(dimensionNumber);
        verifyMembers(members);
        // isAccount is true only for the Account dimension of a non-EB model. It only matters on
        // the dynamic-calc path, where it is handed to syncDynamicCalc.
        boolean isAccount = !model.isModelByEB() && SysDimensionEnum.Account.getNumber().equals(dimensionNumber);
        execute(conn, CommandTypes.create, cubeNumber, dimensionNumber, members, shrekConfig, isAccount);
    }

    /** Creates the members the cube lacks, then sets the storage type (and factors) of all of them. */
    @Override
    public boolean updateMembers(OlapConnection conn, String cubeNumber, String dimensionNumber, List<Member> members,
                                 ShrekConfig shrekConfig) {
        verifyElement(conn, shrekConfig);
        verifyCube(cubeNumber);
        verifyDimensions(dimensionNumber);
        verifyMembers(members);
        // Existing numbers come back lower-cased, so the filter lower-cases too; a cube holding
        // "acc01" makes member "ACC01" count as present.
        Set<String> exist = getAllMembers(conn, cubeNumber, dimensionNumber, false);
        List<Member> missing = members.stream()
                .filter(m -> !exist.contains(m.getNumber().toLowerCase(Locale.ROOT))).collect(Collectors.toList());
        if (!missing.isEmpty()) {
            // Here isAccount is always false, even for the Account dimension.
            execute(conn, CommandTypes.create, cubeNumber, dimensionNumber, missing, shrekConfig, false);
        }
        // The alter covers the whole list after the create, so new and existing members alike get
        // the storage type and factors of the config.
        execute(conn, CommandTypes.alter, cubeNumber, dimensionNumber, members, shrekConfig, false);
        // The result is true whenever the method returns.
        return true;
    }

    private void execute(OlapConnection conn, CommandTypes action, String cubeNumber, String dimensionNumber,
                         List<Member> members, ShrekConfig config, boolean isAccount) {
        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(action);
        meta.setMetadataType(MetadataTypes.Member);
        // For example, cube "C1" and dimension "Account" give the owner "C1.Account".
        meta.setOwnerUniqueName(cubeNumber + "." + dimensionNumber);
        for (Member member : members) {
            // Any default other than DynamicCalc, null included, takes the stored branch, which
            // adds one Stored item per member named by its number.
            if (MemberStorageTypes.DynamicCalc.equals(config.getDefaultStorageType())) {
                ShrekServiceFactory.DYNAMIC_CALC.syncDynamicCalc(member, isAccount, meta.getItems());
            } else {
                MemberMetadataItem item = new MemberMetadataItem(member.getNumber());
                item.setStorageType(MemberStorageTypes.Stored);
                meta.getItems().add(item);
            }
        }
        // All members go to the server in one command.
        new OlapCommand(conn, meta).executeNonQuery();
    }

    @Override
    public boolean dropMembers(OlapConnection conn, String cubeNumber, String dimensionNumber, Collection<String> members) {
        verify(conn);
        verifyCube(cubeNumber);
        verifyDimensions(dimensionNumber);
        verifyMemberList(members);
        // An empty collection returns true without sending a command.
        if (members.isEmpty()) {
            return true;
        }
        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.drop);
        meta.setMetadataType(MetadataTypes.Member);
        meta.setOwnerUniqueName(cubeNumber + "." + dimensionNumber);
        for (String member : members) {
            // Drop items carry only the member number.
            meta.getItems().add(new MemberMetadataItem(member));
        }
        new OlapCommand(conn, meta).executeNonQuery();
        return true;
    }

    /** Not used in this library: the merge handling it names needs a sync table that is not here. */
    @Override
    public boolean dropMembers(OlapConnection conn, IModelCacheHelper modelCacheHelper, String cubeNumber,
                               String dimensionNumber, Long viewId, Map<String, Member> modifyNumberMap,
                               Collection<String> deleteMembers) {
        // Every call throws.
        throw new UnsupportedOperationException("dropMembers with merge handling");
    }

    /** The lower-cased numbers of the dimension's members; leafOnly keeps those without factors. */
    @Override
    public Set<String> getAllMembers(OlapConnection conn, String cubeNumber, String dimensionNumber, boolean leafOnly) {
        // The "result" entry of the dimension's metadata is read as a list of item maps with
        // "name" and "factors".
        Map<String, String> meta = ShrekServiceFactory.SHREK_METADATA.getMetaData(conn, cubeNumber, dimensionNumber, true);
        Set<String> numbers = new HashSet<>();
        for (Map<String, Object> item : ShrekServiceFactory.SHREK_METADATA.items(meta.get("result"))) {
            Collection<?> factors = (Collection<?>) item.get("factors");
            // With leafOnly, an item counts only when its factors are missing or empty; without
            // it, every name counts.
            if (!leafOnly || factors == null || factors.isEmpty()) {
                numbers.add(((String) item.get("name")).toLowerCase(Locale.ROOT));
            }
        }
        return numbers;
    }

    /** Whether any of the members holds a stored value in any dimension of the connection's cube. */
    @Override
    public boolean existData(OlapConnection conn, String cubeNumber, Set<String> memberNumbers) {
        // Each dimension of the cube is checked in turn. Only the given numbers that are members
        // of that dimension are queried against it; for example, "X" found only in Entity is
        // queried only on Entity. The first dimension holding a stored value returns true.
        for (String dimension : ShrekServiceFactory.SHREK_METADATA.getProperties(conn, cubeNumber, "", true)) {
            Set<String> inDimension = getAllMembers(conn, cubeNumber, dimension, false);
            Set<String> members = memberNumbers.stream()
                    .filter(m -> inDimension.contains(m.toLowerCase(Locale.ROOT))).collect(Collectors.toSet());
            // storedOnly is true here, so values computed for dynamic-calc parents do not count.
            if (!members.isEmpty() && !membersWithData(conn, dimension, members, true, false).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Whether any of the members holds a stored value in the cube of any of the datasets. */
    @Override
    public boolean existData(Model model, List<Dataset> dataSetList, String dimension, Set<String> memberNumbers) {
        // The loop stops at the first dataset with data; a dataset without a cube yields an empty
        // set and is passed over.
        for (Dataset dataset : dataSetList) {
            if (!membersWithData(model, dataset, dimension, memberNumbers, true, false).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<String> getExistDataMember(Model model, Dataset dataset, String dimNumber, Set<String> memNumbers) {
        // storedOnly is false, so dynamic-calc results count as data too.
        return membersWithData(model, dataset, dimNumber, memNumbers, false, false);
    }

    /** As getExistDataMember; with ignoreZero a member holding only zeros counts as holding nothing. */
    @Override
    public Set<String> getExistDataMemberByNotNull(Model model, Dataset dataset, String dimension, Set<String> members,
                                                   boolean ignoreZero) {
        return membersWithData(model, dataset, dimension, members, false, ignoreZero);
    }

    /** Not used in this library. */
    @Override
    public Map<String, Set<String>> verifyMemberFactors(IModelCacheHelper modelCacheHelper, List<Dataset> dataSetList,
                                                        String dimension, Set<String> members, boolean isRelevantMember,
                                                        ShrekConfig shrekConfig) {
        // Every call throws.
        throw new UnsupportedOperationException("verifyMemberFactors");
    }

    private Set<String> membersWithData(Model model, Dataset dataset, String dimension, Set<String> members,
                                        boolean storedOnly, boolean ignoreZero) {
        // Null or empty members, or a dataset without a cube, give a new empty set without opening
        // a connection.
        if (members == null || members.isEmpty() || !ShrekCubeServiceHelper.existCube(model, dataset)) {
            return new HashSet<>();
        }
        OlapConnection conn = null;
        try {
            conn = ShrekCubeServiceHelper.getConnection(model, dataset);
            conn.Open();
            return membersWithData(conn, dimension, members, storedOnly, ignoreZero);
        } finally {
            ShrekOlapUtils.close(conn);
        }
    }

    /** The members of the dimension, among the given ones, that hold a value anywhere in the cube. */
    private Set<String> membersWithData(OlapConnection conn, String dimension, Collection<String> members,
                                        boolean storedOnly, boolean ignoreZero) {
        // The select fetches the distinct members of the single dimension, filtered to the given
        // ones. Cells without a value are always excluded. ignoreZero also excludes cells holding
        // only the default, such as zero, and storedOnly excludes dynamic-calc results.
        DistinctSelectCommandInfo command = new DistinctSelectCommandInfo();
        command.addDims(new String[]{dimension});
        command.addFilter(dimension, members.toArray(new String[0]));
        command.addMeasures(new String[]{ShrekConstant.SHREK_CUBE_MEASURE});
        command.setExcludeNull(true);
        command.setExcludeNullOrDefault(ignoreZero);
        command.setExcludeDynamicCalcResult(storedOnly);
        Set<String> result = new HashSet<>();
        OlapDataReader reader = null;
        try {
            reader = new OlapCommand(conn, command).executeReader(StringMetadataBuilder.INSTANCE);
            while (reader.next()) {
                Object[] values = new Object[reader.getFieldCount()];
                reader.getValues(values);
                // The first field is the member of the one selected dimension, read as text, so
                // results come back in the cube's spelling rather than the caller's.
                result.add((String) values[0]);
            }
        } finally {
            // The reader is closed even when reading fails; the connection stays open for the
            // caller to close.
            ShrekOlapUtils.close(reader);
        }
        return result;
    }
}
