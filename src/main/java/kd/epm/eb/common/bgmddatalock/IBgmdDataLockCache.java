/*
 * Declares lookups on cached data-lock state: whether a key map, a key array, or an entity, year
 * and period triple is locked; Integer values per entity, or per model, version, entry and year;
 * and an emptiness check.
 */
package kd.epm.eb.common.bgmddatalock;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IBgmdDataLockCache
{

    boolean isDataLock(Map<String, String> map);
    boolean isDataLock(String[] keys);
    boolean isDataLock(Object[] keys);

    Map<String, Integer> getEntityPeriodDataLock(String[] entityNumbers);


    boolean isEmpty();

    Map<String, Integer> getDataLockMap(@NotNull String modelNum, @NotNull String versionNum, @NotNull String entryIdNum,
                                        @NotNull String yearNum);


    boolean isDataLock(String entryNum, String yearNumber, String periodNumber);
    Integer getPeriodInteger(Map<String, Integer> dataMap, String periodNumber);

    boolean isDataLock(Integer pi, String periodNumber);
}
