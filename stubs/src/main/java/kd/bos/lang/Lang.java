// Stand-in for the host platform: the languages a request can use.
package kd.bos.lang;

import java.util.Locale;

public enum Lang {

    zh_CN(Locale.SIMPLIFIED_CHINESE),

    en_US(Locale.US),

    zh_TW(Locale.TRADITIONAL_CHINESE);

    private final Locale locale;

    Lang(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
