package com.galvono.launcher.listviewanimations.itemmanipulation;

import android.widget.ListView;

/**
 * Positions come in descending order, so removing them one by one keeps the remaining indices
 * valid.
 */
public interface OnDismissCallback {

    /**
     * 当条目滑动消失后调用这个方法
     *
     * @param listView               这个动画所影响的 ListView
     * @param reverseSortedPositions 滑动view的position
     */
    void onDismiss(ListView listView, int[] reverseSortedPositions);

}
