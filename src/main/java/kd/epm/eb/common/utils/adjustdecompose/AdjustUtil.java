/*
 * Builds the keys and query filters used to find budget adjustment records, and checks numeric
 * input and decomposition schemes. A dimension combination is a map from dimension number to
 * member number. It is sorted, stripped of user-defined "none" members, and reduced to a Map hash
 * code plus an MD5 of its JSON, which filters on the hashcode and md5 fields. Most lookups first
 * get the dataset from the Account member through the model cache, because that dataset decides
 * which dimensions count. Scheme checks and status updates match single-member dimensions by id
 * and multi-member dimensions by whole member subtrees.
 */
package kd.epm.eb.common.utils.adjustdecompose;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.AadType;
import kd.epm.eb.common.enums.StateEnum;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.IDUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.validator.routines.BigDecimalValidator;

public class AdjustUtil {

    /**
     * Entity of adjustment records. Every filter here on hashcode, md5, state, model, dataset or
     * bizmodel runs against it.
     */
    public static final String BASE_ID = "eb_decomposeadjust";
    /**
     * Sub-entry entity of the adjustment records; its name is joined with "type" to filter records
     * by AadType.
     */
    public static final String BASE_SUB_ID = "eb_decomposeadjustsub";

    /**
     * Entity of decomposition schemes, read by checkDecomposeStatus and updateRecordStatus.
     */
    private static final String DECOMPOSE_ID = "eb_decompose_scheme";

    private static final String STATE = "state";
    private static final String MODEL = "model";
    private static final String ALGORITHM = "MD5";
    private static final String FIELD_HASHCODE = "hashcode";
    private static final String FIELD_MD5 = "md5";
    /**
     * Upper bound for the integer part in isNumber; it starts at zero and is set to 10^17 on the
     * first call that gets that far.
     */
    private static Double MAX_LIMIT = 0d;
    //6位小数
    public static int DECIMAL_LEN = 6;


    /**
     * Scheme dimensions stored as one member id each and matched by plain equality; their
     * lowercased numbers are the field names.
     */
    private static final List<String> DECOMPOSE_SCHEME_LEAF_DIMS = new ArrayList<String>() {{
        add(SysDimensionEnum.DataType.getNumber());
        add(SysDimensionEnum.Version.getNumber());
        add(SysDimensionEnum.Currency.getNumber());
    }};

    /**
     * Scheme dimensions stored as comma-separated member ids; a value matches when it lies in the
     * subtree of any listed member.
     */
    private static final List<String> DECOMPOSE_SCHEME_NOTLEAF_DIMS = new ArrayList<String>() {{
        add(SysDimensionEnum.AuditTrail.getNumber());
        add(SysDimensionEnum.BudgetPeriod.getNumber());
    }};

