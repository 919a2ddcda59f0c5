/*
 * Renders a list of collected exam questions in a RecyclerView, one row per list entry, and each
 * row has its own scroll view. getItemViewType passes an entry's numeric type to
 * onCreateViewHolder, which picks one of five holder classes. onBindViewHolder then fills three
 * kinds of row: a single question, several questions under one shared stem, and several questions
 * sharing one option list. Each question in those three kinds is shown in review form: the stored
 * choice is checked, the correct option letter and any explanation are visible, and the result
 * image is hidden. Option and sub-question child views are reused between bindings and grown or
 * trimmed to the count needed, while the one-shot scrollToTop flag lets the caller reset the
 * scroll position of the next bound row.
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

import app.base.recycler.adapter.BaseRecyclerAdapter;

import com.norverio.R;
import com.norverio.bean.BaseCollectTopic;
import com.norverio.bean.CollectTopicBean;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicDetail;
import com.norverio.utils.AppUtils;
import com.norverio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> {


    /**
     * One-shot flag set by setScrollToTop. The next bind of a TopicHolder, ShareTopicHolder or
     * ShareOptionHolder scrolls that row's NestedScrollView to 0,0 and clears the flag, so only
     * one row is reset. Binds of MultiTypeHolder and AnalyzeHolder leave the flag set.
     */
    private boolean scrollToTop;

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
     * reach the screen only after a notify call, such as the one in setTopicList.
     */
    public TopicAdapter(Context context, ArrayList<BaseCollectTopic> topicList) {
        this.context = context;
        this.topicList = topicList;
        this.inflater = LayoutInflater.from(context);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list. Adapter positions index straight into it, and each entry's getType() serves as
     * the view type.
     */
    private ArrayList<BaseCollectTopic> topicList;


    @Override
    public int getItemCount() {
        return topicList.size();
    }

    @Override
    public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.Holder viewHolder;
        // Types 1 to 5 share the single-question layout. Type 6 gets the shared-stem holder, 7 the
        // shared-option holder, and 9 and 10 their own holders. Any other value, including 8,
        // falls back to the single-question holder.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                viewHolder = new TopicHolder(inflater.inflate(R.layout.adapter_topic_type_a, parent, false));
                break;
            case 6:
                viewHolder = new ShareTopicHolder(inflater.inflate(R.layout.adapter_topic_type_a3_a4, parent, false));
                break;
            case 7:
                viewHolder = new ShareOptionHolder(inflater.inflate(R.layout.adapter_topic_type_b, parent, false));
                break;
            case 9:
                viewHolder = new MultiTypeHolder(inflater.inflate(R.layout.adapter_topic_type_m, parent, false));
                break;
            case 10:
                viewHolder = new AnalyzeHolder(inflater.inflate(R.layout.adapter_topic_type_analyze, parent, false));
                break;
            default:
                viewHolder = new TopicHolder(inflater.inflate(R.layout.adapter_topic_type_a, parent, false));
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.Holder holder, int position) {
        // Every bound row reads its content from the entry's CollectGroup. Single-question rows
        // use only the first TopicDetail in it.
        BaseCollectTopic baseCollectTopic = topicList.get(position);
        CollectTopicBean.CollectGroup topic = baseCollectTopic.getTopic();
        if (holder instanceof TopicHolder) {
            TopicHolder topicHolder = (TopicHolder) holder;
            // Consumes the one-shot flag, so a later bind of another row keeps that row's scroll
            // position.
            if (scrollToTop) {
                topicHolder.scrollView.scrollTo(0, 0);
                scrollToTop = false;
            }
            topicHolder.typeName.setText(AppUtils.getTypeName(baseCollectTopic.getType()));
            // The shown number is the one the screen gave the topic, continuing after the previous
            // group's topics.
            topicHolder.topicNumText.setText(topic.getTopicVOs().get(0).getNum() + ".");
            topicHolder.titleText.setText(AppUtils.fromHtml(context, topic.getTopicVOs().get(0).getTM_TG(),topicHolder.titleText));

            // This must run before check() below, because it assigns the option ids 1000 + index
            // that the stored checkid is matched against. A checkid of 1002 checks the third
            // option, while a value matching no child checks nothing.
            bindTopicHolder(topicHolder, position);
            // The listener is detached before clearing and restoring the check, so these
            // programmatic changes report nothing to a listener attached to the group. clearCheck
            // drops any selection left from the row's previous data.
            topicHolder.optionGroup.setOnCheckedChangeListener(null);
            topicHolder.optionGroup.clearCheck();
            topicHolder.optionGroup.check(topic.getTopicVOs().get(0).getCheckid());
            List<OptionsBean> options = topic.getTopicVOs().get(0).getOptionsList();
            // The answer is the XX_BZ of the first option whose IS_TRUE equals "1", and later true
            // options are ignored. Flags 0,1,1 with letters A,B,C give "答案：B". With no true
            // option, the label shows only the prefix.
            String answer = "";
            for (int i = 0; i < options.size(); i++) {
                OptionsBean optionsBean = options.get(i);
                if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {
                    answer = optionsBean.getXX_BZ();
                    break;
                }
            }
            // Review form: the answer area is shown and the result image hidden on every bind,
            // because reused rows may carry other visibility states.
            topicHolder.analysisLayout.setVisibility(View.VISIBLE);
            topicHolder.resultImage.setVisibility(View.GONE);
            topicHolder.answerText.setText("答案：" + answer);

            // The explanation line is hidden when TM_JX is empty. Otherwise it is shown with its
            // prefix, since a reused row may have hidden it earlier.
            if(StringUtils.isEmpty(topic.getTopicVOs().get(0).getTM_JX())){
                topicHolder.analysisText.setVisibility(View.GONE);
            }else{
                topicHolder.analysisText.setVisibility(View.VISIBLE);
                topicHolder.analysisText.setText("解析：" + AppUtils.fromHtml(context, topic.getTopicVOs().get(0).getTM_JX(),topicHolder.analysisText));
            }

        } else if (holder instanceof ShareTopicHolder) {
            ShareTopicHolder shareTopicHolder = (ShareTopicHolder) holder;
            shareTopicHolder.typeName.setText(AppUtils.getTypeName(baseCollectTopic.getType()));
            if (scrollToTop) {
                shareTopicHolder.scrollView.scrollTo(0, 0);
                scrollToTop = false;
            }
            // The shared stem comes from the group itself (getTimuzuMS), not from any single
            // sub-question, and is shown once above all sub-question blocks.
            shareTopicHolder.shareTmText.setText(AppUtils.fromHtml(context,topic.getTimuzuMS(),shareTopicHolder.shareTmText));
            bindShareTopicHolder(shareTopicHolder, position);
        } else if (holder instanceof ShareOptionHolder) {
            ShareOptionHolder sharedOptionHolder = (ShareOptionHolder) holder;
            sharedOptionHolder.typeName.setText(AppUtils.getTypeName(baseCollectTopic.getType()));
            if (scrollToTop) {
                sharedOptionHolder.scrollView.scrollTo(0, 0);
                scrollToTop = false;
            }
            // The shared option list is filled first, from the first sub-question's options. The
            // next call then renders each sub-question with letter-only radio buttons.
            bindShareOptionHolder(sharedOptionHolder, position);
            bindShareOptionTopic(sharedOptionHolder, position);
        } else if (holder instanceof MultiTypeHolder) {

        } else if (holder instanceof AnalyzeHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type value is the view type, so the same number drives the layout choice
        // in onCreateViewHolder.
        return topicList.get(position).getType();
    }

    /**
     * Replaces the backing reference and redraws every row, since no finer change information is
     * available.
     */
    public void setTopicList(ArrayList<BaseCollectTopic> topicList) {
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    private void bindTopicHolder(TopicHolder holder, int position) {
        ArrayList<TopicDetail> topics = topicList.get(position).getTopic().getTopicVOs();
        List<OptionsBean> options = topics.get(0).getOptionsList();
        // Resizes the reused group to the option count. With 2 children and 4 options, two
        // option_topic rows are appended. With 5 children and 3 options, the else branch gets diff
        // 2 and removes index 0 twice. Afterwards the child count equals the option count, so the
        // loop below can index options by child position.
        if (holder.optionGroup.getChildCount() < options.size()) {
            for (int i = holder.optionGroup.getChildCount(); i < options.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.option_topic, holder.optionGroup, false);
                holder.optionGroup.addView(view);
            }
        } else {
            int diff = Math.abs(options.size() - holder.optionGroup.getChildCount());
            for (int i = 0; i < diff; i++) {
                holder.optionGroup.removeViewAt(0);
            }
        }
        for (int i = 0; i < holder.optionGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) holder.optionGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, options.get(i).getXX_BZ() + ". " + options.get(i).getXX_NR(),radioButton));
            // Ids 1000 + index are what the stored checkid must match when the bind code calls
            // check().
            radioButton.setId(i + 1000);
            // Replaces the standard radio indicator with a BitmapDrawable that has no bitmap, so
            // no button circle is drawn beside the label.
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }
    }

    /**
     * Same grow-or-trim step as bindTopicHolder, but its children come from topic_common_option
     * and are used as plain TextViews. They get no ids and are never checked, and each shows
     * "letter. text".
     */
    private void bindShareOptionHolder(ShareOptionHolder holder, int position) {
        ArrayList<TopicDetail> topics = topicList.get(position).getTopic().getTopicVOs();
        List<OptionsBean> options = topics.get(0).getOptionsList();
        if (holder.optionGroup.getChildCount() < options.size()) {
            for (int i = holder.optionGroup.getChildCount(); i < options.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.topic_common_option, holder.optionGroup, false);
                holder.optionGroup.addView(view);
            }
        } else {
            int diff = Math.abs(options.size() - holder.optionGroup.getChildCount());
            for (int i = 0; i < diff; i++) {
                holder.optionGroup.removeViewAt(0);
            }
        }
        for (int i = 0; i < holder.optionGroup.getChildCount(); i++) {
            TextView optionText = (TextView) holder.optionGroup.getChildAt(i);
            optionText.setText(AppUtils.fromHtml(context, options.get(i).getXX_BZ() + ". " + options.get(i).getXX_NR(),optionText));
        }
    }

    private void bindShareTopicHolder(ShareTopicHolder holder, int position) {
        CollectTopicBean.CollectGroup topic = topicList.get(position).getTopic();
        ArrayList<TopicDetail> topics = topic.getTopicVOs();

        // Resizes the sub-question container to one topic_common_layout block per TopicDetail,
        // trimming surplus blocks from the front. Blocks already present keep their old option
        // rows, which bindOptionLabelsWithText resizes in turn.
        if (holder.topicContainer.getChildCount() < topics.size()) {
            for (int i = holder.topicContainer.getChildCount(); i < topics.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, holder.topicContainer, false);
                holder.topicContainer.addView(view);
            }
        } else {
            int diff = Math.abs(topics.size() - holder.topicContainer.getChildCount());
            for (int i = 0; i < diff; i++) {
                holder.topicContainer.removeViewAt(0);
            }
        }
        // Fills each block with its number, title, options, restored choice, answer and
        // explanation. The steps follow the single-question bind, applied to sub-question i.
        for (int i = 0; i < topics.size(); i++) {
            LinearLayout topicLayout = (LinearLayout) holder.topicContainer.getChildAt(i);
            final TextView topicNumText = (TextView) topicLayout.findViewById(R.id.topic_num);
            topicNumText.setText(topic.getTopicVOs().get(i).getNum() + ".");

            final TextView titleText = (TextView) topicLayout.findViewById(R.id.title);
            titleText.setText(AppUtils.fromHtml(context, topics.get(i).getTM_TG(),titleText));
            final RadioGroup optionGroup = (RadioGroup) topicLayout.findViewById(R.id.ll_option);
            // Sets the block's option labels and the 1000 + index ids before check() runs, so the
            // stored checkid can match one of them.
            bindOptionLabelsWithText(topics.get(i).getOptionsList(), optionGroup);
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();
            optionGroup.check(topic.getTopicVOs().get(i).getCheckid());
            List<OptionsBean> options = topic.getTopicVOs().get(i).getOptionsList();
            String answer = "";
            for (int j = 0; j < options.size(); j++) {
                OptionsBean optionsBean = options.get(j);
                if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {
                    answer = optionsBean.getXX_BZ();
                    break;
                }
            }
            TextView answerText = (TextView) topicLayout.findViewById(R.id.tv_answer);
            answerText.setText("答案：" + answer);
            TextView analysisText = (TextView) topicLayout.findViewById(R.id.tv_analysis);
            final LinearLayout analysisLayout = (LinearLayout) topicLayout.findViewById(R.id.ll_analysis);
            ImageView resultImage = (ImageView) topicLayout.findViewById(R.id.iv_result);
            // The answer area is always opened here, and only the explanation text depends on
            // whether TM_JX is empty.
            analysisLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(topic.getTopicVOs().get(i).getTM_JX())) {
                analysisText.setVisibility(View.GONE);
            } else {
                analysisText.setVisibility(View.VISIBLE);
                analysisText.setText("解析：" + AppUtils.fromHtml(context,topic.getTopicVOs().get(i).getTM_JX(),analysisText));
            }
            resultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Same per-sub-question rendering as bindShareTopicHolder. The difference is that option
     * labels show only the letter, because the full option texts already sit in the shared list
     * above.
     */
    private void bindShareOptionTopic(ShareOptionHolder holder, int position) {
        CollectTopicBean.CollectGroup topic = topicList.get(position).getTopic();
        ArrayList<TopicDetail> topics = topic.getTopicVOs();
        if (holder.topicContainer.getChildCount() < topics.size()) {
            for (int i = holder.topicContainer.getChildCount(); i < topics.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, holder.topicContainer, false);
                holder.topicContainer.addView(view);
            }
        } else {
            int diff = Math.abs(topics.size() - holder.topicContainer.getChildCount());
            for (int i = 0; i < diff; i++) {
                holder.topicContainer.removeViewAt(0);
            }
        }
        for (int i = 0; i < topics.size(); i++) {
            LinearLayout topicLayout = (LinearLayout) holder.topicContainer.getChildAt(i);
            final TextView topicNumText = (TextView) topicLayout.findViewById(R.id.topic_num);
            topicNumText.setText(topic.getTopicVOs().get(i).getNum() + ".");
            final TextView titleText = (TextView) topicLayout.findViewById(R.id.title);
            titleText.setText(AppUtils.fromHtml(context, topics.get(i).getTM_TG(),titleText));
            final RadioGroup optionGroup = (RadioGroup) topicLayout.findViewById(R.id.ll_option);
            // Letter-only labels, matching the shared option list bound into holder.optionGroup.
            bindOptionLabels(topics.get(i).getOptionsList(), optionGroup);
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();
            optionGroup.check(topic.getTopicVOs().get(i).getCheckid());
            List<OptionsBean> options = topic.getTopicVOs().get(i).getOptionsList();
            String answer = "";
            for (int j = 0; j < options.size(); j++) {
                OptionsBean optionsBean = options.get(j);
                if (optionsBean.getIS_TRUE().equalsIgnoreCase("1")) {
                    answer = optionsBean.getXX_BZ();
                    break;
                }
            }
            TextView answerText = (TextView) topicLayout.findViewById(R.id.tv_answer);
            answerText.setText("答案：" + answer);
            TextView analysisText = (TextView) topicLayout.findViewById(R.id.tv_analysis);
            final LinearLayout analysisLayout = (LinearLayout) topicLayout.findViewById(R.id.ll_analysis);
            ImageView resultImage = (ImageView) topicLayout.findViewById(R.id.iv_result);
            resultImage.setVisibility(View.GONE);
            analysisLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(topic.getTopicVOs().get(i).getTM_JX())) {
                analysisText.setVisibility(View.GONE);
            } else {
                analysisText.setVisibility(View.VISIBLE);
                analysisText.setText("解析：" + AppUtils.fromHtml(context,topic.getTopicVOs().get(i).getTM_JX(),analysisText));
            }
        }
    }

    /**
     * Grow-or-trim step for one sub-question's RadioGroup. Each RadioButton is labelled with XX_BZ
     * alone, gets id 1000 + index for check() to match, and has its indicator blanked.
     */
    private void bindOptionLabels(List<OptionsBean> options, RadioGroup optionGroup) {
        if (optionGroup.getChildCount() < options.size()) {
            for (int i = optionGroup.getChildCount(); i < options.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.option_topic, optionGroup, false);
                optionGroup.addView(view);
            }
        } else {
            int diff = Math.abs(options.size() - optionGroup.getChildCount());
            for (int i = 0; i < diff; i++) {
                optionGroup.removeViewAt(0);
            }
        }
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) optionGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, options.get(i).getXX_BZ(),radioButton));
            radioButton.setId(i + 1000);
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }
    }

    /**
     * Same as bindOptionLabels, but the label is "letter.text" with no space after the dot. The
     * single-question and shared-option binds use ". " instead.
     */
    private void bindOptionLabelsWithText(List<OptionsBean> options, RadioGroup optionGroup) {
        if (optionGroup.getChildCount() < options.size()) {
            for (int i = optionGroup.getChildCount(); i < options.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.option_topic, optionGroup, false);
                optionGroup.addView(view);
            }
        } else {
            int diff = Math.abs(options.size() - optionGroup.getChildCount());
            for (int i = 0; i < diff; i++) {
                optionGroup.removeViewAt(0);
            }
        }
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) optionGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, options.get(i).getXX_BZ() + "." + options.get(i).getXX_NR(),radioButton));
            radioButton.setId(i + 1000);
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        }
    }

    /**
     * 单个选择题
     */
    class TopicHolder extends BaseRecyclerAdapter.Holder {

        /**
         * Views are looked up once per holder and reused on every bind. optionGroup holds the
         * RadioButtons that bindTopicHolder grows or trims.
         */
        private View rootView;
        private NestedScrollView scrollView;
        private TextView typeName;
        private TextView titleText;
        private TextView topicNumText;
        private RadioGroup optionGroup;
        private LinearLayout analysisLayout;
        private TextView analysisText;
        private TextView answerText;
        private ImageView resultImage;

        public TopicHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
            typeName = (TextView) rootView.findViewById(R.id.type_name);
            titleText = (TextView) rootView.findViewById(R.id.title);
            topicNumText = (TextView) rootView.findViewById(R.id.topic_num);
            optionGroup = (RadioGroup) rootView.findViewById(R.id.ll_option);
            analysisLayout = (LinearLayout) rootView.findViewById(R.id.ll_analysis);
            analysisText = (TextView) rootView.findViewById(R.id.tv_analysis);
            answerText = (TextView) rootView.findViewById(R.id.tv_answer);
            resultImage = (ImageView) rootView.findViewById(R.id.iv_result);
        }

    }

    /**
     * onBindViewHolder sets no content for this holder, so a type 9 row shows adapter_topic_type_m
     * as inflated.
     */
    class MultiTypeHolder extends BaseRecyclerAdapter.Holder {

        public MultiTypeHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 单个共用选项多个选择题
     */
    class ShareOptionHolder extends BaseRecyclerAdapter.Holder {

        /**
         * optionGroup is the shared list (ll_share_option), whose children are TextViews rather
         * than radio buttons. topicContainer receives one topic_common_layout block per
         * sub-question.
         */
        private View rootView;
        private RadioGroup optionGroup;
        private TextView typeName;
        private LinearLayout topicContainer;
        private NestedScrollView scrollView;

        public ShareOptionHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
            optionGroup = (RadioGroup) rootView.findViewById(R.id.ll_share_option);
            typeName = (TextView) rootView.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) rootView.findViewById(R.id.ll_topic);
        }
    }


    /**
     * A3/A4
     */
    class ShareTopicHolder extends BaseRecyclerAdapter.Holder {

        /**
         * shareTmText shows the group's shared stem, and topicContainer holds the reused
         * sub-question blocks filled by bindShareTopicHolder.
         */
        private View rootView;
        private TextView shareTmText;
        private LinearLayout topicContainer;
        private TextView typeName;
        private NestedScrollView scrollView;

        public ShareTopicHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
            shareTmText = (TextView) rootView.findViewById(R.id.tv_share_tm);
            typeName =(TextView) rootView.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) rootView.findViewById(R.id.ll_topic);
        }
    }

    /**
     * 案例分析题
     */
    class AnalyzeHolder extends BaseRecyclerAdapter.Holder {

        /**
         * onBindViewHolder sets no content for this holder, so a type 10 row shows
         * adapter_topic_type_analyze as inflated.
         */
        public AnalyzeHolder(View itemView) {
            super(itemView);
        }
    }

}
