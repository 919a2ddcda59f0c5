/*
 * Callback set; onPageChanged receives the new page index.
 */
package com.norverio.listener;

public interface StateListener {
    void onRefresh();
    void onPageChanged(int position);
    void onFinish();
}
