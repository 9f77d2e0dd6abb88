/*
 * Turns the rows of the memberentry grid into detail records and rejects duplicate members. Each
 * row becomes a record keyed by member id, with a permission byte folded from the row's checkboxes
 * for the configured types. The map is attached to the pending record that ModifiedCheck sets, so
 * this check must run after it for anything to be stored.
 */
package kd.epm.eb.common.permission.policyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.epm.eb.common.permission.enums.DimMembPermType;
import kd.epm.eb.common.permission.pojo.DimMembPermDetailRecord;
import kd.epm.eb.common.permission.pojo.DimMembPermRecord;
import kd.epm.eb.common.permission.pojo.PermSaveArgs;
import kd.epm.eb.common.utils.GlobalIdUtil;

public class SamePermRecordCheck implements IMembPermSaveCheck {

    private List<DimMembPermType> permTypeList;

    public SamePermRecordCheck(List<DimMembPermType> permTypeList) {
        this.permTypeList = permTypeList;
    }

    /**
     * @return 是否检查成功，成员权限是否可保存
     */
    @Override
    public boolean check(PermSaveArgs args, IFormView formView, IDataModel dataModel) {
        Map<Long, DimMembPermDetailRecord> detailRecords = new HashMap<>(16);
        DynamicObjectCollection entryRows = dataModel.getEntryEntity("memberentry");
        Long mainId = 0L;
        int seq = 0;
        for (DynamicObject row : entryRows) {
            Long rowId = row.getLong("id");
            // Rows not yet saved have id 0 and get a new global id.
            if (rowId == 0L) {
                rowId = GlobalIdUtil.genGlobalLongId();
            }
            Long membId = row.getLong("membid");
            // The first repeated member id stops the check with one message naming that row's
            // member.
            if (detailRecords.containsKey(membId)) {
                String membName = row.getString("membname");
                args.getCheckErrorMsg().add(ResManager.loadResFormat("维度成员【%1】存在重复的记录", "SamePermRecordCheck_1", "epm-eb-common", new Object[]{membName}));
                // 出现重复记录，校验停止
                return false;
            }
            // Each record carries main id 0 and a sequence number that counts accepted rows in
            // grid order, starting from 0.
            DimMembPermDetailRecord record = new DimMembPermDetailRecord(mainId, rowId, membId, selectPermVal(row), seq);
            detailRecords.put(membId, record);
            seq++;
        }
        DimMembPermRecord toSavePermRecrod = args.getToSavePermRecrod();
        if (toSavePermRecrod != null) {
            toSavePermRecrod.setDetailRecords(detailRecords);
        }
        return true;
    }

    /**
     * The byte starts at 0 and passes through each type's setPermValue with that type's checkbox.
     * For types A then B, the result is setPermValue for B applied to setPermValue for A applied
     * to 0.
     */
    private byte selectPermVal(DynamicObject row) {
        byte permVal = 0;
        List<DimMembPermType> permTypeList = getPermTypeList();
        for (DimMembPermType permType : permTypeList) {
            boolean hasPerm = row.getBoolean(permType.getBoxKey());
            permVal = permType.setPermValue(permVal, hasPerm);
        }
        return permVal;
    }

    public List<DimMembPermType> getPermTypeList() {
        return permTypeList;
    }
}
