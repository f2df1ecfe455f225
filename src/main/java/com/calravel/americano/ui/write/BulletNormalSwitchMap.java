/*
 * Fills a static table, once at class load, that turns MemoViewActivity.HotKey ordinals into
 * switch case numbers: BULLET to 1 and NORMAL to 2.
 */
package com.calravel.americano.ui.write;

// Maps each list type's ordinal to its switch case index.
public final class BulletNormalSwitchMap {
    /**
     * Other HotKey constants keep 0, matching no case.
     */
    public static final int[] $SwitchMap$com$calravel$americano$ui$write$MemoViewActivity$ListType = new int[MemoViewActivity.HotKey.values().length];

    static {
        $SwitchMap$com$calravel$americano$ui$write$MemoViewActivity$ListType[MemoViewActivity.HotKey.BULLET.ordinal()] = 1;
        $SwitchMap$com$calravel$americano$ui$write$MemoViewActivity$ListType[MemoViewActivity.HotKey.NORMAL.ordinal()] = 2;
    }
}
