/*
 * Shows one exam page per BaseTopic in a RecyclerView, with the item view type taken from the
 * topic's type. Types 1 to 5, and any type not listed, use the single-question choice layout; 6
 * uses the shared-stem layout and 7 the shared-option layout; 9 and 10 inflate layouts that
 * binding fills with nothing. Each bind resizes reused child views to match the current option or
 * sub-question count, restores the stored checked id from the TopicDetail, and attaches a listener
 * that writes the new choice back and refreshes every page. Callers set scrollPending before a
 * reload so the next bound page starts at its top, and call showAnalysis so bindAnalysis reveals
 * answers.
 */
package com.norverio.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.base.recycler.adapter.BaseRecyclerAdapter;

import com.norverio.R;
import com.norverio.bean.BaseTopic;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicBean;
import com.norverio.bean.TopicDetail;
import com.norverio.utils.AppUtils;
import com.norverio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目适配器，按题型使用不同的布局
 */
public class TopicAdapter5 extends BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> {
    private Context context;
    private ArrayList<BaseTopic> topics;
    private LayoutInflater inflater;
    /**
     * Set by setScrollPending and cleared by the first bind of a choice, shared-stem or
     * shared-option page, so a single set resets the scroll of only one page.
     */
    private boolean scrollPending;//控制加载后初始化NestedScrollView的状态

    private boolean analysisShown = false;

    /**
     * Marks every TopicDetail of the item at position for parse display, which binding reads to
     * show the answer and analysis. The position must be a valid index into topics.
     */
    public void showAnalysis(boolean analysisShown,int position) {
        this.analysisShown = analysisShown;
        //全部显示解析
        for (TopicDetail topicDetail : topics.get(position).getTopic().getTopics())
            topicDetail.setParse(true);
        // A full refresh makes bindAnalysis run again on every visible page, so the parse flags
        // just set take effect at once.
        notifyDataSetChanged();
    }

