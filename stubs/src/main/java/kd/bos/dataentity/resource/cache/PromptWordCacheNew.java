// Stand-in for the host platform: prompt words per language; the stand-in returns the text written in the code.
package kd.bos.dataentity.resource.cache;

import kd.bos.lang.Lang;

public class PromptWordCacheNew {

    public static String getPromptWord(String text, String promptWordId, Lang lang, String app) {
        return text;
    }
}
