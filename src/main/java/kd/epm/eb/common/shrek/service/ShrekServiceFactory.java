/*
 * Holds the shared service instances that the shrek helpers call, created once when the class
 * loads and reached through these static fields.
 */
package kd.epm.eb.common.shrek.service;

import kd.epm.eb.common.shrek.service.impl.DynamicCalc;
import kd.epm.eb.common.shrek.service.impl.ShrekCube;
import kd.epm.eb.common.shrek.service.impl.ShrekDimension;
import kd.epm.eb.common.shrek.service.impl.ShrekMember;
import kd.epm.eb.common.shrek.service.impl.ShrekMetaData;
import kd.epm.eb.common.shrek.service.impl.StoredCalc;
import kd.epm.eb.common.shrek.service.interfaces.IDynamicCalc;
import kd.epm.eb.common.shrek.service.interfaces.IShrekCube;
import kd.epm.eb.common.shrek.service.interfaces.IShrekDimension;
import kd.epm.eb.common.shrek.service.interfaces.IShrekMember;

/**
 * shrek 各种实现Service的factory
 */
public class ShrekServiceFactory {
    /**
     * 动态取数公式
     */
    public static final IDynamicCalc DYNAMIC_CALC = new DynamicCalc();
    /**
     * 固定值计算公式
     */
    public static final StoredCalc STOREDCALC = new StoredCalc();

    /**
     * Cube-level operations service.
     */
    public static final IShrekCube SHREK_CUBE = new ShrekCube();

    /**
     * Dimension-level operations service.
     */
    public static final IShrekDimension SHREK_DIMENSION = new ShrekDimension();

    /**
     * Member operations service; ShrekMemberServiceHelper delegates create, list, update, drop and
     * data checks to it.
     */
    public static final IShrekMember SHREK_MEMBER = new ShrekMember();

    /**
     * Typed as the concrete class, unlike its neighbours, so its verify and factor methods are
     * reached directly.
     */
    public static final ShrekMetaData SHREK_METADATA = new ShrekMetaData();
}
