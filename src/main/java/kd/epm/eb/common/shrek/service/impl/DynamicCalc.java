/*
 * Builds one OLAP alter-member command that marks leaf members as stored with no aggregation
 * factors and parent members as dynamically calculated from their children, then runs it on the
 * given connection. The collection-level syncDynamicCalc drives the per-member overload, which
 * fills the command's shared item list. That overload calls the factor-building overload for each
 * non-leaf member. For a model not built by EB, on the Account dimension, children become factors
 * only when they share the parent's dataset, except under the Account root itself.
 */
package kd.epm.eb.common.shrek.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.dataSources.AggFactorMetadataItem;
import kd.bos.olap.dataSources.AggOperators;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.MetadataItem;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.bos.olap.metadata.MemberStorageTypes;
import kd.bos.olap.metadata.MetadataTypes;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.shrek.service.interfaces.IDynamicCalc;

public class DynamicCalc implements IDynamicCalc {
    private static final Log log = LogFactory.getLog(DynamicCalc.class);


    @Override
    public void syncDynamicCalc(Model model, OlapConnection conn, String cubeNumber, String dimension, Collection<Member> members) {
        verifyElement(conn);
        verifyDimensions(dimension);
        verifyMembers(members);

        // An empty member collection returns before any command is built or sent.
        if (members.size() == 0) {
            return;
        }

        MetadataCommandInfo meta = new MetadataCommandInfo();
        meta.setAction(CommandTypes.alter);
        meta.setMetadataType(MetadataTypes.Member);
        meta.setOwnerUniqueName(cubeNumber + "." + dimension);
        List<MetadataItem> items = meta.getItems();
        // isAccount is true only for a model not built by EB whose dimension is Account; it
        // switches on the dataset filter applied when children become factors.
        boolean isAccount = !model.isModelByEB() && SysDimensionEnum.Account.getNumber().equals(dimension);

        for (Member member : members) {
            syncDynamicCalc(member, isAccount, items);
        }

        // A null member adds no item, so a collection holding only nulls sends nothing; an
        // execution failure is logged and not rethrown, so the caller never sees it.
        if (!items.isEmpty()) {
            try {
                OlapCommand command = new OlapCommand(conn, meta);
                command.executeNonQuery();
            } catch (Exception e) {
                log.error(e);
            }
        }
    }

    @Override
    public void syncDynamicCalc(Member member, boolean isAccount, List<MetadataItem> items) {
        if (member == null || items == null) return;
        MemberMetadataItem item = new MemberMetadataItem(member.getNumber());

        // A leaf is stored and gets an empty factor list; a parent is dynamic and gets factors
        // built from its children.
        if (member.isLeaf()) {
            item.setStorageType(MemberStorageTypes.Stored);
            item.setFactors(Collections.emptyList());
        } else {
            item.setStorageType(MemberStorageTypes.DynamicCalc);
            item = syncDynamicCalc(member, item, isAccount);
        }
        items.add(item);
    }

    @Override
    public MemberMetadataItem syncDynamicCalc(Member member, MemberMetadataItem item, boolean isAccount) {
        if (member == null || item == null) return item;

        Member _child = null;
        AggOperators _operator = null;
        // The Account root keeps children from every dataset even while dataset filtering is on.
        boolean isRoot = isAccount && SysDimensionEnum.Account.getNumber().equals(member.getNumber());

        // 多个数据集，未公有的成员不进行父子关系的设置
        List<AggFactorMetadataItem> aggItems = Lists.newArrayListWithCapacity(member.getChildren().size());
        Set<String> existChild = Sets.newHashSetWithExpectedSize(member.getChildren().size());
        for (int i = 0, in = member.getChildren().size(); i < in; ++i) {
            _child = member.getChildren().get(i);
            // Example: with isAccount true, a parent in dataset 5 whose children sit in datasets 5
            // and 7 keeps only the dataset-5 child, unless the parent is the Account root.
            if (!isAccount || isRoot || _child.getDatasetId().equals(member.getDatasetId())) {
                // A child number seen twice is handled once; its first occurrence decides the
                // operator.
                if (existChild.add(_child.getNumber())) {
                    _operator = getOperator(_child);
                    // A child whose operator is NoConsolidationInCurrentDimension yields no
                    // factor.
                    if (!_operator.equals(AggOperators.NoConsolidationInCurrentDimension)) {
                        aggItems.add(new AggFactorMetadataItem(_child.getNumber(), _operator));
                    }
                }
            }
        }
        // A non-empty list goes through repairFactors and an empty one through setFactors, so a
        // parent with no kept children ends up with no factors.
        if (!aggItems.isEmpty()) {
            item.repairFactors(aggItems);
        } else {
            item.setFactors(aggItems);
        }

        return item;
    }

}
