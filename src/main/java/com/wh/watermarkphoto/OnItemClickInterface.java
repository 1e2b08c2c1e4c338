/*
 * Receives taps on a list row or its delete control.
 */
package com.wh.watermarkphoto;

import android.view.View;

/**
 * 列表点击回调
 */
public interface OnItemClickInterface<T> {
    void onItemClick(View view, T item, int position);

    void historyDeleteClick(T item, int position);
}
