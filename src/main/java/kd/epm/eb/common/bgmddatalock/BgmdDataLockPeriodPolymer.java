/*
 * Builds, once when the class loads, a fixed tree of 19 periods: the year total, two halves, four
 * quarters and twelve months, each owning one bit of an int, from bit 18 for the year total down
 * to bit 0 for m12. createNode first creates the nodes in index order and indexes them by code. It
 * then links quarters, halves and the year total bottom-up, so each parent can fold in its
 * children's cascaded bits. Finally it stores every node's own-plus-ancestor bits. The static
 * getters hand out these same shared structures to every caller.
 */
package kd.epm.eb.common.bgmddatalock;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

public class BgmdDataLockPeriodPolymer
{

    //树形结构
    private static BgmdDataLockPeriodTreeNode rootNode = null;
    /**
     * Index order 0..18, the same as getPeriodNumber; index 0 is the root.
     */
    private static List<BgmdDataLockPeriodTreeNode> treeNodeSort = null;
    private static Map<String, BgmdDataLockPeriodTreeNode> treeNodeMap = null;

    static {
        createNode();
    }

    /**
    * 功能描述: 获取树的根节点对象
     */
    public static BgmdDataLockPeriodTreeNode getRootNode()
    {
        return rootNode;
    }

    /**
    * 功能描述: 获取树按照次序节点列表
     */
    public static List<BgmdDataLockPeriodTreeNode> getTreeNodeSort()
    {
        return treeNodeSort;
    }

    /**
    * 功能描述: 获取树节点MAP：key-期间编码
     */
    public static Map<String, BgmdDataLockPeriodTreeNode> getTreeNodeMap()
    {
        return treeNodeMap;
    }

    /**
    * 功能描述: 根据期间模型的维度结构：生成内存数据完全树
     */
    private static void createNode() {

        int totalSize = 19;
        treeNodeSort = Lists.newArrayListWithExpectedSize(totalSize);
        treeNodeMap = Maps.newHashMapWithExpectedSize(totalSize);

        // 1<<18 = 262144, so node i owns bit 18-i: yeartotal 262144, q4 (index 6) 4096, m12 (index
        // 18) 1.
        int beginInteger = 1<<(totalSize-1);
        for (int i = 0; i < totalSize; i++) {
            int periods = beginInteger >> i;
            //period值
            String periodNumber = getPeriodNumber(i);
            BgmdDataLockPeriodTreeNode node = new BgmdDataLockPeriodTreeNode(periodNumber, i, periods);
            treeNodeSort.add(node);
            treeNodeMap.put(periodNumber, node);
        }

        rootNode = treeNodeSort.get(0);

        //创建树的节点(树结构)
        for (int i = 6; i >= 0; i--) {
            // Only indexes 0..6 have children. Going from q4 down to the year total finishes
            // quarters before halves, so each child's getPeriodsCascadeChildren already covers its
            // months. Top-down, a half would fold in only the quarters' own bits.
            BgmdDataLockPeriodTreeNode parentNode = treeNodeSort.get(i);
            //封装子节点
            String []periodChildren = getPeriodChildren(parentNode.getNumber());
            if (periodChildren != null) {
                List<BgmdDataLockPeriodTreeNode> children = Lists.newArrayListWithExpectedSize(periodChildren.length);
                int periodsCascadeChildren = 0;
                for (String periodChild : periodChildren) {
                    BgmdDataLockPeriodTreeNode child = treeNodeMap.get(periodChild);
                    child.setParent(parentNode);
                    // Months are never given this value, so the getter falls back to their own
                    // bit: for q4, 4|2|1 = 7.
                    periodsCascadeChildren |= child.getPeriodsCascadeChildren();
                    children.add(child);
                }
                for (BgmdDataLockPeriodTreeNode periodChild : children) {
                    // Every sibling gets the same union; the root is never a child and keeps 0.
                    periodChild.setCheckPeriods(periodsCascadeChildren);
                }
                parentNode.setChildren(children);
                // q4 becomes 7 | 4096 = 4103.
                parentNode.setPeriodsCascadeChildren(periodsCascadeChildren | parentNode.getPeriods());
            }
        }

        //缓存每个节点及其所有上级的期间位

        for (BgmdDataLockPeriodTreeNode node : treeNodeSort) {
            // Runs after every parent link exists, since the walk climbs the parent chain.
            node.setPeriodsCascadeParents(genPeriodsCascadeParents(node));
        }


    }

    /**
     * m01 gives 2048 | 32768 (q1) | 131072 (hf1) | 262144 = 428032.
     */
    private static int genPeriodsCascadeParents(BgmdDataLockPeriodTreeNode node) {
        int periods = node.getPeriods();
        BgmdDataLockPeriodTreeNode parent = node.getParent();
        if (parent != null) {
            periods |= genPeriodsCascadeParents(parent);
        }
        return periods;
    }

    /**
     * Returns a new array on each call, or null for months and unknown codes; a null code throws
     * NullPointerException in the string switch.
     */
    public static String[] getPeriodChildren(String number) {
        switch (number) {
            case "yeartotal" : return new String[]{"hf1", "hf2"};
            case "hf1" : return new String[]{"q1", "q2"};
            case "hf2" : return new String[]{"q3", "q4"};
            case "q1" : return new String[]{"m01", "m02", "m03"};
            case "q2" : return new String[]{"m04", "m05", "m06"};
            case "q3" : return new String[]{"m07", "m08", "m09"};
            case "q4" : return new String[]{"m10", "m11", "m12"};
            default: return null;
        }
    }

    public static String getPeriodNumber(int i) {
        switch (i) {
            case 0: return "yeartotal";
            case 1: return "hf1";
            case 2: return "hf2";
            case 3: return "q1";
            case 4: return "q2";
            case 5: return "q3";
            case 6: return "q4";
            case 7: return "m01";
            case 8: return "m02";
            case 9: return "m03";
            case 10: return "m04";
            case 11: return "m05";
            case 12: return "m06";
            case 13: return "m07";
            case 14: return "m08";
            case 15: return "m09";
            case 16: return "m10";
            case 17: return "m11";
            case 18: return "m12";
            default: return null;
        }
    }

}
