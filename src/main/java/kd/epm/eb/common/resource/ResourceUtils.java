/*
 * Builds the localized message texts for budget control errors and notices, each looked up by a
 * fixed resource ID in the "epm-eb-common" group. Most methods are one call to ResManager; those
 * that take model, member, org or list arguments first turn them into display text, such as
 * "number - name" pairs or joined lists. That text is then passed through loadString so that each
 * value fills its numbered placeholder (%1, %2, …). Several methods throw KDBizException on null
 * input rather than returning a message.
 */
package kd.epm.eb.common.resource;

import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.epm.eb.common.model.BizModel;
import kd.epm.eb.common.model.BizOrgUnit;
import kd.epm.eb.common.model.Dimension;
import kd.epm.eb.common.model.Member;
import kd.epm.eb.common.utils.StringUtils;

public class ResourceUtils {

    /**
     * 获取国际化字符串
     */
    public static String loadResFormat(String description, String resourceID,
                                       String systemType, Object... args) {
        // The library lookup runs first. The "%n" markers are then replaced here, so any
        // placeholder still left in the returned text gets its value.
        String sResult = ResManager.loadKDString(description, resourceID, systemType, args);
        if (null != args) {
            // Counts down from the last argument so that "%10" is replaced before "%1". Counting
            // up would let "%1" match the front of "%10": with ten arguments, "%10" would become
            // the first value followed by "0".
            for (int i = args.length - 1; i >= 0; i--) {
                // Nulls are swapped for "" in the caller's array itself, so the placeholder shows
                // empty text instead of String.valueOf's "null".
                if (null == args[i])
                    args[i] = "";
                sResult = sResult.replace("%" + (i + 1), String.valueOf(args[i]));
            }
        }
        return sResult;
    }

    /**
     * Unlike loadResFormat above, this hands substitution to ResManager.loadResFormat, and only
     * when there are arguments. Most parameterized messages in this class go through here.
     */
    public static String loadString(String description, String resourceID,
                                    String systemType, Object... args) {
        // A null or empty argument array takes the plain lookup path, so the message text comes
        // back unchanged.
        if (args == null || args.length == 0) {
            return ResManager.loadKDString(description, resourceID, systemType);
        } else {
            // Null arguments become "" in the passed array before formatting, so a missing value
            // shows as nothing rather than as "null".
            for (int i = 0, in = args.length; i < in; i++) {
                if (null == args[i]) {
                    args[i] = "";
                }
            }
            return ResManager.loadResFormat(description, resourceID, systemType, args);
        }
    }


    /**
     * 错误的预算控制参数
     */
    public static String errorControlParameter() {
        return ResManager.loadKDString("预算控制参数为空", "ResourceUtils_0", "epm-eb-common");
    }

    /**
     * 业务单据对象或数据类型为空
     */
    public static String errorDynamicObject() {
        return ResManager.loadKDString("业务单据对象或者业务单据数据类型为空", "ResourceUtils_1", "epm-eb-common");
    }

    /**
     * 缺少业务对象编码
     */
    public static String errorBizEntityNumber() {
        return ResManager.loadKDString("业务对象编码为空（entityNumber）", "ResourceUtils_2", "epm-eb-common");
    }

    /**
     * 缺少业务对象编码
     */
    public static String errorBosType() {
        // Returns the same resource (ResourceUtils_2) and text as errorBizEntityNumber, so both
        // report a missing entity number identically.
        return ResManager.loadKDString("业务对象编码为空（entityNumber）", "ResourceUtils_2", "epm-eb-common");
    }

    /**
     * 缺少业务单据编码
     */
    public static String errorBizNumber() {
        return ResManager.loadKDString("业务单据编码为空（number）", "ResourceUtils_3", "epm-eb-common");
    }

    /**
     * 缺少组织ID
     */
    public static String errorOrgId() {
        return ResManager.loadKDString("组织ID为空", "ResourceUtils_4", "epm-eb-common");
    }