    public void setScrollPending(boolean scrollPending) {
        this.scrollPending = scrollPending;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up on the next
     * bind or notify.
     */
    public TopicAdapter5(Context context, ArrayList<BaseTopic> topics) {
        this.context = context;
        this.topics = topics;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 8, and any type outside 1 to 7, 9 and 10, falls to the default and gets the same
        // choice layout as types 1 to 5.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new ChoiceHolder(inflater.inflate(R.layout.adapter_topic_type_a, parent, false));
            case 6:
                return new ShareTextHolder(inflater.inflate(R.layout.adapter_topic_type_a3_a4, parent, false));
            case 7:
                return new ShareOptionHolder(inflater.inflate(R.layout.adapter_topic_type_b, parent, false));
            case 9:
                return new TypeMHolder(inflater.inflate(R.layout.adapter_topic_type_m,parent,false));
            case 10:
                return new AnalyzeHolder(inflater.inflate(R.layout.adapter_topic_type_analyze,parent,false));
            default:
                return new ChoiceHolder(inflater.inflate(R.layout.adapter_topic_type_a, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerAdapter.Holder holder, int position) {
        // Every holder type reads its data from the BaseTopic at this position, and the first
        // three types also read its TopicBean.
        final BaseTopic base = topics.get(position);
        final TopicBean topic = base.getTopic();
        if (holder instanceof ChoiceHolder) {
            final ChoiceHolder choice = (ChoiceHolder) holder;
            // A recycled holder keeps the scroll offset of the page it last showed, so a pending
            // reset scrolls back to the top.
            if (scrollPending) {
                choice.scrollView.scrollTo(0, 0);
                scrollPending = false;
            }
            choice.typeName.setText(AppUtils.getTypeName(base.getType()));
            // The shown number is the one the screen gave the question, continuing after the
            // previous group's questions.
            choice.topicNum.setText(topic.getTopics().get(0).getNum() + ".");
            choice.title.setText(AppUtils.fromHtml(context, topic.getTopics().get(0).getTM_TG(), choice.title));
            // Options are bound before check() is called, because check() looks up buttons by the
            // 1000-based ids that bindChoiceOptions assigns.
            bindChoiceOptions(choice, position);
            // The listener is removed first because clearCheck() fires it with -1, which would
            // store 0 and wipe the saved answer before it is restored.
            choice.optionGroup.setOnCheckedChangeListener(null);
            choice.optionGroup.clearCheck();
            // A stored id of 0 matches none of the buttons, whose ids start at 1000, so no option
            // shows as checked.
            choice.optionGroup.check(topic.getTopics().get(0).getCheckid());
            bindAnalysis(choice.root, topic.getTopics().get(0));
            // A new listener is attached on every bind so that it writes into the TopicDetail of
            // the page now shown, not the one this holder showed before.
            choice.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        @SuppressLint("ResourceType")
                        public void onCheckedChanged(final RadioGroup group, int checkedId) {
                            // Real choices arrive as ids of 1000 or more, while clearCheck()
                            // reports -1, so the sign tells a pick from a clear.
                            if (checkedId > 0) {
                                choice.optionGroup.check(checkedId);
                                topic.getTopics().get(0).setCheckid(checkedId);
                                notifyDataSetChanged();
                            } else {
                                choice.optionGroup.check(0);
                                topic.getTopics().get(0).setCheckid(0);
                                notifyDataSetChanged();
                            }
                        }
                    });
        } else if (holder instanceof ShareTextHolder) {
            final ShareTextHolder shareText = (ShareTextHolder) holder;
            shareText.typeName.setText(AppUtils.getTypeName(base.getType()));
            if (scrollPending) {
                shareText.scrollView.scrollTo(0, 0);
                scrollPending = false;
            }
            shareText.shareTitle.setText(AppUtils.fromHtml(context, topic.getTmz_ms(), shareText.shareTitle));
            bindShareTopics(shareText, position);
        } else if (holder instanceof ShareOptionHolder) {
            final ShareOptionHolder shareOption = (ShareOptionHolder) holder;
            shareOption.typeName.setText(AppUtils.getTypeName(base.getType()));
            if (scrollPending) {
                shareOption.scrollView.scrollTo(0, 0);
                scrollPending = false;
            }
            bindShareOptions(shareOption,position);
            bindShareGroups(shareOption, position);
        }else if(holder instanceof TypeMHolder) {
        }else if(holder instanceof AnalyzeHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        return topics.get(position).getType();
    }

    public void setTopics(ArrayList<BaseTopic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * Reuses the RadioButtons already in the group, adding or removing only the difference. For
     * example, a holder that showed 5 options and now gets 4 removes the last one; with 3 options
     * and 5 needed, it inflates 2 more.
     */
    private void bindChoiceOptions(final ChoiceHolder holder, int position) {
        List<OptionsBean> options = topics.get(position).getTopic().getTopics().get(0).getOptionsList();
        if (holder.optionGroup.getChildCount() < options.size()) {
            for (int i = holder.optionGroup.getChildCount(); i < options.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.option_topic, holder.optionGroup, false);
                holder.optionGroup.addView(view);
            }
        } else {
            // In this branch the child count is at least the option count, so the difference is
            // the surplus; with equal counts it is 0 and nothing is removed.
            int diffCount = Math.abs(options.size() - holder.optionGroup.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                holder.optionGroup.removeViewAt(holder.optionGroup.getChildCount() - 1);
            }
        }

        // Each button shows its label and content as "A. text". Its id is 1000 plus its index, so
        // the third option gets 1002, and that id is the one stored as the answer.
        for (int j = 0; j < holder.optionGroup.getChildCount(); j++) {
            RadioButton child = (RadioButton) holder.optionGroup.getChildAt(j);
            child.setText(AppUtils.fromHtml(context,options.get(j).getXX_BZ() + ". " + options.get(j).getXX_NR(), child));
            child.setId(1000 + j);
        }
    }

    /**
     * Fills the option list shared by every sub-question of a type 7 page, taken from the first
     * sub-question's options. The rows are plain TextViews, so they display text and take no
     * selection; answers are picked in each row's own group.
     */
    private void bindShareOptions(final ShareOptionHolder holder, int position) {
        //因为可能会复用，所以多了移除，少了要添加缺的
        List<OptionsBean> options = topics.get(position).getTopic().getTopics().get(0).getOptionsList();
        if (holder.optionGroup.getChildCount() < options.size()) {
            for (int i = holder.optionGroup.getChildCount(); i < options.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.topic_common_option, holder.optionGroup, false);
                holder.optionGroup.addView(view);
            }
        } else {
            int diffCount = Math.abs(options.size() - holder.optionGroup.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                holder.optionGroup.removeViewAt(holder.optionGroup.getChildCount() - 1);
            }
        }
        for (int j = 0; j < holder.optionGroup.getChildCount(); j++) {
            TextView child = (TextView) holder.optionGroup.getChildAt(j);
            child.setText(AppUtils.fromHtml(context,options.get(j).getXX_BZ() + ". " + options.get(j).getXX_NR(), child));
        }
    }

    /**
     * Builds one row per sub-question under the shared stem of a type 6 page, reusing rows from
     * earlier binds in the same grow-or-shrink way as the options.
     */
    private void bindShareTopics(final ShareTextHolder holder, final int position) {
        final TopicBean topic = topics.get(position).getTopic();

        final ArrayList<TopicDetail> topicDetails = topic.getTopics();
        if (holder.topicContainer.getChildCount() < topicDetails.size()) {
            for (int i = holder.topicContainer.getChildCount(); i < topicDetails.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, holder.topicContainer, false);
                holder.topicContainer.addView(view);
            }
        } else {
            int diffCount = Math.abs(topicDetails.size() - holder.topicContainer.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                holder.topicContainer.removeViewAt(holder.topicContainer.getChildCount() - 1);
            }
        }
        // After the resize, the container holds exactly one child per sub-question, so
        // getChildAt(i) is always a row for detail i.
        for (int i = 0; i < topicDetails.size(); i++) {
            LinearLayout child = (LinearLayout) holder.topicContainer.getChildAt(i);
            ((TextView) child.findViewById(R.id.topic_num)).setText(topic.getTopics().get(i).getNum() + ".");
            TextView title = (TextView) child.findViewById(R.id.title);
            title.setText(AppUtils.fromHtml(context, topicDetails.get(i).getTM_TG(), title));
            // The loop index is copied into a final local so that each row's listener writes to
            // its own sub-question.
            final int index = i;
            final RadioGroup optionGroup = (RadioGroup) child.findViewById(R.id.ll_option);
            // Type 6 rows show the full option text, because this layout has no separate shared
            // option list.
            bindOptionGroupWithText(topicDetails.get(i).getOptionsList(), optionGroup);
            //避免由于复用性引起BUG,先清空，再选中
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();
            // Every row's group reuses ids 1000 and up, and check() resolves them inside its own
            // group, so rows do not interfere with one another.
            optionGroup.check(topic.getTopics().get(i).getCheckid());
            bindAnalysis(child, topic.getTopics().get(i));
            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SuppressLint("ResourceType")
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId > 0) {
                        optionGroup.check(checkedId);
                        topic.getTopics().get(index).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        optionGroup.check(index);
                        //没有选中项时清空记录的答案
                        topic.getTopics().get(index).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Builds the sub-question rows of a type 7 page. Each row offers only the option labels, since
     * the full option text appears once in the shared list above.
     */
    private void bindShareGroups(final ShareOptionHolder holder, final int position) {
        final TopicBean topic = topics.get(position).getTopic();
        final ArrayList<TopicDetail> topicDetails = topic.getTopics();
        if (holder.topicContainer.getChildCount() < topicDetails.size()) {
            for (int i = holder.topicContainer.getChildCount(); i < topicDetails.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, holder.topicContainer, false);
                holder.topicContainer.addView(view);
            }
        } else {
            int diffCount = Math.abs(topicDetails.size() - holder.topicContainer.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                holder.topicContainer.removeViewAt(holder.topicContainer.getChildCount() - 1);
            }
        }


        for (int i = 0; i < topicDetails.size(); i++) {
            LinearLayout child = (LinearLayout) holder.topicContainer.getChildAt(i);
            ((TextView) child.findViewById(R.id.topic_num)).setText(topic.getTopics().get(i).getNum() + ".");
            TextView title = (TextView) child.findViewById(R.id.title);
            title.setText(AppUtils.fromHtml(context, topicDetails.get(i).getTM_TG(), title));
            final int index = i;
            final RadioGroup optionGroup = (RadioGroup) child.findViewById(R.id.ll_option);
            // Labels only, matching the letters of the shared option list that bindShareOptions
            // filled.
            bindOptionGroup(topicDetails.get(i).getOptionsList(), optionGroup);
            //避免由于复用性引起BUG,先清空，再选中
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();
            optionGroup.check(topic.getTopics().get(i).getCheckid());
            bindAnalysis(child, topic.getTopics().get(i));
            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SuppressLint("ResourceType")
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId > 0) {
                        optionGroup.check(checkedId);
                        topic.getTopics().get(index).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        optionGroup.check(index);
                        //没有选中项时清空记录的答案
                        topic.getTopics().get(index).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Shows the answer and analysis of one question (in a page or a sub-question row) once
     * showAnalysis has marked it parsed, and hides them otherwise.
     */
    private void bindAnalysis(View view, TopicDetail detail) {
        // The answer stays empty if no option is marked correct. Only the first option whose
        // IS_TRUE is "1" (compared ignoring case) is shown, and its ZTXX_BZ is used unless it is
        // empty, in which case XX_BZ is used.
        String answer = "";
        for (OptionsBean option : detail.getOptionsList()) {
            if (option.getIS_TRUE().equalsIgnoreCase("1")) {
                answer = StringUtils.isEmpty(option.getZTXX_BZ()) ? option.getXX_BZ() : option.getZTXX_BZ();
                break;
            }
        }
        ((TextView) view.findViewById(R.id.tv_answer)).setText("答案：" + answer);
        TextView analysisText = (TextView) view.findViewById(R.id.tv_analysis);
        analysisText.setText("解析：" + AppUtils.fromHtml(context, detail.getTM_JX(), analysisText));
        // The answer and analysis text are set on every bind, but the container is shown only for
        // a detail whose parse flag is set.
        view.findViewById(R.id.ll_analysis).setVisibility(detail.isParse() ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same child reuse and 1000-based ids as bindChoiceOptions. Each button's text is the
     * option label alone, ZTXX_BZ when it is non-empty and XX_BZ otherwise.
     */
    private void bindOptionGroup(List<OptionsBean> options, RadioGroup radioGroup) {
        if (radioGroup.getChildCount() < options.size()) {
            for (int i = radioGroup.getChildCount(); i < options.size(); i++) {
                radioGroup.addView(LayoutInflater.from(context).inflate(R.layout.option_topic, radioGroup, false));
            }
        } else {
            int diffCount = Math.abs(options.size() - radioGroup.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                radioGroup.removeViewAt(radioGroup.getChildCount() - 1);
            }
        }
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context,StringUtils.isEmpty(options.get(i).getZTXX_BZ())?options.get(i).getXX_BZ():options.get(i).getZTXX_BZ(), radioButton));
            radioButton.setId(1000 + i);
        }
    }
    /**
     * Like bindOptionGroup, but each button shows the label and content joined by "." with no
     * space, for example "B.text". Each part prefers its ZTXX field and falls back to the XX field
     * when that field is empty.
     */
    private void bindOptionGroupWithText(List<OptionsBean> options, RadioGroup radioGroup) {
        if (radioGroup.getChildCount() < options.size()) {
            for (int i = radioGroup.getChildCount(); i < options.size(); i++) {
                radioGroup.addView(LayoutInflater.from(context).inflate(R.layout.option_topic, radioGroup, false));
            }
        } else {
            int diffCount = Math.abs(options.size() - radioGroup.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                radioGroup.removeViewAt(radioGroup.getChildCount() - 1);
            }
        }
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context,(StringUtils.isEmpty(options.get(i).getZTXX_BZ())?options.get(i).getXX_BZ():options.get(i).getZTXX_BZ()) + "." + (StringUtils.isEmpty(options.get(i).getZTXX_NR())?options.get(i).getXX_NR():options.get(i).getZTXX_NR()), radioButton));
            radioButton.setId(1000 + i);
        }
    }
    /**
     * Holds the views of a single-question page, looked up once per inflated layout so that each
     * rebind only sets content.
     */
    class ChoiceHolder extends BaseRecyclerAdapter.Holder {
        private View root;
        private NestedScrollView scrollView;
        private TextView typeName;
        private TextView title;
        private TextView topicNum;
        private RadioGroup optionGroup;
        private LinearLayout analysisLayout;
        private TextView analysisText;
        private TextView answerText;
        private ImageView resultIcon;


        public ChoiceHolder(View itemView) {
            super(itemView);
            root = itemView;
            scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);
            typeName = (TextView) root.findViewById(R.id.type_name);
            title = (TextView) root.findViewById(R.id.title);
            topicNum = (TextView) root.findViewById(R.id.topic_num);
            optionGroup = (RadioGroup) root.findViewById(R.id.ll_option);
            analysisLayout = (LinearLayout) root.findViewById(R.id.ll_analysis);
            analysisText = (TextView) root.findViewById(R.id.tv_analysis);
            answerText = (TextView) root.findViewById(R.id.tv_answer);
            resultIcon = (ImageView) root.findViewById(R.id.iv_result);
        }
    }

    /**
     * optionGroup is the shared option list at the top of a type 7 page, and topicContainer
     * receives the sub-question rows built by bindShareGroups.
     */
    class ShareOptionHolder extends BaseRecyclerAdapter.Holder {
        private View root;
        private NestedScrollView scrollView;
        private RadioGroup optionGroup;
        private TextView typeName;
        private LinearLayout topicContainer;

        public ShareOptionHolder(View itemView) {
            super(itemView);
            root = itemView;
            scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);
            optionGroup = (RadioGroup) root.findViewById(R.id.ll_share_option);
            typeName = (TextView) root.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) root.findViewById(R.id.ll_topic);
        }
    }

    /**
     * shareTitle shows the topic's shared stem text, and topicContainer receives the sub-question
     * rows built by bindShareTopics.
     */
    class ShareTextHolder extends BaseRecyclerAdapter.Holder {
        private View root;
        private NestedScrollView scrollView;
        private TextView shareTitle;
        private TextView typeName;
        private LinearLayout topicContainer;

        public ShareTextHolder(View itemView) {
            super(itemView);
            root = itemView;
            scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);
            shareTitle = (TextView) root.findViewById(R.id.tv_share_tm);
            typeName = (TextView) root.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) root.findViewById(R.id.ll_topic);
        }
    }
    /**
     * Holders for types 9 and 10 keep only the item view; onBindViewHolder matches them but sets
     * nothing on them.
     */
    class TypeMHolder extends BaseRecyclerAdapter.Holder {
        public TypeMHolder(View itemView) {
            super(itemView);
        }
    }

    class AnalyzeHolder extends BaseRecyclerAdapter.Holder {
        public AnalyzeHolder(View itemView) {
            super(itemView);
        }
    }
}
