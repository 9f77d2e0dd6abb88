package kd.epm.eb.common.utils.base;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Language utils
 *
 */
public class LanguageUtils {

    private static final Log log = LogFactory.getLog(LanguageUtils.class);

    public static String getLocalString(@NotNull DynamicObject dynamicObject, @NotNull String propName) {
        Object value = dynamicObject.get(propName);
        // Properties that are not locale strings, including missing or null values, give an empty
        // string.
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        return "";
    }

    /**
     * Returns the current request's language, falling back to defaultlang when there is no request
     * context or it has no language.
     */
    public static Lang getLang(Lang defaultlang) {
        // fall back to the default lang when the request context has none
        Lang lang;
        RequestContext requestContext = RequestContext.get();
        if (requestContext == null) {
            // Logged as an error on every fallback, so calls outside a request add one log line
            // each.
            log.error("Could not get lang from request context, default lang:" + defaultlang);
            lang = defaultlang;
        } else {
            lang = requestContext.getLang();
            if (lang == null) {
                log.error("Could not get lang from request context, default lang:" + defaultlang);
                lang = defaultlang;
            }
        }
        return lang;
    }

    /**
     * Get ILocaleString locale value, If not an ILocaleString, return null
     */
    public static String getLocaleValue(Object locale) {
        if (locale instanceof ILocaleString) {
            return getLocaleValue((ILocaleString) locale);
        }
        return null;
    }

    /**
     * Get ILocaleString locale value, If ILocaleString is null, return null
     */
    public static String getLocaleValue(ILocaleString locale) {
        // Unlike getLocalString, missing values give null rather than an empty string.
        return locale != null ? locale.getLocaleValue() : null;
    }

    /**
     * load locale multi language value
     *
     * @param value 提示词文本
     * @param promptWordId prompt word resource key
     * @param systemType system type
     * @return locale string
     */
    public static LocaleString getLocaleValue(String value, String promptWordId, String systemType) {
        LocaleString ls = new LocaleString();
        // Only simplified Chinese, US English and traditional Chinese are loaded; other languages
        // are absent from the result.
        ls.put(Lang.zh_CN.name(), PromptWordCacheNew.getPromptWord(value, promptWordId, Lang.zh_CN, systemType));
        ls.put(Lang.en_US.name(), PromptWordCacheNew.getPromptWord(value, promptWordId, Lang.en_US, systemType));
        ls.put(Lang.zh_TW.name(), PromptWordCacheNew.getPromptWord(value, promptWordId, Lang.zh_TW, systemType));
        return ls;
    }
}
