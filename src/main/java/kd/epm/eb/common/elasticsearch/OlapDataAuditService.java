/*
 * Adds Elasticsearch audit settings to OLAP data commands when a model has data logging switched
 * on. The switch is read from the model's parameter settings and cached per model number until
 * clearCache drops it. For an enabled model, each enhance call makes one event id and records one
 * business event document per command. It makes sure both the business and data indexes exist. It
 * then writes the event id, data index and audit server connection settings into each command's
 * extended properties. Audit failures are logged and swallowed, so a data write goes ahead
 * unaudited rather than failing.
 */
package kd.epm.eb.common.elasticsearch;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.OperationContext;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.encrypt.Encrypters;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.dataSources.CommandInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.epm.eb.common.constant.BgBaseConstant;
import kd.epm.eb.common.enums.LogParamEnum;
import kd.epm.eb.common.eventbus.EventBusUtil;
import kd.epm.eb.common.olapdao.OlapContext;
import kd.epm.eb.common.olapdao.SaveDataContext;
import kd.epm.eb.common.utils.CacheServiceHelper;
import kd.epm.eb.common.utils.GlobalIdUtil;
import kd.epm.eb.common.utils.JSONUtils;
import kd.epm.eb.common.utils.LocalDateFormat;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class OlapDataAuditService {

    private static final Log LOG = LogFactory.getLog(OlapDataAuditService.class);

    /**
     * Serializes the event with LocalDateFormat and writes it synchronously to the index carried
     * on the event itself.
     */
    public void insertDoc(OlapDataBusinessEvent event) {
        String eventString=JSONUtils.toJson(event,new LocalDateFormat());
        ElasticSearchService.getInstance().insertDoc(event.getEsIndex(), eventString);
    }

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, and JVM class
     * initialization ensures exactly one instance.
     */
    private static class InnerClass {
        private static OlapDataAuditService instance = new OlapDataAuditService();
    }

    public static OlapDataAuditService getInstance() {
        return InnerClass.instance;
    }


    /**
     * A cache miss queries the database and also fills the cache, so later calls for the same
     * model number skip the query.
     */
    private boolean isOpenOlapDataAudit(String modelNumber){
        String cacheKey=modelNumber+"isOpenOlapDataAudit";
        Boolean isOpenOlapDataAudit= CacheServiceHelper.get(cacheKey,Boolean.class);
        if (isOpenOlapDataAudit==null){
           isOpenOlapDataAudit= getAndCacheOpenDataLog(modelNumber, cacheKey);
        }
        return isOpenOlapDataAudit;
    }

    /**
     * The result defaults to false when the model number has no match, no settings row exists,
     * fparams is null or the opendatalog key is absent. False is cached too, so a model is not
     * queried again until clearCache runs. Only the first settings row is read.
     */
    private Boolean getAndCacheOpenDataLog(String modelNumber, String cacheKey) {
        Boolean isOpenOlapDataAudit=false;
        DynamicObject modelDoj = QueryServiceHelper.queryOne("epm_model","id", new QFilter("shownumber", "=", modelNumber).toArray());
        if(modelDoj!=null){
            String sql = "select fparams from t_eb_param_setting where fnodeid = ? and fmodelid = ?";
            try (DataSet ds = DB.queryDataSet(this.getClass().toString(), BgBaseConstant.epm,
                    sql, new Object[]{LogParamEnum.DataLogParam.getNodeId(), modelDoj.get("id")})) {
                if (ds != null && ds.hasNext()) {
                    Row row = ds.next();
                    String paramJson = row.getString("fparams");
                    if(paramJson!=null){
                        Map<String, Object> paramMap  = SerializationUtils.fromJsonString(paramJson, Map.class);
                        if(paramMap.containsKey("opendatalog")){
                            isOpenOlapDataAudit=(Boolean) paramMap.get("opendatalog");
                        }
                    }
                }
            }
        }
        CacheServiceHelper.put(cacheKey,isOpenOlapDataAudit);
        return isOpenOlapDataAudit;
    }

    /**
     * Call this after the model's log setting changes, or the cached answer stays in use.
     */
    public void clearCache(String modelNumber){
        String cacheKey=modelNumber+"isOpenOlapDataAudit";
        CacheServiceHelper.remove(cacheKey);
    }

    /**
     * 把审计配置信息设置到命令中
     */
    public void enhanceCommandWithAudit(final String modelNumber, String cubeNumber, CommandInfo commandInfo) {
        // The null check runs before the switch is read, so a null command throws even for models
        // with auditing off.
        Objects.requireNonNull(commandInfo, "parameter commandInfo can not be null");
        if (isOpenOlapDataAudit(modelNumber)) {
            try {
                enhanceCommandWithAuditReal(modelNumber, cubeNumber, commandInfo);
            } catch (Exception e) {
                LOG.info("enhanceOlapCommandWithAudit failed:" + e.getMessage(), e);
            }
        }

    }

    /**
     * 把审计配置信息设置到命令列表中
     */
    public void enhanceCommandWithAudit(final String modelNumber, String cubeNumber, Collection<CommandInfo> commandInfos) {
        // An empty collection passes this check; only null is rejected, with
        // IllegalArgumentException.
        Preconditions.checkArgument(commandInfos != null, "parameter commandInfo can not be null");
        if (isOpenOlapDataAudit(modelNumber)) {
            try {
                enhanceCommandWithAuditReal(modelNumber, cubeNumber, commandInfos);
            } catch (Exception e) {
                LOG.info("enhanceOlapCommandWithAudit failed:" + e.getMessage(), e);
            }
        }

    }

    /**
     * The steps run in order: build the document, ensure the indexes exist, insert the document,
     * then stamp the command. If index creation or the insert throws, the command is left without
     * audit properties, and the caller logs the exception.
     */
    private void enhanceCommandWithAuditReal(final String modelNumber, String cubeNumber, CommandInfo commandInfo) {
        SaveDataContext saveDataContext = OlapContext.getSaveDataContext();
        String businessEsIndex = OlapDataAuditESIndexStrategy.buildBusinessIndex(modelNumber);
        String olapEsIndex = OlapDataAuditESIndexStrategy.buildOlapIndex(modelNumber);
        RequestContext context = RequestContext.get();

        String eventId = GlobalIdUtil.genStringId();
        //组装业务日志doc
        OlapDataBusinessEvent olapDataBusinessEvent = buildBusinessEsDoc(businessEsIndex,cubeNumber,context.getTraceId(),
                eventId,context.getLoginIP(),saveDataContext,context.getUserId(),context.getUserName());
        //校验索引是否存在 不存在就创建  业务日志索引和带olap数据的日志索引
        OlapDataLogEsUtils.checkAndCreateIndexs(businessEsIndex,olapEsIndex);

        getInstance().insertDoc(olapDataBusinessEvent);
        setExtendPropOnCommand(commandInfo, eventId, olapEsIndex);
    }

    /**
     * All commands share one event id. For example, three commands produce three identical
     * documents with the same id. The documents are posted to the event bus rather than inserted
     * directly.
     */
    private void enhanceCommandWithAuditReal(String modelNumber, String cubeNumber, Collection<CommandInfo> commandInfos) {
        SaveDataContext saveDataContext = OlapContext.getSaveDataContext();
        String businessIndex = OlapDataAuditESIndexStrategy.buildBusinessIndex(modelNumber);
        String olapIndex = OlapDataAuditESIndexStrategy.buildOlapIndex(modelNumber);

        RequestContext context = RequestContext.get();
        String eventId = GlobalIdUtil.genStringId();

        //组装业务日志doc list
        commandInfos.stream()
                .map(x -> buildBusinessEsDoc(businessIndex,cubeNumber,context.getTraceId(), eventId,context.getLoginIP(),saveDataContext,context.getUserId(),context.getUserName()))
                .forEach(doc -> EventBusUtil.post(doc));
        //校验索引是否存在 不存在就创建  业务日志索引和带olap数据的日志索引
        OlapDataLogEsUtils.checkAndCreateIndexs(businessIndex,olapIndex);

        for (CommandInfo commandInfo : commandInfos) {
            setExtendPropOnCommand(commandInfo, eventId, olapIndex);
        }
    }


    /**
     * Reads the "audit" server config on every call. The port prefers httpport and falls back to
     * port, so with httpport absent and port "9200" the value is "9200". The stored password is
     * decoded before it is attached, and the log line masks it.
     */
    private void setExtendPropOnCommand(CommandInfo commandInfo, String eventId, String dataIndexName) {
        Map<String, String> extendProps = new HashMap<>(2);
        extendProps.put("eventId", eventId);
        extendProps.put("auditIndex", dataIndexName);
        Map<String, String> configMap=ElasticSearchService.getInstance().getServerConfig("audit");
        String httpport=configMap.get("httpport");
        String port= httpport==null? configMap.get("port"):httpport;
        extendProps.put("audit.ip", configMap.get("ip"));
        extendProps.put("audit.port",port );
        extendProps.put("audit.username", configMap.get("username"));
        extendProps.put("audit.password", configMap.get("password") == null ? null : Encrypters.decode(configMap.get("password")));
        extendProps.put("audit.batchSize",configMap.get("batchSize"));
        LOG.info("auditIndex: {}, ip: {},  port: {},  username: {},  password: {},   batchSize: {}",dataIndexName,configMap.get("ip"),port,
                configMap.get("username"),"******",configMap.get("batchSize"));
        Map<String, String> extProperties = commandInfo.getExtProperties();
        // A null or empty map simply takes the audit properties.
        if (MapUtils.isEmpty(extProperties)) {
            commandInfo.setExtProperties(extendProps);
        } else {
            // Existing properties are copied over the audit entries, so a key the command already
            // had, such as eventId, keeps its earlier value.
            extendProps.putAll(extProperties);
            commandInfo.setExtProperties(extendProps);
        }
    }

    private OlapDataBusinessEvent buildBusinessEsDoc(String esIndex,String cubeNumber, String traceId, String eventId,String hostIp,SaveDataContext saveDataContext,String userId,String userName) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(eventId));
        OlapDataBusinessEvent olapDataBusinessEvent = new OlapDataBusinessEvent();
        olapDataBusinessEvent.setEsIndex(esIndex);
        olapDataBusinessEvent.setCubeNumber(cubeNumber);
        olapDataBusinessEvent.setTraceId(traceId);
        olapDataBusinessEvent.setEventId(eventId);
        olapDataBusinessEvent.setIp("[0:0:0:0:0:0:0:1]".equals(hostIp)? "127.0.0.1":hostIp);
        if (saveDataContext != null && saveDataContext.getEventEnum() != null) {
            olapDataBusinessEvent.setOperateType(saveDataContext.getEventEnum().getIndex());
        }
        olapDataBusinessEvent.setOperateTime(new Date());
        olapDataBusinessEvent.setUserId(userId);
        olapDataBusinessEvent.setUserName(userName);

        // Form and operation details are optional; without an operation context those fields stay
        // unset.
        OperationContext context = OperationContext.get();
        if (Objects.<OperationContext>nonNull(context)) {
            olapDataBusinessEvent.setAppId(context.getAppId());
            olapDataBusinessEvent.setFormId(context.getFormId());
            olapDataBusinessEvent.setOpMethod(context.getOpMethod());
            olapDataBusinessEvent.setOpKey(context.getOpKey());
        }

        return olapDataBusinessEvent;
    }

}
