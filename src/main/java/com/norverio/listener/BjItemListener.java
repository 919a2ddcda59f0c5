package com.norverio.listener;

import com.norverio.bean.BjBean;

/**
 * Callbacks that hand back the note to add (its zdybj_id is "-1") or to update.
 */
public interface BjItemListener {
    void onAddNote(BjBean bean);
    void onUpdateNote(BjBean bean);
}
