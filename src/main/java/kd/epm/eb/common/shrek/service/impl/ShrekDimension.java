/*
 * Keeps an OLAP cube dimension's members in line with the model cache: it adds members the cube
 * lacks, drops members no view still uses, and resets storage type and aggregation through the
 * dynamic-calc or stored-calc service. updateDimension works from a dataset's view of the
 * dimension, or from the whole dimension when there is none. The two analyze-view methods first
 * load the eb_dimensionview record, require usage "1" and the same model, and compare the analyze
 * view's members against those of its base view. Cube membership is checked by lower-cased member
 * number.
 */
package kd.epm.eb.common.shrek.service.impl;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MemberStorageTypes;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.BaseCache;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.shrek.controller.ShrekOlapServiceHelper;
import kd.epm.eb.common.shrek.domain.ShrekConfig;
import kd.epm.eb.common.shrek.service.ShrekConfigServiceHelper;
import kd.epm.eb.common.shrek.service.ShrekServiceFactory;
import kd.epm.eb.common.shrek.service.interfaces.IShrekDimension;
import kd.epm.eb.common.utils.DatasetServiceHelper;
import kd.epm.eb.common.utils.IDUtils;
import kd.epm.eb.common.utils.LogStats;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ShrekDimension implements IShrekDimension {

    /**
     * 更新单个维度
     */
    @Override
    public void updateDimension(Model model, OlapConnection conn, String cubeNumber,
                                String dimNumber, IModelCacheHelper modelCache, Map<String, Member> oldMembers,
                                Dataset dataset, ShrekConfig config, LogStats stats, boolean isNeedUpdateAll) {
        // A null or zero view id makes every member of the dimension count, and that id is still
        // passed on to createMember.
        Long viewId = modelCache.getViewByDataSetAndDimNumber(dataset.getId(), dimNumber);
        List<Member> members = null;
        if (viewId != null && viewId != 0) {
            members = modelCache.getMembers(viewId, dimNumber);
        } else {
            members = modelCache.getMembers(dimNumber);
        }
        // For a model not built by EB, on the Account dimension, only this dataset's members are
        // kept, and the Account root is re-added with its children limited to this dataset; the
        // root is cloned before its children are replaced.
        if (!model.isModelByEB() && SysDimensionEnum.Account.getNumber().equals(dimNumber)) {//主科目集成
            Optional<Member> first = members.stream().filter(m -> SysDimensionEnum.Account.getNumber().equals(m.getNumber())).findFirst();
            members = members.stream().filter(m -> dataset.getId().equals(m.getDatasetId())).collect(Collectors.toList());
            if (first.isPresent()) {
                Member rootMember = first.get();
                List<Member> children = rootMember.getChildren();
                children = children.stream().filter(m -> dataset.getId().equals(m.getDatasetId())).collect(Collectors.toList());
                rootMember = (Member) rootMember.clone();
                rootMember.setChildren(children);
                members.add(rootMember);
            }
        }
        Set<String> olapExistMembers = ShrekServiceFactory.SHREK_MEMBER.getAllMembers(conn, cubeNumber, dimNumber, true);
        List<Member> neeAdd = new ArrayList<>(members.size());
        for (Member member : members) {
            // Each number is lower-cased before add, which returns true only for a number not yet
            // in the set, so the call both tests existence in the cube and stops a repeated number
            // from being queued twice.
            if (olapExistMembers.add(member.getNumber().toLowerCase())) {
                neeAdd.add(member);
            }
        }
        stats.addInfo("needAddMember:" + neeAdd.stream().map(BaseCache::getNumber).collect(Collectors.toList()));

        if (CollectionUtils.isNotEmpty(neeAdd)) {
            ShrekServiceFactory.SHREK_MEMBER.createMember(conn, model, cubeNumber, dimNumber, viewId, neeAdd, config);
        }

        // When isNeedUpdateAll is set, storage settings are rewritten for all members, not only
        // the new ones; the config's default storage type picks dynamic or stored.
        if (isNeedUpdateAll) {
            if (MemberStorageTypes.DynamicCalc.equals(config.getDefaultStorageType())) {
                ShrekServiceFactory.DYNAMIC_CALC.syncDynamicCalc(model, conn, cubeNumber, dimNumber, members);
            } else {
                ShrekServiceFactory.STOREDCALC.syncStoredCalc(conn, cubeNumber, dimNumber, members);
            }
        }
    }

    @Override
    public void updateAnalyzeViewDimension(Model model, OlapConnection conn, Dataset dataset, String cubeNumber,
                                           String dimNumber, @NotNull Long analyzeViewId, IModelCacheHelper modelCache,
                                           ShrekConfig config, LogStats stats) {
        // A null analyze view id fails here with an IllegalArgumentException before anything is
        // loaded.
        Preconditions.checkArgument(IDUtils.isNotNull(analyzeViewId), "analyzeViewId is null.");
        // Nothing is done when the dataset has no cube yet.
        if (!ShrekOlapServiceHelper.existCube(model, dataset)) {
            return;
        }
        DynamicObject doj = BusinessDataServiceHelper.loadSingle(analyzeViewId, "eb_dimensionview");
        // Only a view record whose usage is "1" and whose model id equals this model's id is
        // accepted; any other record, or a missing one, throws.
        if (doj == null || !"1".equals(doj.getString("usage"))) {
            throw new KDBizException("the viewId is not analyzeView," + analyzeViewId);
        }
        if (!model.getId().equals(doj.getLong("model.id"))) {
            throw new KDBizException(String.format("the viewId is not this model,view:%s,model:%s", analyzeViewId, model.getId()));
        }
        // This set is later reduced to the delete list, so the needAdd check below must run before
        // any removeAll.
        Set<String> olapExistMembers = ShrekServiceFactory.SHREK_MEMBER.getAllMembers(conn, cubeNumber, dimNumber, true);
        // 需要新增的成员
        List<Member> analyzeMembers = modelCache.getMembers(analyzeViewId, dimNumber);
        List<Member> needAdd = new ArrayList<>(16);
        for (Member analyzeMember : analyzeMembers) {
            if (!olapExistMembers.contains(analyzeMember.getNumber().toLowerCase())) {
                needAdd.add(analyzeMember);
            }
        }

        //需要删除的成员
        long baseviewId = doj.getLong("baseview.id");
        List<Member> _members = modelCache.getMembers(baseviewId, dimNumber);
        Set<String> baseViewMembers = _members.stream().map(member -> member.getNumber().toLowerCase()).filter(StringUtils::isNotBlank).collect(Collectors.toSet());
        // Cube members found in the base view are taken out of the delete candidates.
        olapExistMembers.removeAll(baseViewMembers);

        // Numbers used by any analyze view on the same base view are removed too. Example: cube
        // {a,b,c}, base view {a}, analyze views {b} leaves {c} to drop.
        List<Long> analyzeViewIds = DatasetServiceHelper.getAnalyzeViewIdByBaseViewId(baseviewId);
        for (Long viewId : analyzeViewIds) {
            _members = modelCache.getMembers(viewId, dimNumber);
            Set<String> analyzeViewMembers = _members.stream().map(member -> member.getNumber().toLowerCase()).collect(Collectors.toSet());
            olapExistMembers.removeAll(analyzeViewMembers);
        }
        if (!olapExistMembers.isEmpty()) {
            stats.addInfo("needDeleteMember:" + olapExistMembers);
            ShrekServiceFactory.SHREK_MEMBER.dropMembers(conn, cubeNumber, dimNumber, olapExistMembers);
        }
        if (CollectionUtils.isNotEmpty(needAdd)) {
            stats.addInfo("needAddMember:" + needAdd.stream().map(BaseCache::getNumber).collect(Collectors.toList()));
            // New members are created with the stored config rather than the passed one; when the
            // passed config's default is dynamic, the step below then rewrites them.
            ShrekConfig _config = ShrekConfigServiceHelper.getStoredConfig();
            ShrekServiceFactory.SHREK_MEMBER.createMember(conn, model, cubeNumber, dimNumber, analyzeViewId, needAdd, _config);
        }
        //需要修改配置的成员，包含了新增的成员
        if (MemberStorageTypes.DynamicCalc.equals(config.getDefaultStorageType())) {
            // Only analyze members whose lower-cased number is absent from the base view are
            // updated, which includes the members just created.
            Set<Member> needUpdate = new HashSet<>(16);
            for (Member analyzeMember : analyzeMembers) {
                if (!baseViewMembers.contains(analyzeMember.getNumber().toLowerCase())) {
                    needUpdate.add(analyzeMember);
                }
            }
            if (!needUpdate.isEmpty()) {
                ShrekServiceFactory.DYNAMIC_CALC.syncDynamicCalc(model, conn, cubeNumber, dimNumber, needUpdate);
            }
        }
    }

    /**
     * 删除分析视图中不属于基础视图的成员
     */
    @Override
    public void dropAnalyzeDimension(OlapConnection conn, Model model, String cubeNumber,
                                     String dimNumber, Long analyzeViewId, IModelCacheHelper modelCache, ShrekConfig config) {
        // This runs the same argument and view checks as updateAnalyzeViewDimension, but without
        // the cube-existence check.
        Preconditions.checkArgument(IDUtils.isNotNull(analyzeViewId), "analyzeViewId is null.");
        DynamicObject doj = BusinessDataServiceHelper.loadSingle(analyzeViewId, "eb_dimensionview");
        if (doj == null || !"1".equals(doj.getString("usage"))) {
            throw new KDBizException("the viewId is not analyzeView," + analyzeViewId);
        }
        if (!model.getId().equals(doj.getLong("model.id"))) {
            throw new KDBizException(String.format("the viewId is not this model,view:%s,model:%s", analyzeViewId, model.getId()));
        }
        List<Member> analyzeMembers = modelCache.getMembers(analyzeViewId, dimNumber);
        // These numbers are compared as they are, not lower-cased, so a base view number matches
        // only when its case is exactly the same.
        Set<String> analyzeMemberNumbers = analyzeMembers.stream().map(Member::getNumber).collect(Collectors.toSet());

        long baseviewId = doj.getLong("baseview.id");
        List<Member> _members = modelCache.getMembers(baseviewId, dimNumber);
        Set<String> baseMembers = _members.stream().map(Member::getNumber).collect(Collectors.toSet());

        // CollectionUtils.removeAll returns a new collection of analyze numbers missing from the
        // base view and leaves both input sets unchanged.
        Collection<String> needDelete = CollectionUtils.removeAll(analyzeMemberNumbers, baseMembers);
        if (!needDelete.isEmpty()) {
            ShrekServiceFactory.SHREK_MEMBER.dropMembers(conn, cubeNumber, dimNumber, needDelete);
        }
    }
}