    /**
     * 缺少业务单元组织
     */
    public static String errorOrg(DynamicObject bizOrg) {
        // With no org object there is no number to show, so the fixed text ResourceUtils_7 is used
        // instead of the formatted ResourceUtils_5.
        if (bizOrg != null) {
            // Reads the org's "number" property as the only detail shown in the message.
            String number = bizOrg.getString("number");
            return ResManager.loadResFormat("业务单元里不存在编码为（%1）的组织", "ResourceUtils_5",
                    "epm-eb-common", number);
        } else {
            return ResManager.loadKDString("业务单据的默认控制组织在业务单元上不存在",
                    "ResourceUtils_7", "epm-eb-common");
        }
    }

    public static String errorOrgNumberAndName(String name, String number) {
        return ResManager.loadResFormat("业务单元里不存在名称为（%1），编码为（%2）的组织", "ResourceUtils_8",
                "epm-eb-common", name, number);
    }

    /**
     * 缺少业务单元组织
     */
    public static String errorOrg(String bizOrgNumber) {
        // Only null chooses the fixed text; an empty string still goes to the formatted branch and
        // shows an empty number.
        if (bizOrgNumber != null) {
            return ResManager.loadResFormat("业务单元里不存在编码为（%1）的组织", "ResourceUtils_5",
                    "epm-eb-common", bizOrgNumber);
        } else {
            return ResManager.loadKDString("业务单据的默认控制组织在业务单元上不存在",
                    "ResourceUtils_7", "epm-eb-common");
        }
    }

    /**
     * 缺少业务单据Id
     */
    public static String errorBizId() {
        return ResManager.loadKDString("业务对象ID为空（bizId）", "ResourceUtils_11", "epm-eb-common");
    }

    /**
     * 基础服务未配置映射
     */
    public static String errorMappingId() {
        return ResManager.loadKDString("基础服务未配置映射", "ResourceUtils_12", "epm-eb-common");
    }


    /**
     * 缺少操作
     */
    public static String errorOperation() {
        return ResManager.loadKDString("业务方法为空（operation）", "ResourceUtils_13", "epm-eb-common");
    }

    /**
     * 错误的业务时间属性
     */
    public static String errorBizTime(String bizTimeProp, Object propValue) {
        // The value is turned into a string here so that a null property value shows as "" in the
        // second placeholder.
        String propValueStr = "";
        if (propValue != null) {
            propValueStr = propValue.toString();
        }
        return loadString("错误的业务时间属性。业务属性（%1），业务属性值（%2）。", "ResourceUtils_14",
                "epm-eb-common", bizTimeProp, propValueStr);
    }

    /**
     * 预算控制维度匹配规则分录为空
     */
    public static String errorControlScheme() {
        return ResManager.loadKDString("预算控制维度匹配规则分录为空。", "ResourceUtils_16",
                "epm-eb-common");
    }

    /**
     * 申请锁失败
     */
    public static String errorLock() {
        return ResManager.loadKDString("预算申请锁失败，请稍后再尝试。", "ResourceUtils_17",
                "epm-eb-common");
    }

    public static String errorControlLock() {
        return ResManager.loadKDString("预算控制申请锁失败，请稍后再尝试。", "ResourceUtils_18",
                "epm-eb-common");
    }

    /**
     * 错误的控制体系或控制维度
     */
    public static String errorBizModel() {
        return ResManager.loadKDString("体系或者体系维度为空", "ResourceUtils_19", "epm-eb-common");
    }

    /**
     * 预算控制没有注册业务单据的默认属性值
     */
    public static String notDefaultBizProp(String entityNumber) {
        return loadString("预算控制没有注册业务单据（%1）的默认属性值。", "ResourceUtils_20", "epm-eb-common", entityNumber);
    }

    /**
     * 当前业务单据没有设置默认的组织属性
     */
    public static String notDefaultBizOrgUnitProp() {
        return ResManager.loadKDString("当前业务单据没有设置默认的组织属性。", "ResourceUtils_21", "epm-eb-common");
    }

    /**
     * 当前业务单据的默认的组织属性不能使用多组织属性
     */
    public static String errorDefaultBizOrgUnitProp() {
        return ResManager.loadKDString("当前业务单据的默认的组织属性不能使用多组织属性。", "ResourceUtils_22", "epm-eb-common");
    }


