/*
 * Loads permission-item definitions from classpath spreadsheets into two static maps and uses them
 * to grant or revoke model-scoped function permissions for users. getPermItem() fills both maps
 * once, reading a default workbook plus any comma-separated paths from the CACHE_PERM_PATH_EPM_KEY
 * system property. Each row yields a form-and-operation entry for the check map that EBPermission
 * reads, and an app-entity-item entry for the assignment map. addPermByUser can first delete the
 * users' perm_userperm rows for the model. It then filters the assignment map by the model's
 * application and assigns each remaining app group's items to every user under the DIM_EPM_MODEL
 * dimension.
 */
package kd.epm.eb.common.permission;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.epm.eb.common.enums.ApplicationTypeEnum;
import kd.epm.eb.common.utils.ModelServiceHelper;
import kd.epm.eb.common.utils.NewEbAppUtil;
import kd.epm.eb.common.utils.QFBuilder;
import kd.epm.eb.common.utils.StringUtils;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class EBPermissionUtils {
    private final static Log log = LogFactory.getLog(EBPermissionUtils.class);
    private static final String PERMISSION_TAG = "budget-permission-log : ";

    /**
     * Returns a new object on every call; all state lives in static fields, so instances are
     * interchangeable.
     */
    public static EBPermissionUtils getInstance() {
        return new EBPermissionUtils();
    }

    /**
     * 单据/报表 - 操作 - 权限项key
     */
    private static final Map<String, Map<String, String>> permItemsMap = new HashMap<>();

    /**
     * Read-only view of the outer map only; the inner per-form maps are returned as they are.
     */
    public Map<String, Map<String, String>> getPermItemsMap(){
        return Collections.unmodifiableMap(permItemsMap);
    }

    /**
     * 记录应用下所有页面的权限项，以应用编码作为顶层key：应用编码 - 单据number - 权限项列表
     * 用于标记在对用户进行权限配置的时候，要配置的权限项
     */
    private static final Map<String, Map<String, List<String>>> funcPermItems = new HashMap<>();

    public Map<String, Map<String, List<String>>> getFuncPermItems(){
        return Collections.unmodifiableMap(funcPermItems);
    }

    //预算-单据/报表-操作-权限项-单据/报表所属应用
    private static String addedPermPath = null;
    /**
     * Column positions in the first sheet; row 0 is treated as a header, because the loop starts
     * at row 1.
     */
    private static final int sourceIndex = 0;  // 界面Number
    private static final int operationIndex = 1; // 操作bos格式 resource点编码（demo:47150e89000000ac）
    private static final int entityIndex = 2; // 单据number
    private static final int permItemIndex = 3; // 权限项
    private static final int permItemDescIndex = 4; // 权限项国际化
    private static final int appNumIndex = 5; // 所属应用编码

    /**
     * Loads only while the map is empty, so extra paths set in the system property after the first
     * load are never read. The check and fill run under a lock on permItemsMap, so concurrent
     * first calls load the files only once.
     */
    public EBPermissionUtils getPermItem() {
        /**
         * permItemsMap 是一个静态的缓存，用于存储权限项的映射关系。
         * 通过判断 permItemsMap 是否为空，来加载权限项到缓存中。
         * 当第一次调用 getPermItem() 方法时，permItemsMap 将被初始化，并加载相应的权限项到缓存中，如果已经被加载。就不进行加载。
         */
        synchronized (permItemsMap) {
            if (permItemsMap.isEmpty()) {
                // 默认功能权限文件
                String defaultPermPath = "permission/epm_permitemlist.xlsx";
                getPermItem(defaultPermPath);
                // Extra workbooks are listed comma-separated and read in order. A later row for
                // the same form and operation replaces the earlier value in the check map, while
                // items are appended to the assignment lists.
                String paths = System.getProperty("CACHE_PERM_PATH_EPM_KEY");
                if (StringUtils.isNotEmpty(paths)) {
                    String[] pathArray = paths.split(",");
                    for (String path : pathArray) {
                        getPermItem(path);
                    }
                }
            }
        }
        return this;
    }

    /**
     * Reads one workbook. A missing resource is logged and skipped, and an IOException is logged
     * rather than thrown, so rows already read before the failure stay in the maps.
     */
    public void getPermItem(String permPath) {
        Map<String, String> entityItems = null;

        XSSFSheet sheet = null;
        XSSFRow row = null;
        String source = null;
        String operation = null;
        String entityNumber = null;
        String permItem = null;
        String permItemDesc = null;
        String appNum = null;
        Map<String, List<String>> entityPermMap = null;
        List<String> permItems = null;
        try {

            try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(permPath)) {
                if(in == null){
                    log.error("load added permission error:", permPath);
                    return;
                }
                try (XSSFWorkbook book = new XSSFWorkbook(in)) {
                    sheet = book.getSheetAt(0);
                    // getLastRowNum is a zero-based index, so the inclusive loop reaches the last
                    // row.
                    int rowCount = sheet.getLastRowNum();
                    for (int rowIndex = 1; rowIndex <= rowCount; rowIndex++) {
                        row = sheet.getRow(rowIndex);
                        if (row == null) {
                            continue;
                        }

                        source = getValue(row.getCell(sourceIndex));
                        operation = getValue(row.getCell(operationIndex));
                        entityNumber = getValue(row.getCell(entityIndex));
                        permItem = getValue(row.getCell(permItemIndex));
                        permItemDesc = getValue(row.getCell(permItemDescIndex));
                        appNum = getValue(row.getCell(appNumIndex));
                        // Rows without an entity number or a permission item are ignored for both
                        // maps.
                        if (StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(permItem)) {
                            continue;
                        }

                        // Only rows naming both a form and an operation feed the check map; rows
                        // with just entity and item still feed the assignment map.
                        if(StringUtils.isNotEmpty(source) && StringUtils.isNotEmpty(operation)){
                            entityItems = permItemsMap.computeIfAbsent(source, k -> new HashMap<>(16));
                            entityItems.put(operation, getPermKey(entityNumber, permItem, permItemDesc));
                        }

                        // Rows with no app column are grouped under an empty app key, which
                        // addPermByUser grants under the model's own application. Duplicate rows
                        // add the same item to the list again.
                        entityPermMap = funcPermItems.computeIfAbsent(appNum, k -> new HashMap<>());
                        permItems = entityPermMap.computeIfAbsent(entityNumber, k -> new ArrayList<>());
                        permItems.add(permItem);
                    }
                }
            }
        } catch (IOException e) {
            log.error("load budget permission error:", e);
        }
    }

    /**
     * Missing cells read as empty, and non-empty text is trimmed.
     */
    private String getValue(XSSFCell cell) {
        String value = "";
        if (cell != null) {
            value = cell.getStringCellValue();
        }
        return StringUtils.isNotEmpty(value) ? value.trim() : value;
    }

    /**
     * Joined with '@' so EBPermission can split it back into entity, item and description in that
     * order; parts must not contain '@' or the fields shift.
     */
    private String getPermKey(String entityNumber, String permItem, String permItemDesc) {
        return entityNumber + "@" + permItem + "@" + permItemDesc;
    }

    public void addPermByUser(Long modelId, List<Long> userIds, boolean hasClearPerm){
        addPermByUser(modelId, userIds, null, hasClearPerm);
    }

    public void addPermByUser(Long modelId, List<Long> userIds, String appNum, boolean hasClearPerm){
        addPermByUser(modelId, userIds, appNum, null, hasClearPerm);
    }


    public void addPermByUser(Long modelId, List<Long> userIds, String appNum, String reportType, boolean hasClearPerm){
        // Does nothing for a null or zero model or an empty user list.
        if(modelId == null || modelId == 0 || userIds.isEmpty()){
            return;
        }
        // Clearing first removes the users' existing perm_userperm rows for the model, so the
        // grants below replace the old ones rather than add to them.
        if (hasClearPerm){
            delPermNyUser(modelId, userIds);
        }
        Map<String, Map<String, List<String>>> appFuncPermItems = getPermItem().getFuncPermItems();
        ApplicationTypeEnum app = null;
        // Without an explicit app number, the model's own application decides which spreadsheet
        // groups are granted.
        if(StringUtils.isEmpty(appNum)){
            app = ModelServiceHelper.getModelApp(modelId);
        }else{
            app = ApplicationTypeEnum.getEnumByNumber(appNum);
        }
        if(app == null){
            throw new KDBizException("AppNum is null or error ApppNum. ApppNum = " + appNum);
        }
        final String dimType = "DIM_EPM_MODEL";
        // 筛选

        Map.Entry<String, Map<String, List<String>>> entry = null;
        // Each app group from the spreadsheet is granted in its own call per user. EB and BG skip
        // the BGM and BGMD groups, and BGM and BGMD skip the EB group; all other groups pass.
        Iterator<Map.Entry<String, Map<String, List<String>>>> iter = appFuncPermItems.entrySet().iterator();
        while (iter.hasNext()){
            entry = iter.next();
            String key = entry.getKey();
            if(key != null){
                // EB/BG应用不分配BGM/BGMD的单据权限
                if((app == ApplicationTypeEnum.EB || app == ApplicationTypeEnum.BG) &&
                        (key.equals(ApplicationTypeEnum.BGM.getAppnum()) || key.equals(ApplicationTypeEnum.BGMD.getAppnum()))){
                    continue;
                }

                // BGM/BGMD应用不分配EB的单据权限
                if((app == ApplicationTypeEnum.BGM || app == ApplicationTypeEnum.BGMD)
                        && key.equals(ApplicationTypeEnum.EB.getAppnum())){
                    continue;
                }
            }

            Map<String, Map<String, List<String>>> appEntityPermItemMap = new HashMap<>(16);
            if(StringUtils.isEmpty(key)){
                // An empty app key is granted under the model's application id. A named key must
                // resolve to an app, or assignment stops with an error after earlier groups were
                // already granted.
                appEntityPermItemMap.put(AppMetadataCache.getAppInfo(app.getAppnum()).getId(), getPermItems(entry.getValue(), app, reportType, key));
            }else{
                AppInfo appInfo = AppMetadataCache.getAppInfo(key);
                if(appInfo == null){
                    throw new KDBizException(ResManager.loadResFormat("\u6743\u9650\u914d\u7f6e\u6587\u4ef6\u5b9a\u4e49\u7684\u5e94\u7528\u7f16\u7801(%1)\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u6743\u9650\u914d\u7f6e\u6587\u4ef6","EBPermissionUtils_0", "epm-eb-common", key));
                }
                appEntityPermItemMap.put(appInfo.getId(), getPermItems(entry.getValue(), app, reportType, key));
            }
            log.info(PERMISSION_TAG+ (StringUtils.isEmpty(key) ? app.getAppnum() : key) + " - " + JSON.toJSONString(appEntityPermItemMap));

            for(Long userId : userIds){
                // Grants go to each user for the model id under the DIM_EPM_MODEL dimension.
                PermissionServiceHelper.userDirectAssignPerm(userId, dimType, modelId, appEntityPermItemMap, true);
            }
        }
    }

    private Map<String, List<String>> getPermItems ( Map<String, List<String>> permItems, ApplicationTypeEnum application, String reportType, String key){
        Map<String, List<String>> items = new HashMap<>(16);
        // The bgc group is passed through without filtering, whatever the application.
        if("bgc".equals(key)){
            return permItems;
        }
        if(ApplicationTypeEnum.EB == application || ApplicationTypeEnum.BG == application){
            //新老EB & 新老EB BG 模型单据权限分配独立处理
            boolean newEbModel = ApplicationTypeEnum.BG == application || ApplicationTypeEnum.BG.getIndex().equals(reportType);
            for(Map.Entry<String, List<String>> entry : permItems.entrySet()){
                String entityId = entry.getKey();
                if(newEbModel && NewEbAppUtil.isNewEbPage(entityId)){
                    items.put(entityId, entry.getValue());
                    continue;
                }
                if(!newEbModel && !NewEbAppUtil.isNewEbPage(entityId)){
                    items.put(entityId, entry.getValue());
                }
            }
            return items;
        }
        // Applications other than EB and BG receive the group unchanged.
        return permItems;
    }


    /**
     * Deletes rows whose org equals the model id and whose user is in the list, returning the
     * count from DeleteServiceHelper. A null or zero model or an empty list returns 0 without a
     * query.
     */
    public int delPermNyUser(Long modelId, List<Long> userIds) {
        if(modelId == null || 0 == modelId || userIds.isEmpty()){
            return 0;
        }
        QFBuilder builder = new QFBuilder();
        builder.add(new QFilter("org", "=", modelId));
        builder.add(new QFilter("user", "in" ,userIds));
        return DeleteServiceHelper.delete("perm_userperm", builder.toArrays());
    }
}
