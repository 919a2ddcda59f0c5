/*
 * Binds a RecyclerView of collected topics, choosing a holder and layout from each topic's type.
 * Types 1 to 5 and any unlisted type get a single-question choice layout, 6 a shared-stem group, 7
 * a group with one shared option list, and 9 and 10 holders that are created but never filled.
 * Each question that is bound shows its answer and, when present, its analysis, with the result
 * image hidden. Option and sub-question views live inside each holder and are grown or trimmed to
 * the data on every bind, so a recycled holder keeps children it already inflated. The scrollToTop
 * flag is shared state consumed by the next scrolling holder bound.
 */
package com.norverio.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norverio.R;
import com.norverio.bean.BaseCollectTopic;
import com.norverio.bean.CollectTopicBean;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.utils.AppUtils;
import com.norverio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.base.recycler.adapter.BaseRecyclerAdapter;

public class TopicAdapter2 extends BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> {
    private Context context;
    private ArrayList<BaseCollectTopic> topics;
    private LayoutInflater inflater ;
    /**
     * One-shot flag set by the caller. The next bind of a choice, shared-stem or shared-option
     * holder scrolls that holder's NestedScrollView to the top and clears it. Binds of material or
     * analyze holders leave it set.
     */
    private boolean scrollToTop;
    public void setScrollToTop(boolean scrollToTop) {
         this.scrollToTop = scrollToTop;
    }

