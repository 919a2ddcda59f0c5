/*
 * Pages through BjBean notes. Each page shows the note's title and body, rendered from HTML, plus
 * an editable field for the user's own note text. startEditing flags one note and rebinds; binding
 * a flagged note scrolls to the field, focuses it, opens the keyboard and attaches a watcher that
 * copies typed text back into the note. submitNote then passes a non-empty note to the
 * BjItemListener as an add or an update. setScrollToTop sets a one-time reset of the scroll
 * position for the next bind.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.base.recycler.adapter.BaseRecyclerAdapter;

import com.norverio.R;
import com.norverio.listener.BjItemListener;
import com.norverio.bean.BjBean;
import com.norverio.utils.AppUtils;
import com.norverio.utils.StringUtils;

import java.util.ArrayList;

/**
 * 子题型笔记
 */

public class TopicNoteAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NoteViewHolder> holders;
    private ArrayList<BjBean> notes;
    private BjItemListener noteListener;
    private ViewPager viewPager;
    /**
     * One-time flag: the first bind after it is set scrolls that page to the top and then clears
     * the flag.
     */
    private boolean scrollToTop;
    private InputMethodManager inputMethodManager;

    public TopicNoteAdapter(Context context, ArrayList<BjBean> notes, ViewPager viewPager) {
        holders = new ArrayList<>();
        this.context = context;
        this.notes = notes;
        this.viewPager = viewPager;
        inflater = LayoutInflater.from(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setNoteListener(BjItemListener noteListener) {
        this.noteListener = noteListener;
    }

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoteViewHolder(inflater.inflate(R.layout.adapter_topic_type_bj, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerAdapter.Holder holder, final int position) {
        final NoteViewHolder noteHolder = (NoteViewHolder) holder;
        holder.itemView.setTag(position);
        if (scrollToTop) {
            noteHolder.scrollView.scrollTo(0, 0);
            scrollToTop = false;
        }
        noteHolder.titleView.setText(AppUtils.fromHtml(context, notes.get(position).getBj_bt(), noteHolder.titleView));
        noteHolder.contentView.setText(AppUtils.fromHtml(context, notes.get(position).getBj_nr(), noteHolder.contentView));
        // A rebound view drops the watcher of the page it showed before, so setting this page's text
        // cannot write into that page's note, and watchers do not pile up.
        noteHolder.contentEdit.removeTextChangedListener(noteHolder.watcher);
        // The text is set before any watcher is attached, so loading the stored text does not
        // count as an edit.
        noteHolder.contentEdit.setText(notes.get(position).getZdybj_nr());
        // Only notes flagged by startEditing get focus, the keyboard and a watcher; other pages
        // show the stored text with no watcher.
        if (notes.get(position).isEdit()) {
            noteHolder.scrollView.scrollTo(0, noteHolder.contentEdit.getBottom());
            noteHolder.contentEdit.setFocusable(true);
            noteHolder.contentEdit.setFocusableInTouchMode(true);
            noteHolder.contentEdit.requestFocus();
            inputMethodManager.showSoftInput(noteHolder.contentEdit, 0);
            // The watcher is stored on the holder so that the next bind of this view can remove
            // it.
            noteHolder.contentEdit.addTextChangedListener(noteHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text is copied into the note on each change; clearing the field
                    // instead resets the edit flag, so the next bind of this page attaches no
                    // watcher.
                    String content = noteHolder.contentEdit.getText().toString();
                    if (content.length() > 0) {
                        notes.get(position).setZdybj_nr(content);
                    } else {
                        notes.get(position).setEdit(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public void setNotes(ArrayList<BjBean> notes) {
        this.notes = notes;
        this.notifyDataSetChanged();
    }

    /**
     * Rebinding through notifyDataSetChanged() is what applies the focus and keyboard set up during bind.
     */
    public void startEditing(final int position) {
        // Only this note's flag is set, and flags on other notes are left as they are.
        notes.get(position).setEdit(true);
        this.notifyDataSetChanged();
    }

    public void submitNote(final int position) {
        // Empty own text is rejected with a toast before the listener is called; beyond this
        // point, noteListener must already be set through setNoteListener and getZdybj_id() must
        // be non-null.
        if (StringUtils.isEmpty(notes.get(position).getZdybj_nr())) {
            Toast.makeText(context, "请输入你的笔记", Toast.LENGTH_SHORT).show();
            return;
        }
        // ID为-1 新建  不为-1 修改
        if (notes.get(position).getZdybj_id().equalsIgnoreCase("-1")) {
            noteListener.onAddNote(notes.get(position));
        } else {
            noteListener.onUpdateNote(notes.get(position));
        }
    }

    /**
     * watcher holds the listener added at the last editing bind of this view, or null if there has
     * been none.
     */
    class NoteViewHolder extends BaseRecyclerAdapter.Holder {

        private NestedScrollView scrollView;
        private TextView titleView;
        private TextView contentView;
        private EditText contentEdit;
        private TextWatcher watcher;
        private View view;

        public NoteViewHolder(View view) {
            super(view);
            this.view = view;
            scrollView = view.findViewById(R.id.scrollView);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            contentEdit = view.findViewById(R.id.et_content);
        }
    }
}