    /**
     * 当前业务单据没有设置默认的业务时间属性
     */
    public static String notDefaultBizTimeProp() {
        return ResManager.loadKDString("当前业务单据没有设置默认的业务时间属性!", "ResourceUtils_23", "epm-eb-common");
    }


    public static String errorBizTimeProp() {
        return ResManager.loadKDString("当前业务单据默认的业务时间属性不是日期类型!", "ResourceUtils_24", "epm-eb-common");
    }

    /**
     * 维度匹配规则业务字段属性值为空
     */
    public static String propValueIsNull(String propName) {
        return loadString("维度匹配规则业务字段（%1）属性值为空，请检查业务单据数据、维度匹配规则是否正确。",
                "ResourceUtils_25", "epm-eb-common", propName);
    }

    /**
     * 业务属性值为空
     */
    public static String propValueIsNull() {
        return ResManager.loadKDString("业务对象传入的属性值为空，请检查业务单据上的数据或者维度匹配规则配置是否正确",
                "ResourceUtils_27", "epm-eb-common");
    }

    /**
     * 没有找到实体的维度匹配规则
     */
    public static String notDimensionMapping(BizModel bizModel, String entityNumber) {
        return loadString("没有找到体系（%1）的维度匹配规则或者适用条件不满足，请检查配置是否正确。单据类型编码（%2）",
                "ResourceUtils_28", "epm-eb-common", bizModel.getName(), entityNumber);
    }

    /**
     * 没有找到实体的维度匹配规则
     */
    public static String notDimensionMappingByLoanBill(String entityNumber, BizModel bizModel,
                                                       BizOrgUnit bizOrgUnit) {

        // bizModel and bizOrgUnit are dereferenced with no checks and must be non-null. A null
        // creator becomes "", so the third placeholder is empty rather than "null".
        return loadString("目标单据(%1)没有设置维度匹配规则。体系（%2），创建人（%3），组织（%4）", "ResourceUtils_44",
                "epm-eb-common", entityNumber, bizModel.getName(),
                bizModel.getCreator() != null ? bizModel.getCreator() : "", bizOrgUnit.getName());
    }

    /**
     * 没有找到实体的维度匹配规则
     */
    public static String notDimensionMapping() {
        // Takes no arguments, so the text is returned as it was looked up.
        return ResManager.loadResFormat("没有设置维度匹配规则。", "ResourceUtils_28", "epm-eb-common");
    }

    /**
     * 维度匹配规则没有设置变动类型维度
     */
    public static String notCtDimensionMapping() {
        return ResManager.loadResFormat("维度匹配规则没有设置变动类型维度。", "ResourceUtils_29", "epm-eb-common");
    }

    /**
     * 体系没有设置默认的预算控制方法
     */
    public static String notDefaultRule(BizModel bizModel) {
        return loadString("体系（%1）没有设置默认的预算控制方式。", "ResourceUtils_31", "epm-eb-common",
                bizModel.getName());
    }

    /**
     * 没有设置预算控制过程方案
     */
    public static String notProcessSet(String modelName, String orgUnitNumber) {
        return loadString("没有设置预算控制过程方案。体系（%1），组织编码（%2）。", "ResourceUtils_33", "epm-eb-common", modelName, orgUnitNumber);
    }

    /**
     * 体系维度下指定成员不存在
     */
    public static String notExistByMember(Dimension dimension, BizModel model, Member member) {
        // All three inputs are required; any null throws KDBizException instead of building a
        // partial message.
        if (dimension == null || model == null || member == null) {
            throw new KDBizException("model or dimension or member is null.");
        }

        // Shows the model as "number - name", for example number "M01" and name "Budget" give "M01
        // - Budget".
        String showModel = model.getNumber() + " - " + model.getName();
        String showMember = member.getNumber();
        // The member name is added only when non-empty. Number "A100" with an empty name shows
        // just "A100", and with name "Cash" it shows "A100 - Cash".
        if (StringUtils.isNotEmpty(member.getName())) {
            showMember = showMember + " - " + member.getName();
        }
        return loadString("预算体系（%1）维度管理-%2下指定成员（%3）不存在，请添加。", "ResourceUtils_36",
                "epm-eb-common", showModel, dimension.getName(), showMember);
    }