    public TopicAdapter2(Context context, ArrayList<BaseCollectTopic> topics) {
        this.context = context;
        this.topics = topics;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.Holder holder ;
        // viewType is the topic's own type value from getItemViewType. Types 1 to 5 share the
        // choice layout, and any value not listed here, such as 8, falls to the same choice holder
        // through default.
        switch (viewType){
            //选择题
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                holder = new ChoiceViewHolder(inflater.inflate(R.layout.adapter_topic_type_a,parent,false));
                break;
            case 6:
                holder = new ShareTmViewHolder(inflater.inflate(R.layout.adapter_topic_type_a3_a4,parent,false));
                break;
            case 7://b 题
                holder = new ShareOptionViewHolder(inflater.inflate(R.layout.adapter_topic_type_b,parent,false));
                break;
            //材料题
            case 9:
                holder = new MaterialViewHolder(inflater.inflate(R.layout.adapter_topic_type_m,parent,false));
                break;
            //分析题
            case 10:
                holder = new AnalyzeViewHolder(inflater.inflate(R.layout.adapter_topic_type_analyze,parent,false));
                break;
            default:
                holder = new ChoiceViewHolder(inflater.inflate(R.layout.adapter_topic_type_a,parent,false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.Holder holder, int position) {
        // For choice holders only the first entry of getOveryearsTopicVOs is read. An empty group
        // list would make get(0) fail.
        BaseCollectTopic topicBean = topics.get(position);
        CollectTopicBean.CollectGroup topic = topicBean.getTopic();
        if(holder instanceof ChoiceViewHolder) {
                ChoiceViewHolder choiceHolder = (ChoiceViewHolder) holder;
                // The flag is consumed only by the first holder bound after it was set, so later
                // rows keep their own scroll positions.
                if (scrollToTop) {
                    choiceHolder.scrollView.scrollTo(0, 0);
                    scrollToTop = false;
                }
                choiceHolder.typeName.setText(AppUtils.getTypeName(topicBean.getType()));
                // The shown number is the one the screen gave the topic, continuing after the
                // previous group's topics.
                choiceHolder.topicNum.setText(topic.getOveryearsTopicVOs().get(0).getNum() + ".");
                //显示题干
                choiceHolder.title.setText(AppUtils.fromHtml(context, topic.getOveryearsTopicVOs().get(0).getZT_TG(),choiceHolder.title));
                //显示选项
                bindChoiceOptions(choiceHolder, position);
                //设置选择答案
                choiceHolder.optionGroup.setOnCheckedChangeListener(null);
                // The listener is removed before this, so clearing and re-checking do not fire a
                // stale callback. check then restores the stored selection. Radio ids are 1000
                // plus the option index (see bindChoiceOptions), so a checkid of 1001 checks the
                // second option.
                choiceHolder.optionGroup.clearCheck();
                choiceHolder.optionGroup.check(topic.getOveryearsTopicVOs().get(0).getCheckid());

                // 设置解析
                choiceHolder.analysisLayout.setVisibility(View.VISIBLE);
                // Each choice topic bound here has the analysis block visible and no result mark,
                // whatever was selected.
                choiceHolder.resultImage.setVisibility(View.GONE);
                choiceHolder.answerText.setText("答案：" + topic.getOveryearsTopicVOs().get(0).getZT_DA());
                if (StringUtils.isEmpty(topic.getOveryearsTopicVOs().get(0).getZT_JX())) {
                    // The analysis view is hidden when empty and shown again in the other branch,
                    // so a recycled view that hid it shows the next analysis.
                    choiceHolder.analysisText.setVisibility(View.GONE);
                } else {
                    choiceHolder.analysisText.setVisibility(View.VISIBLE);
                    // Joining the label with the fromHtml result goes through toString, so the
                    // analysis appears as plain text without the HTML styling that the title
                    // keeps.
                    choiceHolder.analysisText.setText("解析：" + AppUtils.fromHtml(context, topic.getOveryearsTopicVOs().get(0).getZT_JX(),choiceHolder.analysisText));
                }

        }else if(holder instanceof ShareTmViewHolder) {
                ShareTmViewHolder shareTmHolder = (ShareTmViewHolder) holder;
                // Shared-stem groups show one stem text above all of their sub-questions.
                shareTmHolder.typeName.setText(AppUtils.getTypeName(topicBean.getType()));

                if (scrollToTop) {
                    shareTmHolder.scrollView.scrollTo(0,0);
                    scrollToTop = false;
                }
                shareTmHolder.shareTmText.setText(AppUtils.fromHtml(context, topic.getTmz_ms(),shareTmHolder.shareTmText));
                // Fills one inflated sub-question view per entry in the group, reusing any the
                // holder already has.
                bindShareTopics(shareTmHolder, position);

        }else if(holder instanceof ShareOptionViewHolder){
                ShareOptionViewHolder shareOptionHolder = (ShareOptionViewHolder) holder;
                shareOptionHolder.typeName.setText(AppUtils.getTypeName(topicBean.getType()));

                if (scrollToTop) {
                    shareOptionHolder.scrollView.scrollTo(0,0);
                    scrollToTop = false;
                }
                // The option texts are shown once for the whole group. Each sub-question then gets
                // letter-only radio buttons with its saved choice restored.
                bindShareOptions(shareOptionHolder, position);
                bindShareTopicsChecked(shareOptionHolder, position);
        }else if(holder instanceof MaterialViewHolder){

        }else if(holder instanceof AnalyzeViewHolder){

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because RecyclerView reuses holders only for the same view type, a holder built for one
        // type is never bound to a topic of another type.
        return topics.get(position).getType();
    }
    /**
     * 更新结果
     */
    public void updateTopics(ArrayList<BaseCollectTopic> topics) {
        // Replaces the list reference and redraws every row. There is no item-level diffing, and
        // scrollToTop is left as it is.
        this.topics = topics;
        notifyDataSetChanged();
    }
    /**
     * 普通题目选项
     */
    private void bindChoiceOptions(final ChoiceViewHolder choiceHolder, int position) {
        // Options come from the first question of the group, like the title in onBindViewHolder.
        List<OptionsBean> options = topics.get(position).getTopic().getOveryearsTopicVOs().get(0).getOveryearsOptions();
        // Grows the group by inflating option_topic rows or trims from the end until the child
        // count equals the option count. For example, 5 existing children and 3 options: the else
        // branch computes |3 - 5| = 2 and removes the last two. Equal counts remove nothing.
        if (choiceHolder.optionGroup.getChildCount() < options.size()) {
            for (int i = choiceHolder.optionGroup.getChildCount(); i < options.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.option_topic, choiceHolder.optionGroup, false);
                choiceHolder.optionGroup.addView(optionView);
            }
        } else {
            int count = Math.abs(options.size() - choiceHolder.optionGroup.getChildCount());
            for (int i = 0; i < count; i++) {
                choiceHolder.optionGroup.removeViewAt(choiceHolder.optionGroup.getChildCount() - 1);
            }
        }
        // After resizing, the child count equals the option count, so options.get(i) is in range
        // for every child.
        for (int i = 0; i < choiceHolder.optionGroup.getChildCount(); i++) {

            RadioButton radioButton = (RadioButton) choiceHolder.optionGroup.getChildAt(i);
            // Option text is the option label, a dot and a space, then the content, so a label A
            // reads "A. " followed by its content.
            String optionText = options.get(i).getZTXX_BZ() + ". " + options.get(i).getZTXX_NR();
            radioButton.setText(AppUtils.fromHtml(context, optionText,radioButton));
            // Ids follow the position, which is what lets optionGroup.check(getCheckid()) in
            // onBindViewHolder find the stored choice.
            radioButton.setId(1000 + i);
            // A BitmapDrawable with no bitmap draws nothing, so the radio circle disappears and
            // only the text shows.
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }
    }
    /**
     * 共享选项内容
     * */
    private void bindShareOptions(final ShareOptionViewHolder shareOptionHolder, int position) {
        // The shared options are plain TextViews from topic_common_option placed in a RadioGroup.
        // They get text only, no ids and no check state.
        List<OptionsBean> options = topics.get(position).getTopic().getOveryearsTopicVOs().get(0).getOveryearsOptions();
        // Same grow-or-trim step as bindChoiceOptions, so the child count equals the option count
        // before the loop below.
        if (shareOptionHolder.shareOptionGroup.getChildCount() < options.size()) {
            for (int i = shareOptionHolder.shareOptionGroup.getChildCount(); i < options.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.topic_common_option, shareOptionHolder.shareOptionGroup, false);
                shareOptionHolder.shareOptionGroup.addView(optionView);
            }
        } else {
            int count = Math.abs(options.size() - shareOptionHolder.shareOptionGroup.getChildCount());
            for (int i = 0; i < count; i++) {
                shareOptionHolder.shareOptionGroup.removeViewAt(shareOptionHolder.shareOptionGroup.getChildCount() - 1);
            }
        }
        for (int i = 0; i < shareOptionHolder.shareOptionGroup.getChildCount(); i++) {
            TextView tv = (TextView) shareOptionHolder.shareOptionGroup.getChildAt(i);
            String optionText = options.get(i).getZTXX_BZ() + ". " + options.get(i).getZTXX_NR();
            tv.setText(AppUtils.fromHtml(context, optionText,tv));
        }
    }
    /**
     * 绑定一个item 题目
     * */
    private void bindShareTopics(final ShareTmViewHolder shareTmHolder, int position) {
        // The local name topics shadows the field. From here on it means the sub-questions of this
        // one group, not the adapter's list.
        CollectTopicBean.CollectGroup topic = topics.get(position).getTopic();
        List<TopicDetail> topics = topic.getOveryearsTopicVOs();
        // The difference is taken before resizing and used only in the trim branch. For example, 4
        // children and 2 sub-questions remove 2 from the end.
        int count = Math.abs(topics.size() - shareTmHolder.topicContainer.getChildCount());
        if (shareTmHolder.topicContainer.getChildCount() < topics.size()) {
            for (int i = shareTmHolder
                    .topicContainer.getChildCount(); i < topics.size(); i++) {
                View topicView = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, shareTmHolder.topicContainer, false);
                shareTmHolder.topicContainer.addView(topicView);
            }
        } else {
            for (int i = 0; i < count; i++) {
                shareTmHolder.topicContainer.removeViewAt(shareTmHolder.topicContainer.getChildCount() - 1);
            }
        }
        // After resizing, the container holds exactly one topic_common_layout per sub-question, so
        // getChildAt(i) always finds a view for index i.
        for (int i = 0; i < topics.size(); i++) {
            LinearLayout childView = (LinearLayout) shareTmHolder.topicContainer.getChildAt(i);
            TextView topicNum = (TextView) childView.findViewById(R.id.topic_num);
            topicNum.setText(topic.getOveryearsTopicVOs().get(i).getNum() + ".");
            TextView title = (TextView) childView.findViewById(R.id.title);
            title.setText(AppUtils.fromHtml(context, topics.get(i).getZT_TG(),title));
            RadioGroup optionGroup = (RadioGroup) childView.findViewById(R.id.ll_option);
            // Each radio gets the full label and content, so the options are readable inside each
            // sub-question.
            fillOptionsFull(topics.get(i).getOveryearsOptions(), optionGroup);

            //取消选择监听
            optionGroup.setOnCheckedChangeListener(null);
            // No stored selection is restored for shared-stem groups, so every sub-question is
            // shown unchecked.
            optionGroup.clearCheck();

            TextView answerText = (TextView) childView.findViewById(R.id.tv_answer);
            answerText.setText("答案：" + topics.get(i).getZT_DA());
            TextView analysisText = (TextView) childView.findViewById(R.id.tv_analysis);
            LinearLayout analysisLayout = (LinearLayout) childView.findViewById(R.id.ll_analysis);
            ImageView resultImage = (ImageView) childView.findViewById(R.id.iv_result);
            analysisLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(topic.getOveryearsTopicVOs().get(i).getZT_JX())) {
                analysisText.setVisibility(View.GONE);
            } else {
                analysisText.setVisibility(View.VISIBLE);
                analysisText.setText("解析：" + AppUtils.fromHtml(context, topic.getOveryearsTopicVOs().get(i).getZT_JX(),analysisText));
            }
            // Set on every sub-question, together with the visible analysis layout, so a reused
            // child view shows the same revealed state.
            resultImage.setVisibility(View.GONE);
        }
    }
    /**
     * 绑定共享b item 题目
     * */
    private void bindShareTopicsChecked(final ShareOptionViewHolder shareOptionHolder, int position) {
        // Works like bindShareTopics and again shadows the field with the local topics list. The
        // difference is that the radios carry only labels and each sub-question's checkid is
        // restored.
        CollectTopicBean.CollectGroup topic = topics.get(position).getTopic();
        List<TopicDetail> topics = topic.getOveryearsTopicVOs();
        // Grows or trims the sub-question views so their count equals the group's entry count
        // before the loop below reads them by index.
        if (shareOptionHolder.topicContainer.getChildCount() < topics.size()) {
            int count = shareOptionHolder.topicContainer.getChildCount();
            for (int i = count; i < topics.size(); i++) {
                View topicView = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, shareOptionHolder.topicContainer, false);
                shareOptionHolder.topicContainer.addView(topicView);
            }
        } else {
            int count = Math.abs(topics.size() - shareOptionHolder.topicContainer.getChildCount());
            for (int i = 0; i < count; i++) {
                shareOptionHolder.topicContainer.removeViewAt(shareOptionHolder.topicContainer.getChildCount() - 1);
            }
        }
        for (int i = 0; i < topics.size(); i++) {
            LinearLayout childView = (LinearLayout) shareOptionHolder.topicContainer.getChildAt(i);
            TextView topicNum = (TextView) childView.findViewById(R.id.topic_num);
            topicNum.setText(topic.getOveryearsTopicVOs().get(i).getNum() + ".");
            TextView title = (TextView) childView.findViewById(R.id.title);
            title.setText(AppUtils.fromHtml(context, topics.get(i).getZT_TG(),title));
            RadioGroup optionGroup = (RadioGroup) childView.findViewById(R.id.ll_option);
            // The option contents are already shown once in the shared option group, so each
            // sub-question's radios show only their labels.
            fillOptionsLabel(topics.get(i).getOveryearsOptions(), optionGroup);

            //取消选择监听
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();
            // Uses the same 1000-plus-index ids set in fillOptionsLabel. A checkid of 1000 selects
            // the first label of that sub-question.
            optionGroup.check(topic.getOveryearsTopicVOs().get(i).getCheckid());

            TextView answerText = (TextView) childView.findViewById(R.id.tv_answer);
            answerText.setText("答案：" + topics.get(i).getZT_DA());
            TextView analysisText = (TextView) childView.findViewById(R.id.tv_analysis);
            LinearLayout analysisLayout = (LinearLayout) childView.findViewById(R.id.ll_analysis);
            ImageView resultImage = (ImageView) childView.findViewById(R.id.iv_result);
            resultImage.setVisibility(View.GONE);
            analysisLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(topic.getOveryearsTopicVOs().get(i).getZT_JX())) {
                analysisText.setVisibility(View.GONE);
            } else {
                analysisText.setVisibility(View.VISIBLE);
                analysisText.setText("解析：" + AppUtils.fromHtml(context, topic.getOveryearsTopicVOs().get(i).getZT_JX(),analysisText));
            }
        }
    }

    /**
     * Sizes the radio group to the option list the same way bindChoiceOptions does, then writes
     * only the label into each radio. An option labelled B shows just "B".
     */
    private void fillOptionsLabel(List<OptionsBean> topicOptions, RadioGroup optionGroup) {
        if (optionGroup.getChildCount() < topicOptions.size()) {
            for (int i = optionGroup.getChildCount(); i < topicOptions.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.option_topic, optionGroup, false);
                optionGroup.addView(optionView);
            }
        } else {
            int count = Math.abs(topicOptions.size() - optionGroup.getChildCount());
            for (int i = 0; i < count; i++) {
                optionGroup.removeViewAt(optionGroup.getChildCount() - 1);
            }
        }

        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) optionGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, topicOptions.get(i).getZTXX_BZ(),radioButton));
            // Ids restart at 1000 in every sub-question's group, so the ids are unique within a
            // group, which is where check looks them up.
            radioButton.setId(1000 + i);
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }
    }
    /**
     * Same sizing and id scheme as fillOptionsLabel, but each radio shows label and content joined
     * by a dot with no space, for example "A." followed by the content.
     */
    private void fillOptionsFull(List<OptionsBean> topicOptions, RadioGroup optionGroup) {
        if (optionGroup.getChildCount() < topicOptions.size()) {
            for (int i = optionGroup.getChildCount(); i < topicOptions.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.option_topic, optionGroup, false);
                optionGroup.addView(optionView);
            }
        } else {
            int count = Math.abs(topicOptions.size() - optionGroup.getChildCount());
            for (int i = 0; i < count; i++) {
                optionGroup.removeViewAt(optionGroup.getChildCount() - 1);
            }
        }
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) optionGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, topicOptions.get(i).getZTXX_BZ() + "." + topicOptions.get(i).getZTXX_NR(),radioButton));
            radioButton.setId(1000 + i);
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }
    }
    /**
     * Looks up every view of adapter_topic_type_a once, when the holder is created. The analysis
     * and result views are set again on each bind.
     */
    class ChoiceViewHolder extends BaseRecyclerAdapter.Holder{
        private View rootView;
        private NestedScrollView scrollView;
        private TextView typeName;
        private TextView title;
        private TextView topicNum;
        private RadioGroup optionGroup;
        private LinearLayout analysisLayout;
        private TextView analysisText;
        private TextView answerText;
        private ImageView resultImage;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            scrollView = (NestedScrollView)itemView.findViewById(R.id.scrollView);
            typeName = (TextView) itemView.findViewById(R.id.type_name);
            title = (TextView) itemView.findViewById(R.id.title);
            topicNum = (TextView) itemView.findViewById(R.id.topic_num);
            optionGroup = (RadioGroup) itemView.findViewById(R.id.ll_option);
            analysisLayout = (LinearLayout) itemView.findViewById(R.id.ll_analysis);
            analysisText = (TextView) itemView.findViewById(R.id.tv_analysis);
            answerText = (TextView) itemView.findViewById(R.id.tv_answer);
            resultImage = (ImageView) itemView.findViewById(R.id.iv_result);

        }
    }
    /**
     * topicContainer holds one topic_common_layout per sub-question. Those children persist across
     * binds and are only added or trimmed to fit the next group.
     */
    class ShareTmViewHolder extends BaseRecyclerAdapter.Holder{
        private View rootView;
        private NestedScrollView scrollView;
        private TextView shareTmText;
        private TextView typeName;
        private LinearLayout topicContainer;

        public ShareTmViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            scrollView = (NestedScrollView)itemView.findViewById(R.id.scrollView);
            shareTmText = (TextView) itemView.findViewById(R.id.tv_share_tm);
            typeName = (TextView) itemView.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) itemView.findViewById(R.id.ll_topic);
        }
    }
    /**
     * shareOptionGroup holds the shared option texts. topicContainer holds the sub-questions,
     * whose own radio groups show labels only.
     */
    class ShareOptionViewHolder extends BaseRecyclerAdapter.Holder{
        private View rootView;
        private NestedScrollView scrollView;
        private RadioGroup shareOptionGroup;
        private TextView typeName;
        private LinearLayout topicContainer;

        public ShareOptionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            scrollView = (NestedScrollView)itemView.findViewById(R.id.scrollView);
            shareOptionGroup = (RadioGroup) itemView.findViewById(R.id.ll_share_option);
            typeName = (TextView) itemView.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) itemView.findViewById(R.id.ll_topic);
        }
    }
    /**
     * Has no view lookups and nothing in onBindViewHolder fills it, so it shows its layout exactly
     * as inflated.
     */
    class MaterialViewHolder extends BaseRecyclerAdapter.Holder{

        public MaterialViewHolder(View itemView) {
            super(itemView);

        }
    }
    /**
     * Like the material holder, it is created for type 10 but never bound with data.
     */
    class AnalyzeViewHolder extends BaseRecyclerAdapter.Holder{

        public AnalyzeViewHolder(View itemView) {
            super(itemView);

        }
    }
}
