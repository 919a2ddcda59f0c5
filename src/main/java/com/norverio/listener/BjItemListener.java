package com.norverio.listener;

import com.norverio.bean.BjBean;

/**
 * Click and long-click callbacks that hand back the note row that was touched.
 */
public interface BjItemListener {
    void onItemClick(BjBean bean);
    void onItemLongClick(BjBean bean);
}