    /**
     * 业务基础资料在预算体系（%1）的%2维度中匹配不到成员，请检查。
     */
    public static String notExistByMemberFirst(List<String> dimensionNames, BizModel model) {
        if (dimensionNames == null || model == null) {
            throw new KDBizException("model or dimension is null.");
        }
        String showModel = model.getNumber() + " - " + model.getName();
        // Dimension names are joined with "、", so ["Dept", "Account"] fills %2 as "Dept、Account".
        // An empty list gives empty text.
        String showDim = StringUtils.join(dimensionNames, "、");
        return loadString("业务基础资料在预算体系（%1）的%2维度中匹配不到成员，请检查。",
                "ResourceUtils_46", "epm-eb-common", showModel, showDim);
    }


    /**
     * 成员显示为“编码 - 名称”，名称为空时只显示编码
     */
    public static String memberNameAndNumberFormat(Member member) {
        // Uses the same "number - name" rule as notExistByMember, but returns the bare display
        // text with no message around it.
        if (member == null) {
            throw new KDBizException("member is null.");
        }
        String showMember = member.getNumber();
        if (StringUtils.isNotEmpty(member.getName())) {
            showMember = showMember + " - " + member.getName();
        }
        return showMember;
    }

    /**
     * 体系维度下指定成员Id不存在
     */
    public static String notExistByMember1(Dimension dimension, BizModel model, Long memberId) {
        // The member is known only by id here, so the id's decimal text fills %3 where
        // notExistByMember would show number and name.
        if (dimension == null || model == null || memberId == null) {
            throw new KDBizException("model or dimension or member is null.");
        }

        String showModel = model.getNumber() + " - " + model.getName();
        String showMember = memberId.toString();
        return loadString("预算体系（%1）维度管理-%2下指定成员Id（%3）不存在。", "ResourceUtils_35",
                "epm-eb-common", showModel, dimension.getName(), showMember);
    }

    /**
     * 成员为非明细成员
     */
    public static String memberIsNotLeaf(Dimension dimension, Member member) {

        // Has no null checks, so a null dimension or member throws NullPointerException. Only the
        // member name is shown, not its number.
        return loadString("当前成员不是明细成员。 维度（%1），成员（%2）。", "ResourceUtils_38",
                "epm-eb-common", dimension.getName(), member.getName());
    }

    /**
     * 已选期间未查询到生效的控制版本
     */
    public static String notControlVersion() {
        return ResManager.loadKDString("已选期间未查询到生效的控制版本", "ResourceUtils_52", "epm-eb-common");
    }

    public static String notModelOrVersion() {
        return ResManager.loadKDString("没有找到体系或者体系没有启用控制版本设置或者没有配置控制维度设置",
                "ResourceUtils_40", "epm-eb-common");
    }

    public static String notControlDim(BizOrgUnit bizOrgUnit) {
        return ResManager.loadResFormat("%1组织未设置预算控制维度，请检查",
                "ResourceUtils_51", "epm-eb-common", bizOrgUnit.getName());
    }

    public static String notModelAndVersionOrSetOrg() {
        return ResManager.loadKDString("没有找到体系，请检查控制版本设置或者预算控制维度分配组织设置",
                "ResourceUtils_55", "epm-eb-common");
    }

    public static String existMoreModel(Collection<BizModel> models) {

        // Builds a comma list of model numbers. Numbers M1 and M2 give "M1,M2". A null or empty
        // collection leaves the list empty.
        StringBuilder sb = new StringBuilder();
        if (models != null) {
            for (BizModel model : models) {
                sb.append(model.getNumber()).append(',');
            }
            // Removes the comma left by the last loop step. The length check skips this when no
            // model was appended.
            if (sb.length() > 0)
                sb.setLength(sb.length() - 1);
        }
        return loadString("预算控制里存在多个启用的控制体系(%1)",
                "ResourceUtils_41", "epm-eb-common", sb.toString());
    }

    /**
     * 提交预算成功
     */
    public static String requestBudget(String number) {
        // The document number is the first placeholder, so it leads the success text.
        return ResManager.loadResFormat("%1业务单据提交预算成功", "ResourceUtils_42", "epm-eb-common", number);
    }


