/*
 * Holds a lookup table, filled once when the class loads, that turns a MemoRepository.SortType
 * constant's ordinal into a case number from 1 to 4 so a switch can branch on an int.
 */
package com.calravel.americano.data;

// Maps each sort type's ordinal to its switch case index.
public final class SortSwitchMap {

    /**
     * Sized to the enum's constant count so every ordinal is a valid index; any constant not
     * assigned below keeps the default 0, which matches none of the cases.
     */
    public static final int[] $SwitchMap$com$calravel$americano$data$SortSettings$SortType = new int[MemoRepository.SortType.values().length];

    static {
        $SwitchMap$com$calravel$americano$data$SortSettings$SortType[MemoRepository.SortType.SORT_CREATE_DATE.ordinal()] = 1;
        $SwitchMap$com$calravel$americano$data$SortSettings$SortType[MemoRepository.SortType.SORT_MODIFY_DATE.ordinal()] = 2;
        $SwitchMap$com$calravel$americano$data$SortSettings$SortType[MemoRepository.SortType.SORT_RECENT.ordinal()] = 3;
        $SwitchMap$com$calravel$americano$data$SortSettings$SortType[MemoRepository.SortType.SORT_FAVORITE.ordinal()] = 4;
    }

}