    /**
     * map 排序
     *
     * @param map
     * @return
     */
    public static Map<String, String> mapSort(Map<String, String> map) {
        // A LinkedHashMap keeps insertion order, so filling it in key order makes both iteration
        // and JSON output sorted; null or empty input gives an empty map.
        Map<String, String> resultMap = new LinkedHashMap<>(16);

        if (map == null || map.size() == 0) {
            return resultMap;
        }
        List<String> keys = map.entrySet().stream().map(e -> e.getKey()).collect(Collectors.toList());
        // Natural String order, so {"b":"1","a":"2"} becomes {"a":"2","b":"1"}; the same keys
        // always give the same JSON text for md5.
        keys.sort(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        for (String key : keys) {
            resultMap.put(key, map.get(key));
        }

        return resultMap;
    }

    /**
     * map to json
     *
     * @param map
     * @return
     */
    public static String toJsonString(Map<String, String> map) {
        // Sorting before serializing makes two maps with equal entries give the same string
        // whatever their original order.
        Map<String, String> resultMap = mapSort(map);
        return JSON.toJSONString(resultMap);
    }

    /**
     * 比较两个json字符串是否相等, 不考虑属性的顺序
     *
     * @param jsonStr1
     * @param josnStr2
     * @return
     */
    public static boolean isEqualJsonStr(String jsonStr1, String josnStr2) {

        // Fast path: identical text, or two nulls, counts as equal without parsing.
        if (StringUtils.equals(jsonStr1, josnStr2)) {
            return true;
        }

        HashMap<String, String> map1 = JSON.parseObject(jsonStr1, HashMap.class);
        HashMap<String, String> map2 = JSON.parseObject(josnStr2, HashMap.class);
        // Equal sizes plus every key of the first having an equal value in the second means the
        // two maps hold the same entries.
        if (map1.size() != map2.size()) {
            return false;
        }

        for (Map.Entry<String, String> entry1 : map1.entrySet()) {
            String key = entry1.getKey();
            String value = entry1.getValue();

            if (!map2.containsKey(key) || !StringUtils.equals(value, map2.get(key))) {
                return false;
            }
        }
        return true;
    }


    public static QFilter getStateFilter(StateEnum stateEnum) {
        return new QFilter(STATE, QCP.equals, stateEnum.getCode());
    }

    /**
     * load 过滤条件
     *
     * @param modelId
     * @param map
     * @return
     */
    public static QFilter[] getFilters(Long modelId, Map<String, String> map) {


        // The dataset comes from the map's Account member, and it decides which user-defined
        // dimensions are dropped before hashing.
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        Long datasetId = loadDatasetIdByAccount(map, modelCacheHelper);

        QFilter qFilter = getStateFilter(StateEnum.USING);
        qFilter.and(new QFilter(MODEL, QCP.equals, modelId));

        // Both filters are built from the map after its "none" members are removed, so stored
        // records must have been keyed the same way. Hash codes can collide, so the md5 filter is
        // what pins the exact combination.
        qFilter.and(getHashcodeFilter(map, modelCacheHelper, datasetId));
        qFilter.and(getDimensJsonFilter(map, modelCacheHelper, datasetId));

        return qFilter.toArray();
    }

    public static QFilter[] getFilters(Long modelId, List<Map<String, String>> list) {

        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);

        // The dataset of the first map is used for every map in the list, so an empty list throws
        // and all maps should share one Account dataset.
        Long datasetId = loadDatasetIdByAccount(list.get(0), modelCacheHelper);

        QFilter qFilter = getStateFilter(StateEnum.USING);
        qFilter.and(new QFilter(MODEL, QCP.equals, modelId));

        qFilter.and(getHashcodesFilter(list, modelCacheHelper, datasetId));
        qFilter.and(getDimensJsonsFilter(list, modelCacheHelper, datasetId));

        return qFilter.toArray();
    }

    public static QFilter getHashcodeFilter(Map<String, String> map, IModelCacheHelper modelCacheHelper, Long datasetId) {
        return getHashcodesFilter(Collections.singletonList(map), modelCacheHelper, datasetId);
    }

    public static QFilter getDimensJsonFilter(Map<String, String> map, IModelCacheHelper modelCacheHelper, Long datasetId) {
        return getDimensJsonsFilter(Collections.singletonList(map), modelCacheHelper, datasetId);
    }

    public static QFilter getHashcodesFilter(List<Map<String, String>> mapList, IModelCacheHelper modelCacheHelper, Long datasetId) {
        // Map.hashCode is the sum of its entry hashes, so the key order of each map does not
        // change the value compared with the hashcode field.
        List<Integer> hashcodes = mapList.stream().map(forMap -> {
            return removeUserdefinedNoneDimens(forMap, modelCacheHelper, datasetId).hashCode();
        }).collect(Collectors.toList());

        return new QFilter(FIELD_HASHCODE, "in", hashcodes);
    }

    public static QFilter getDimensJsonsFilter(List<Map<String, String>> mapList, IModelCacheHelper modelCacheHelper, Long datasetId) {
        // Each map is sorted, cleared of "none" members, serialized and hashed, giving the md5
        // value stored for that combination.
        List<String> dimens = mapList.stream().map(forMap -> md5(toNoHaveNoneJsonString(forMap, modelCacheHelper, datasetId))).collect(Collectors.toList());
        return new QFilter(FIELD_MD5, "in", dimens);
    }

    /**
     * json 字符串转成成有序的map
     *
     * @param jsonString
     * @return
     */
    public static Map<String, String> parseMap(String jsonString) {
        // JSON.parse must yield a JSON object here; the result is re-inserted in key order.
        return mapSort((Map<String, String>) JSON.parse(jsonString));
    }

