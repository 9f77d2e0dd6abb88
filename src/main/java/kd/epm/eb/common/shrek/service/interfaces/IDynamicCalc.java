/*
 * Declares how dynamic calculation members are synced into a shrek dimension, and maps a member's
 * aggregation sign to the OLAP aggregation operator. The parameter checks come from IShrekVerify.
 */
package kd.epm.eb.common.shrek.service.interfaces;

import java.util.Collection;
import java.util.List;

import kd.bos.olap.dataSources.AggOperators;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataItem;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.enums.AggOprtEnum;

public interface IDynamicCalc extends IShrekVerify {
	
	/**
	 * shrek 同步动态成员
	 *
	 * @param model
	 * @param conn
	 * @param cubeNumber
	 * @param dimensionNumber
	 */
	void syncDynamicCalc(Model model, OlapConnection conn, String cubeNumber, String dimensionNumber, Collection<Member> members);


	/**
	 * shrek 同步动态成员
	 *
	 * @param dynamicCalcMember
	 */
	void syncDynamicCalc(Member dynamicCalcMember, boolean existMember, List<MetadataItem> children);
	
	/**
	 * shrek 同步动态成员
	 * 
	 * @param dynamicCalcMember
	 */
	MemberMetadataItem syncDynamicCalc(Member dynamicCalcMember, MemberMetadataItem parent, boolean existMember);
	
	/**
	 * get shrek operator by member
	 * 
	 * @param dynamicCalcMember
	 * @return
	 */
	default AggOperators getOperator(Member dynamicCalcMember) {
        // A null member gets PLUS, the same result as an unknown or missing aggType, so the method
        // never returns null.
        if (dynamicCalcMember == null) {
            return AggOperators.PLUS;
        }
        String aggType = dynamicCalcMember.getAggType();
        // The enum sign is the receiver of equals, so a null aggType matches no branch and falls
        // through to PLUS.
        if (AggOprtEnum.ADD.getSign().equals(aggType)) {
        	return AggOperators.PLUS;
		} else if (AggOprtEnum.SUBSTRACT.getSign().equals(aggType)) {
			return AggOperators.SUBTRACT;
		} else if (AggOprtEnum.SKIP.getSign().equals(aggType)) {
			// The SKIP sign maps to NoConsolidationInCurrentDimension rather than to an arithmetic
			// operator.
			return AggOperators.NoConsolidationInCurrentDimension;
		}
        return AggOperators.PLUS;
    }
}
