package kd.epm.eb.common.enums;

import kd.bos.form.IFormView;

/**
 * The budgeting applications. The index is the model report type stored in epm_model.reporttype
 * (EB 4, BG 6, BGMD 7) and in a user's saved selection; the app number is the application's
 * number in the host.
 */
public enum ApplicationTypeEnum {

    EB(new MultiLangEnumBridge("预算编制", "ApplicationTypeEnum_0", "epm-eb-common"), "4", "eb"),
    BGM(new MultiLangEnumBridge("预算管理者", "ApplicationTypeEnum_1", "epm-eb-common"), "5", "bgm"),
    BG(new MultiLangEnumBridge("新预算编制", "ApplicationTypeEnum_2", "epm-eb-common"), "6", "bg"),
    BGMD(new MultiLangEnumBridge("自编报表", "ApplicationTypeEnum_3", "epm-eb-common"), "7", "bgmd"),
    BGC(new MultiLangEnumBridge("预算中心", "ApplicationTypeEnum_4", "epm-eb-common"), "8", "bgc"),
    BGBD(new MultiLangEnumBridge("预算编报中心", "ApplicationTypeEnum_5", "epm-eb-common"), "9", "bgbd"),
    BGRP(new MultiLangEnumBridge("预算报表", "ApplicationTypeEnum_6", "epm-eb-common"), "10", "bgrp");

    private final MultiLangEnumBridge name;
    private final String index;
    private final String appnum;

    ApplicationTypeEnum(MultiLangEnumBridge name, String index, String appnum) {
        this.name = name;
        this.index = index;
        this.appnum = appnum;
    }

    public String getName() {
        return name.loadKDString();
    }

    public String getIndex() {
        return index;
    }

    public String getAppnum() {
        return appnum;
    }

    /**
     * Old and new EB models (EB, BG) both count as EB.
     */
    public static boolean isEB(ApplicationTypeEnum app) {
        // Every other application, and null, gives false.
        return app == EB || app == BG;
    }

    /**
     * Null when no application has the index.
     */
    public static ApplicationTypeEnum getEnumByIndex(String index) {
        for (ApplicationTypeEnum e : values()) {
            // e.index is never null, so a null index gives null rather than throwing.
            if (e.index.equals(index)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Null when no application has the number.
     */
    public static ApplicationTypeEnum getEnumByNumber(String appnum) {
        for (ApplicationTypeEnum e : values()) {
            // e.appnum is never null, so a null number gives null rather than throwing.
            if (e.appnum.equals(appnum)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The application of a page is the one of its root view (a model list opened from a BGM page
     * is used for BGM): the parent pages are walked up and the top-most known application wins;
     * without one, the given number decides.
     */
    public static ApplicationTypeEnum getEnumByNumber(String appnum, IFormView view) {
        // The given number is only the fallback; the view's own app id is not looked at, only its
        // parents'.
        ApplicationTypeEnum app = getEnumByNumber(appnum);
        IFormView current = view;
        // The depth bound keeps a page that names itself as parent from looping.
        for (int depth = 0; current != null && depth < 32; depth++) {
            String parentPageId = current.getFormShowParameter().getParentPageId();
            // No parent id means the root page has been reached.
            if (parentPageId == null || parentPageId.isEmpty()) {
                break;
            }
            IFormView parent = current.getViewNoPlugin(parentPageId);
            // A parent that is no longer open also ends the walk; app keeps what was found so far.
            if (parent == null) {
                break;
            }
            // Every known parent overwrites app, so the top-most one wins: a page under a BGM page
            // under a BG page gives BG. A parent of unknown app is passed over and the walk goes
            // on.
            ApplicationTypeEnum parentApp = getEnumByNumber(parent.getFormShowParameter().getAppId());
            if (parentApp != null) {
                app = parentApp;
            }
            current = parent;
        }
        return app;
    }
}
