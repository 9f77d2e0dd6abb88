/*
 * Stores a TreeNode in the page cache as a fastjson string and reads it back, logging the start
 * and end of each step to the given LogStats. It also builds a node's display text. The overloads
 * without a key use CACHE_TREE_MEMBER_NODE_DATA, so the writer and reader must use the same key to
 * see the same tree.
 */
package kd.epm.eb.common.member.f7;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.epm.eb.common.enums.ShowTypeEnum;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.StringUtils;

import org.jetbrains.annotations.NotNull;

public class F7TreeUtils {
    public static void cacheTreeNodeData(@NotNull IPageCache pageCache, TreeNode root, @NotNull LogStats stats) {
        cacheTreeNodeData(pageCache, F7Constant.CACHE_TREE_MEMBER_NODE_DATA, root, stats);
    }

    /**
     * 缓存树节点数据
     *
     * @param pageCache
     * @param cacheKey
     * @param root
     * @param stats
     */
    public static void cacheTreeNodeData(@NotNull IPageCache pageCache,@NotNull String cacheKey, TreeNode root, @NotNull LogStats stats) {
        // A null root clears the key, so a later getCacheTreeNodeData returns null instead of an
        // older tree.
        if(root != null) {
            stats.addInfo("begin-cache-node");
            String _cacheTreeNode = JSON.toJSONString(root);
            pageCache.put(cacheKey, _cacheTreeNode);
            // cacheSize is the character count of the JSON string.
            stats.add("end-cache-node. cacheSize=" + _cacheTreeNode.length());
        }else{
            pageCache.remove(cacheKey);
        }
    }

    /**
     * 获取缓存的树节点数据
     * @param pageCache
     * @param stats
     * @return
     */
    public static TreeNode getCacheTreeNodeData(@NotNull IPageCache pageCache,@NotNull LogStats stats){
        return getCacheTreeNodeData(pageCache,F7Constant.CACHE_TREE_MEMBER_NODE_DATA,stats);
    }

    /**
     * 获取缓存的树节点数据
     * @param pageCache
     * @param cacheKey
     * @param stats
     * @return
     */
    public static TreeNode getCacheTreeNodeData(@NotNull IPageCache pageCache, @NotNull String cacheKey, @NotNull LogStats stats) {
        stats.addInfo("begin-parse-node");
        TreeNode node = null;
        String _cacheTreeNode = pageCache.get(cacheKey);
        // An absent key skips parsing and returns null, while both log entries are still written.
        if(_cacheTreeNode != null) {
            node = JSON.parseObject(_cacheTreeNode, TreeNode.class);
        }
        stats.add("end-parse-node");
        return node;
    }

    public static String nodeShowType(@NotNull Map<String, Object> nodeData, ShowTypeEnum showType){
        String[] showTypes = F7Constant.DEFAULT_SHOW_FIELDS;
        // NUMBER shows only number, NAME shows only name, and any other value, including null,
        // shows both. For example, number "1001" and name "Cash" give "1001 Cash" by default.
        if(showType == ShowTypeEnum.NUMBER) {
            showTypes = F7Constant.SHOW_NUMBER;
        } else if(showType == ShowTypeEnum.NAME) {
            showTypes = F7Constant.SHOW_NAME;
        }
        String[] shows = new String[showTypes.length];
        for(int i=0; i<showTypes.length; i++) {
            // Each value is cast to String, so a non-String field value throws ClassCastException.
            shows[i] = (String) nodeData.get(showTypes[i]);
        }
        return StringUtils.join(shows,' ');
    }

}