    /**
     * 字符串md5加密
     *
     * @param str
     */
    public static String md5(String str) {
        // Null or empty input gives null instead of the digest.
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance(AdjustUtil.ALGORITHM);
            md5.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md5.digest();
            StringBuilder sbr = new StringBuilder();
            for (byte bytef : digest) {
                // Each digest byte becomes two lowercase hex digits; %x adds 256 to a negative
                // byte, so -1 prints as "ff" and the result is 32 characters long.
                sbr.append(String.format("%02x", bytef));
            }
            return sbr.toString();
        } catch (NoSuchAlgorithmException e) {
            // MessageDigest must support MD5 on every Java platform, so this wrap into a system
            // error is not expected to run.
            throw new KDException(BosErrorCode.systemError, "AdjustUtil.md5", e);
        }
    }

    /**
     * 判断记录是否存在
     *
     * @param modelId
     * @param modelCacheHelper
     * @param dimenMap
     * @return
     */
    public static boolean isExist(Long modelId, IModelCacheHelper modelCacheHelper, Map<String, String> dimenMap,
                                  AadType aadType) {
        // Checks a single combination: the map is both the source of the dataset and the only
        // entry to match.
        return isExist(modelId, modelCacheHelper, dimenMap, Collections.singletonList(dimenMap), aadType);
    }

    public static boolean isExist(Long modelId, IModelCacheHelper modelCacheHelper, Map<String, String> dimenData, List<Map<String, String>> dimenMapList, AadType aadType) {

        // The dataset comes from dimenData alone, even when dimenMapList holds other combinations
        // such as its parents.
        Long datasetId = loadDatasetIdByAccount(dimenData, modelCacheHelper);

        QFilter qFilter = new QFilter("model", QCP.equals, modelId);
        qFilter.and(getHashcodesFilter(dimenMapList, modelCacheHelper, datasetId));
        qFilter.and(getStateFilter(StateEnum.USING));
        // A null type leaves out the sub-entry filter, so records of every type match.
        if (aadType != null) {
            qFilter.and(new QFilter(String.join(".",
                    AdjustUtil.BASE_SUB_ID, "type"), QCP.equals, aadType.getNumber()));
        }

        qFilter.and(getDimensJsonsFilter(dimenMapList, modelCacheHelper, datasetId));

        return QueryServiceHelper.exists(BASE_ID, qFilter.toArray());
    }

    public static Long loadDatasetIdByAccount(Map<String, String> dimenData, IModelCacheHelper modelCacheHelper) {
        // Returns 0 when the map has no Account entry, the entry is blank, or the member is not in
        // the model cache.
        Long datasetId = 0L;
        String accountMember = dimenData.get(SysDimensionEnum.Account.getNumber());
        if (StringUtils.isBlank(accountMember)) {
            return datasetId;
        }
        Member member = modelCacheHelper.getMember(SysDimensionEnum.Account.getNumber(), accountMember);
        if (member == null) {
            return datasetId;
        }
        return member.getDatasetId();
    }

    /**
     * 获取指定hashcode值
     *
     * @return
     */
    public static List<Integer> loadHashcodeList(Long modelId, Long bizModelId, Long datasetId, AadType aadType) {
        // Only USING records of the model are read. Dataset, business model and type narrow the
        // result only when they are given, and null or non-set ids add no filter.
        QFilter qfilter = new QFilter("model", QCP.equals, modelId);
        qfilter.and(AdjustUtil.getStateFilter(StateEnum.USING));
        if (IDUtils.isNotNull(datasetId)) {
            qfilter.and(new QFilter("dataset", QCP.equals, datasetId));
        }
        if (IDUtils.isNotNull(bizModelId)) {
            qfilter.and(new QFilter("bizmodel", QCP.equals, bizModelId));
        }
        if (aadType != null) {
            qfilter.and(new QFilter(String.join(".",
                    AdjustUtil.BASE_SUB_ID, "type"), QCP.equals, aadType.getNumber()));
        }

        DynamicObject[] hashcodes = BusinessDataServiceHelper.load(AdjustUtil.BASE_ID,
                AdjustUtil.FIELD_HASHCODE, qfilter.toArray());
        if (hashcodes == null || hashcodes.length == 0) {
            return new ArrayList<>();
        }

        List<Integer> hashcode = Arrays.stream(hashcodes).map(
                dynamicObject -> dynamicObject.getInt(AdjustUtil.FIELD_HASHCODE)).collect(Collectors.toList());

        // The HashSet removes duplicate hash codes from records sharing a key, so the order of the
        // list is not kept.
        return new ArrayList<>(new HashSet<>(hashcode));
    }

    public static boolean isNumber(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        // Every comma-separated group must be non-blank, so "1,,2" and ",5" fail. String.split
        // drops trailing empty parts, so "12," passes as "12".
        String[] split1 = str.split(",");
        if (split1.length == 0) {
            return false;
        }
        for (String s : split1) {
            if (s == null || s.trim().length() == 0) {
                return false;
            }
        }
        str = str.replace(",", "");

        int splitSize = 2;      //两段
        int intAccuracy = 23;  //23位数
        int decimalAccuracy = 6; //6位小数

        // The validator rejects text that is not a decimal number before the length checks run.
        boolean valid = BigDecimalValidator.getInstance().isValid(str);
        if (!valid) {
            return false;
        }
        //超过限制范围
        String[] split = str.split("\\.");  //分隔为前后段
        // With a point, "1234.5" splits into "1234" and "5": at most 23 characters before it and 6
        // after. Without one, the whole string must be 23 characters or fewer.
        if (split.length == splitSize) {
            boolean intFlag = split[0].length() > intAccuracy;
            boolean floatFlag = split[1].length() > decimalAccuracy;
            if (intFlag || floatFlag) {
                return false;
            }
        } else {
            boolean intFlag = str.length() > intAccuracy;
            if (intFlag) {
                return false;
            }
        }


        // These patterns accept only an optional sign followed by digits, optionally with a point
        // and more digits, so exponent forms such as "1e5" fail even if the validator accepted
        // them.
        Pattern patternInter = Pattern.compile("^[-\\+]?[\\d]*$");
        Pattern patternDecimal = Pattern.compile("^[-\\+]?(\\d+\\.\\d+)");
        //符合数字即true
        valid = patternDecimal.matcher(str).matches() ||
                patternInter.matcher(str).matches();
        if (!valid) {
            return false;
        }

        // split[0] is the integer part, or the whole string when there is no point. "1,234.5"
        // checks 1234 < 10^17 and returns true; any negative integer part passes this bound.
        BigDecimal bigDecimal = new BigDecimal(split[0]);
        if (AdjustUtil.MAX_LIMIT <= 0) {
            AdjustUtil.MAX_LIMIT = Math.pow(10, 17);
        }
        valid = bigDecimal.doubleValue() < AdjustUtil.MAX_LIMIT;

        return valid;
    }

    /**
     * 批量调整时，上卸分录只保留二层和明细维即可 （二层或明细）
     *
     * @param modelId
     * @param dimenMap
     * @return
     */
    public static Map<String, String> loadUpperDimen(Long modelId, Map<String, String> dimenMap) {
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);

        Map<String, String> resultMap = new HashMap<>(16);
        Iterator<Map.Entry<String, String>> iterator = dimenMap.entrySet().iterator();
        // Level 2 is the deepest level kept; members at level 1 or 2 are used as they are.
        int IN_ACCOUNT_LEVEL__LIMIT = 2;

        //递归查找所有父结点
        Queue<Member> queue = new LinkedList<>();
        while (iterator.hasNext()) {
            queue.clear();
            Map.Entry<String, String> next = iterator.next();
            String dimenNumber = next.getKey();
            String memberNumber = next.getValue();

            // The queue never holds more than one member at a time, so the loop walks one parent
            // chain upwards.
            Member member = modelCacheHelper.getMember(dimenNumber, memberNumber);
            queue.offer(member);
            while (!queue.isEmpty()) {

                Member poll = queue.poll();

                // A level-4 member goes to its level-3 parent, then to the level-2 one, whose
                // number is used. If a lookup returns null, the loop ends and the map's own member
                // number is kept.
                if (poll != null && poll.getLevel() <= IN_ACCOUNT_LEVEL__LIMIT) {
                    memberNumber = poll.getNumber();
                } else if (poll != null && poll.getLevel() > IN_ACCOUNT_LEVEL__LIMIT) {
                    Long parentId = poll.getParentId();

                    Member helperMember = modelCacheHelper.getMember(dimenNumber, parentId);
                    queue.offer(helperMember);
                }
            }

            resultMap.put(dimenNumber, memberNumber);
        }

        // The result is sorted, so equal combinations give the same JSON and md5 in
        // loadUpperDimenMd5LockKey.
        return mapSort(resultMap);
    }

    /**
     * 循环查找二层所有父结点，（加锁）
     *
     * @param modelId
     * @param dimenMap
     * @return
     */
    public static String loadUpperDimenMd5LockKey(Long modelId, Map<String, String> dimenMap) {
        // Combinations that share the same level-2-or-higher ancestors in every dimension give the
        // same key, formatted as "modelId:md5".
        Map<String, String> stringStringMap = loadUpperDimen(modelId, dimenMap);
        String jsonString = toJsonString(stringStringMap);
        return String.join(":", modelId.toString(), md5(jsonString));
    }

    /**
     * 校验维度数据是否已分解
     *
     * @param dimensionData
     * @param modelId
     * @param datasetId
     * @return
     */
    public static boolean checkDecomposeStatus(Map<String, String> dimensionData, Long modelId, Long datasetId) {

        String status = "2"; //已分解

        IModelCacheHelper iModelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        // The scheme must belong to the business model of the given dataset.
        Long bizModelId = iModelCacheHelper.getBusModelByDataSet(datasetId);

        QFilter qFilter = new QFilter("model", QCP.equals, modelId);
        qFilter.and(new QFilter("bizmodel", QCP.equals, bizModelId));
        qFilter.and(new QFilter("status", QCP.equals, status));

        Member currentMember;
        // Each leaf dimension that has a value adds an exact id filter; blank or absent dimensions
        // add no constraint.
        for (String key : DECOMPOSE_SCHEME_LEAF_DIMS) {
            String memberNumber = dimensionData.get(key);
            if (StringUtils.isBlank(memberNumber)) {
                continue;
            }
            currentMember = iModelCacheHelper.getMember(key, memberNumber);
            qFilter.and(new QFilter(key.toLowerCase(Locale.ENGLISH), QCP.equals, currentMember.getId()));
        }

        List<String> notLeafFields = DECOMPOSE_SCHEME_NOTLEAF_DIMS.stream()
                .map(key -> key.toLowerCase(Locale.ENGLISH)).collect(Collectors.toList());

        // Only the multi-member fields are read, since the leaf dimensions are already checked by
        // the filter.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(DECOMPOSE_ID, String.join(",",
                notLeafFields), qFilter.toArray());

        // No scheme matches the model, business model, status and leaf dimensions.
        if (dynamicObjects == null || dynamicObjects.size() == 0) {
            //分解方案不存在
            return false;
        }
        for (int i = 0; i < dynamicObjects.size(); i++) {

            DynamicObject dynamicObject = dynamicObjects.get(i);

            // The row matches only if count reaches the number of multi-member dimensions. A
            // missing page member or a blank scheme field skips the increment, so that row can
            // never match.
            int count = 0;
            for (String key : DECOMPOSE_SCHEME_NOTLEAF_DIMS) {

                String memberNumber = dimensionData.get(key);
                Member pageMember = iModelCacheHelper.getMember(key, memberNumber);
                if (pageMember == null) {
                    continue;
                }

                List<Long> ids = new ArrayList<>();
                String multiMemberIds = dynamicObject.getString(key.toLowerCase(Locale.ENGLISH));
                if (StringUtils.isBlank(multiMemberIds)) {
                    continue;
                }
                String[] split = multiMemberIds.split(",");

                for (String memberIdStr : split) {
                    if (StringUtils.isBlank(memberIdStr)) {
                        continue;
                    }
                    Long memberId = Long.parseLong(memberIdStr);
                    Member member = iModelCacheHelper.getMember(key, memberId);
                    // Each listed member adds itself and all its descendants, so a scheme naming a
                    // parent covers every member below it.
                    ids.addAll(loadAllChildMemberIds(member));
                }

                // An empty id set or a page member outside it ends this row; the next row is
                // tried.
                if (CollectionUtils.isEmpty(ids)) {
                    break;
                }

                if (ids.contains(pageMember.getId())) {
                    count++;
                    continue;
                } else {
                    break;
                }
            }
            // One row with every multi-member dimension covered is enough to return true.
            if (count == DECOMPOSE_SCHEME_NOTLEAF_DIMS.size()) {
                return true;
            }
        }


        return false;
    }

    /**
     * Breadth-first walk that collects the member's id and the ids of all its descendants; a null
     * member gives an empty list, and the Set removes repeated ids.
     */
    private static List<Long> loadAllChildMemberIds(Member member) {
        Set<Long> set = Sets.newHashSetWithExpectedSize(16);
        Queue<Member> queue = new LinkedList<>();
        queue.add(member);
        while (!queue.isEmpty()) {
            Member poll = queue.poll();
            if (poll == null) {
                continue;
            }
            set.add(poll.getId());
            queue.addAll(poll.getChildren());
        }
        return new ArrayList<>(set);
    }

    /**
     * 依据科目编码得到对应的datasetId
     */
    public static Long getDatasetId(Long modelId, String memberNumber) {
        // Returns 0 when the account number is not in the cache.
        Long datasetId = 0L;
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);
        Member member = modelCacheHelper.getMember(SysDimensionEnum.Account.getNumber(), memberNumber);
        if (member == null) {
            return datasetId;
        }
        datasetId = member.getDatasetId();
        // When the cached member has no dataset, the account member's own record is loaded and its
        // dataset id read from it.
        if (IDUtils.isNull(datasetId)) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(member.getId(),
                    SysDimensionEnum.Account.getMemberTreemodel(), "dataset");
            if (dynamicObject != null) {
                datasetId = dynamicObject.getLong("dataset.id");
            }
        }
        return datasetId;
    }

    /**
     * 校验父组合记录是否存在
     *
     * @return
     */
    public static boolean checkParentRecord(Map<String, String> dimenData, IModelCacheHelper modelCacheHelper, Long modelId, boolean isSelf) {

        // The returned list is a fresh ArrayList, so appending the combination itself is allowed
        // when isSelf is true.
        List<Map<String, String>> mapList = loadAllParentDimens(dimenData, modelCacheHelper);
        if (isSelf) {
            mapList.add(dimenData);
        }
        if (CollectionUtils.isEmpty(mapList)) {
            return false;
        }
        // The hash codes are not passed on; they only confirm that at least one non-empty
        // combination exists before querying.
        List<Integer> list = mapList.stream().filter(map -> map != null && map.size() > 0).
                map(map -> map.hashCode()).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        // The dataset comes from dimenData and applies to every parent combination.
        boolean exist = isExist(modelId, modelCacheHelper, dimenData, mapList, AadType.ADJUST); //只调整记录
        return exist;
    }

    /**
     * 加载所有父组合维度map
     *
     * @param dimenData
     * @param modelCacheHelper
     * @return
     */
    private static List<Map<String, String>> loadAllParentDimens(Map<String, String> dimenData, IModelCacheHelper modelCacheHelper) {

        // One list of candidate members per dimension; their cartesian product gives every parent
        // combination.
        List<List<Member>> detailMemberList = new ArrayList<>(30);
        Queue<Long> parentIdQueue = new LinkedList<>();
        Iterator<Map.Entry<String, String>> iterator = dimenData.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String memberNumber = next.getValue();

            Member member = modelCacheHelper.getMember(key, memberNumber);
            // Dimensions whose member is not in the cache are left out of every combination, so
            // these combinations have fewer keys than dimenData.
            if (member == null) {
                continue;
            }
            List<Member> tmpList = new ArrayList<>(10);


            // AuditTrail takes no part in the parent walk: it keeps only its own member.
            if (SysDimensionEnum.AuditTrail.getNumber().equals(key)) {
                tmpList.add(member);
                detailMemberList.add(tmpList);
                continue;
            }
            //单选维
            parentIdQueue.clear();
            // The walk starts with the member itself, so each list holds the member and its
            // ancestors up to, but not including, the level-1 root.
            parentIdQueue.offer(member.getId());

            while (!parentIdQueue.isEmpty()) {

                Long poll = parentIdQueue.poll();
                if (IDUtils.isNull(poll)) {
                    continue;
                }
                Member parentMember = modelCacheHelper.getMember(key, poll);
                // If the member itself is at level 1, its list stays empty, which makes the
                // cartesian product, and so the result, empty.
                if (parentMember == null || parentMember.getLevel() == 1) { //过滤根成员
                    continue;
                }
                tmpList.add(parentMember);
                Long memberParentId = parentMember.getParentId();
                if (IDUtils.isNull(memberParentId)) {
                    continue;
                }
                parentIdQueue.offer(memberParentId);

            }
            detailMemberList.add(tmpList);
        }

        // Example: an entity at level 3 gives [self, level-2 parent] and an account at level 2
        // gives [self]; the product has two combinations.
        List<List<Member>> lists = Lists.cartesianProduct(detailMemberList);

        List<Map<String, String>> list = new ArrayList<>(30);
        for (List<Member> members : lists) {

            Map<String, String> collect = new HashMap<>(members.size() * 2);
            members.forEach(member -> {
                String s = collect.put(member.getDimension().getNumber(), member.getNumber());

            });
            // Drops the combination equal to the input, so the two-combination example returns
            // only the one with the entity's parent. This happens only when no dimension was
            // skipped.
            if (collect.equals(dimenData)) {
                //相同,则过滤掉
                continue;
            }
            list.add(collect);

        }

        return list;
    }

    /**
     * 更新方案状态
     *
     * @param state
     */
    public static int updateRecordStatus(Long id, StateEnum state) {

        // The scheme's model and every scheme dimension field are read so that matching adjustment
        // records can be found.
        List<String> fields = new ArrayList<>();
        fields.add(MODEL);
        fields.addAll(AdjustUtil.DECOMPOSE_SCHEME_LEAF_DIMS);
        fields.addAll(AdjustUtil.DECOMPOSE_SCHEME_NOTLEAF_DIMS);

        List<String> notLeafFields = fields.stream()
                .map(key -> key.toLowerCase(Locale.ENGLISH)).collect(Collectors.toList());

        QFilter qFilter = new QFilter("id", QCP.equals, id);

        DynamicObject dynamicObject = QueryServiceHelper.queryOne(DECOMPOSE_ID, String.join(",",
                notLeafFields), qFilter.toArray());

        if (dynamicObject == null) {
            return 0;
        }

        Long modelId = dynamicObject.getLong(MODEL);
        if (IDUtils.isNull(modelId)) {
            return 0;
        }
        IModelCacheHelper modelCacheHelper = ModelCacheContext.getOrCreate(modelId);

        // Builds the filter on adjustment records from the scheme's member ids, which must not be
        // null for the multi-member fields.
        qFilter = getQfilter(dynamicObject, modelId, modelCacheHelper);

        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(BASE_ID, String.join(",", "id", STATE), qFilter.toArray());
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return 0;
        }

        // Every matching record gets the new state in memory; the save below writes them.
        Arrays.stream(dynamicObjects).forEach(dynamic -> dynamic.set(STATE, state.getCode()));

        Object[] save = SaveServiceHelper.save(dynamicObjects);
        ArrayUtils.removeAll(dynamicObjects);

        if (save == null) {
            return 0;

        }
        // The count is the number of saved objects, or 0 when the scheme, its model or any
        // matching record is missing.
        return save.length;
    }

    private static QFilter getQfilter(DynamicObject dynamicObject, Long modelId, IModelCacheHelper modelCacheHelper) {

        QFilter qFilter = new QFilter(MODEL, QCP.equals, modelId);
        // Single-member fields must equal the scheme's stored member id.
        for (String fieldName : AdjustUtil.DECOMPOSE_SCHEME_LEAF_DIMS) { //单成员
            String lowerCase = fieldName.toLowerCase(Locale.ENGLISH);
            qFilter.and(new QFilter(lowerCase, QCP.equals, dynamicObject.getLong(lowerCase)));
        }
        for (String fieldName : AdjustUtil.DECOMPOSE_SCHEME_NOTLEAF_DIMS) {//多成员维
            String lowerCase = fieldName.toLowerCase(Locale.ENGLISH);
            // Multi-member fields hold comma-separated ids; each id is widened to its whole
            // subtree, and empty parts are skipped.
            String idstr = dynamicObject.getString(lowerCase);
            String[] split = idstr.split(",");

            Set<Long> set = new HashSet<>();
            for (String idString : split) {
                if (StringUtils.isEmpty(idString)) {
                    continue;
                }
                Long memberId = Long.parseLong(idString);
                Member member = modelCacheHelper.getMember(fieldName, memberId);
                set.addAll(loadAllChildMemberIds(member));
            }
            List<Long> memberIds = new ArrayList<>(set);

            // A record matches when its member id is anywhere in the union of those subtrees.
            qFilter.and(lowerCase, "in", memberIds);
        }

        return qFilter;
    }

    /**
     * 获取小数位数
     *
     * @return
     */
    public static int checkDecimalLen(String decimalStr) {
        if (decimalStr == null) {
            return 0;
        }
        // "12.345" gives 3. "12", "1.2.3" and "12." give 0, because String.split drops the
        // trailing empty part of "12.".
        String[] split = decimalStr.split("\\.");
        if (split.length != 2) {
            return 0;
        }
        return split[1].length();
    }

    /**
     * 补全缺少的自定义维，取其“无”成员
     *
     * @param map
     * @param modelCacheHelper
     * @return
     */
    public static Map<String, String> supplementUserdefinedDimens(Map<String, String> map, IModelCacheHelper modelCacheHelper
            , Long datasetId) {

        // With no dimensions known for the dataset, the map comes back only sorted.
        String[] dimensionNums = modelCacheHelper.getDimensionNums(datasetId);
        if (dimensionNums == null || dimensionNums.length == 0) {
            return mapSort(map);
        }
        Map<String, String> tmpMap = new HashMap<>(30);
        tmpMap.putAll(map);
        for (String dimensionNum : dimensionNums) {
            if (tmpMap.containsKey(dimensionNum)) {
                continue;
            }
            Dimension dimension = modelCacheHelper.getDimension(dimensionNum);
            if (dimension == null) {
                continue;
            }
            // Only dimensions using the same member tree model as Project are treated as
            // user-defined and filled in.
            boolean isUserdefined = dimension.getMemberModel().equalsIgnoreCase(SysDimensionEnum.Project.getMemberTreemodel());
            if (!isUserdefined) {
                continue;
            }
            // Each missing user-defined dimension of the dataset gets that dimension's "none"
            // member.
            tmpMap.put(dimension.getNumber(), dimension.getNoneNumber());

        }

        return mapSort(tmpMap);
    }

    /**
     * 按科目取数据集，删除非预置维的“无”成员
     *
     * @param map
     * @param modelCacheHelper
     * @return
     */
    public static Map<String, String> removeUserdefinedNoneDimens(Map<String, String> map, IModelCacheHelper modelCacheHelper) {
        // The dataset is taken from the map's Account member; 0 is passed on when it cannot be
        // found.
        Long datasetId = loadDatasetIdByAccount(map, modelCacheHelper);

        return removeUserdefinedNoneDimens(map, modelCacheHelper, datasetId);
    }

    /**
     * 删除非预置维的“无”成员
     *
     * @param map
     * @param modelCacheHelper
     * @param datasetId
     * @return
     */
    public static Map<String, String> removeUserdefinedNoneDimens(Map<String, String> map, IModelCacheHelper modelCacheHelper, Long datasetId) {

        List<Dimension> dimensionList = modelCacheHelper.getDimensionList(datasetId);
        // The copy leaves the caller's map unchanged.
        Map<String, String> tmpMap = new HashMap<>(map);
        for (Dimension dimension : dimensionList) {
            // Preset dimensions keep their "none" member; only user-defined ones are removed.
            if (dimension.isPreset()) { //预制维跳过
                continue;
            }
            String dimensionNum = dimension.getNumber();
            String memberNumber = tmpMap.get(dimensionNum);
            // An entry is removed only when its member equals the dimension's "none" number.
            // Absent entries are not affected, since the none number is compared with null.
            if (dimension.getNoneNumber().equals(memberNumber)) {
                tmpMap.remove(dimensionNum);
            }
        }

        return AdjustUtil.mapSort(tmpMap);
    }

    /**
     * 去除dimens里的"无"，并转成json
     *
     * @return
     */
    public static String toNoHaveNoneJsonString(Map<String, String> map, IModelCacheHelper modelCacheHelper, Long datasetId) {

        Map<String, String> resultMap = mapSort(map);
        // The removal step sorts again, so the JSON is in key order and stable for md5.
        Map<String, String> noHaveNoneDimens = removeUserdefinedNoneDimens(resultMap, modelCacheHelper, datasetId);

        return JSON.toJSONString(noHaveNoneDimens);
    }

    /**
     * 按模型和编码从缓存加载对象
     *
     * @param modelId
     * @param number
     * @param entityName
     * @return
     */
    public static DynamicObject getDynamicObjectByNumber(Long modelId, Object number, String entityName) {
        QFilter modelFilter = new QFilter("model", QCP.equals, modelId);
        QFilter numberFilter = new QFilter("number", QCP.equals, number);

        // The record is looked up through the business data cache by model and number; the number
        // is compared as given.
        return BusinessDataServiceHelper.loadSingleFromCache(entityName, new QFilter[]{modelFilter, numberFilter});
    }

}