    /**
     * 控制过程参数不存在或控制值属性为空
     */
    public static String errorProcessSet() {
        return ResManager.loadKDString("没有找到控制过程参数或者控制过程参数的控制值属性为空", "ResourceUtils_43", "epm-eb-common");
    }

    /**
     * 凭证分录方向属性不正确
     */
    public static String errorEntryDc(String entryDc) {
        // The direction value that failed is shown in the message. The no-argument overload below
        // is used when the value is missing.
        return ResManager.loadResFormat("凭证分录方向属性不正确(%1)", "ResourceUtils_45", "epm-eb-common", entryDc);
    }

    /**
     * 凭证分录方向属性为空
     */
    public static String errorEntryDc() {
        return ResManager.loadKDString("凭证分录方向属性为空", "ResourceUtils_46", "epm-eb-common");
    }

    /**
     * %1.匹配不到%2成员：%3。
     */
    public static String notExistMemberByDim(int index, String dimName, List<String> names) {
        // A null names list throws, because it cannot be joined. The index is boxed and fills %1
        // as plain decimal text.
        if (names == null) {
            throw new KDBizException("member is null.");
        }
        // Names are joined with the full-width "，". Index 2, dimension "Dept" and names ["a", "b"]
        // fill the three placeholders as "2", "Dept" and "a，b".
        return loadString("%1.匹配不到%2成员：%3。", "ResourceUtils_47", "epm-eb-common", index, dimName,
                StringUtils.join(names, "，"));
    }

    /**
     * 业务基础资料在预算体系（%1）的%2维度中匹配到非明细成员，请检查。
     */
    public static String notLeafByMemberFirst(List<String> dimensionNames, BizModel model) {
        // Same checks and formatting as notExistByMemberFirst. Only the resource and its text
        // differ: this one reports non-leaf matches.
        if (dimensionNames == null || model == null) {
            throw new KDBizException("model or dimension is null.");
        }
        String showModel = model.getNumber() + " - " + model.getName();
        String showDim = StringUtils.join(dimensionNames, "、");
        return loadString("业务基础资料在预算体系（%1）的%2维度中匹配到非明细成员，请检查。",
                "ResourceUtils_48", "epm-eb-common", showModel, showDim);
    }

    /**
     * %1.匹配到的%2非明细成员：%3。
     */
    public static String notLeafMemberByDim(int index, String dimName, List<String> names) {
        // Pairs with notExistMemberByDim. The same index and joined-name layout is used to list
        // matched members that are not leaf members.
        if (names == null) {
            throw new KDBizException("member is null.");
        }

        return loadString("%1.匹配到的%2非明细成员：%3。", "ResourceUtils_49",
                "epm-eb-common", index, dimName, StringUtils.join(names, "，"));
    }

    /**
     * 预算体系（%1）以下可用预算余额不足，请检查。
     */
    public static String outOfBalanceByBg(BizModel model) {
        // A null model throws. Otherwise the model is shown in the same "number - name" form used
        // by the other model messages.
        if (model == null) {
            throw new KDBizException("model is null.");
        }
        String showModel = model.getNumber() + " - " + model.getName();
        return loadString("预算体系（%1）以下可用预算余额不足，请检查。", "ResourceUtils_50",
                "epm-eb-common", showModel);
    }

    /**
     * 未匹配到启用的控制过程方案
     */
    public static String notControlProcess() {
        return ResManager.loadKDString("未匹配到启用的控制过程方案", "ResourceUtils_53", "epm-eb-common");
    }

    /**
     * 查询多维数据库失败，请检查配置
     */
    public static String connectOlapFail() {
        return ResManager.loadKDString("查询多维数据库失败，请检查配置", "ResourceUtils_54", "epm-eb-common");
    }

    public static String beyondBalanceValueMessage(String sysName) {
        // Uses String.format with a "%s" marker rather than the "%1" placeholders used elsewhere,
        // so a null sysName shows as "null".
        return String.format(ResManager.loadKDString("超额%s", "ResourceUtils_56", "epm-eb-common"), sysName);
    }

    /**
     * 缺少业务单据分录ID
     */
    public static String errorentryId() {
        return ResManager.loadKDString("业务单据分录ID为空（entryId）", "ResourceUtils_57", "epm-eb-common");
    }
}
