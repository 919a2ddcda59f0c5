/*
 * Shows one exam page per BaseTopic in a RecyclerView. getItemViewType returns the topic's type,
 * and onCreateViewHolder turns that type into a holder: a single-question layout for types 1 to 5
 * and any unlisted value, a shared-text page with sub-questions for 6, a shared-options page for
 * 7, and holders that get no binding for 9 and 10. Binding reuses and resizes the option and
 * sub-question child views and gives option RadioButtons ids from 1000. It then restores each
 * question's stored check id and shows a pass or fail mark with the analysis block when an option
 * was chosen or parse mode is on. A tap stores the button id in the question's TopicDetail and
 * rebinds everything, so the verdict is always recomputed from model state.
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
import com.norverio.constant.AnswerKeys;
import com.norverio.bean.BaseTopic;
import com.norverio.bean.OptionsBean;
import com.norverio.bean.TopicBean;
import com.norverio.bean.TopicDetail;
import com.norverio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each BaseTopic in topics becomes one page. The adapter keeps no per-question state of its own
 * and writes check ids and parse flags straight into the TopicDetail objects of that list.
 */
public class TopicAdapter4 extends BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * One-shot flag: the first of the three scrollable holders bound after it is set scrolls to
     * the top and clears it, so later pages bound in the same pass keep their offset.
     */
    private boolean scrollToTop;
    /**
     * Adapter position is the index into this list, and the element's getType() is the view type.
     */
    private ArrayList<BaseTopic> topics;
    private boolean analysisShown;

    /**
     * Sets the parse flag on every TopicDetail of the topic at index, which makes each bind force
     * its analysis block visible, then rebinds all pages. isShow is only stored in analysisShown;
     * the parse flag is set to true whatever its value.
     */
    public void showAnalysis(boolean isShow,int index){
        analysisShown=isShow;
        ArrayList<TopicDetail> list=topics.get(index).getTopic().getTopics();
        for (TopicDetail item:list) {
            item.setParse(true);
        }
        notifyDataSetChanged();
    }
    /**
     * The flag is read only inside onBindViewHolder, so it takes effect at the next bind of a
     * single-choice, shared-text or shared-option holder.
     */
    public void setScrollToTop(boolean isScroll) {
        this.scrollToTop = isScroll;
    }

    /**
     * Keeps the caller's list reference itself, so answers written through setCheckid are visible
     * to whoever holds that list.
     */
    public TopicAdapter4(Context context, ArrayList<BaseTopic> topics) {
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
        View view;
        // viewType is BaseTopic.getType() from getItemViewType. Type 8 and any other value without
        // a case falls to default and gets the same holder as types 1 to 5.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                view = inflater.inflate(R.layout.adapter_topic_type_a, parent, false);
                return new SingleChoiceHolder(view);
            case 6:
                view = inflater.inflate(R.layout.adapter_topic_type_a3_a4, parent, false);
                return new ShareTextHolder(view);
            case 7:
                view = inflater.inflate(R.layout.adapter_topic_type_b, parent, false);
                return new ShareOptionHolder(view);
            // onBindViewHolder leaves holders of types 9 and 10 untouched after inflation.
            case 9:
                view = inflater.inflate(R.layout.adapter_topic_type_m, parent, false);
                return new TypeMHolder(view);
            case 10:
                view = inflater.inflate(R.layout.adapter_topic_type_analyze, parent, false);
                return new AnalyzeHolder(view);
            default:
                view = inflater.inflate(R.layout.adapter_topic_type_a, parent, false);
                return new SingleChoiceHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerAdapter.Holder viewHolder, int position) {
        BaseTopic baseTopic = topics.get(position);
        // All binding reads this TopicBean's TopicDetail list; single-choice pages use only
        // element 0 of it.
        final TopicBean topic = baseTopic.getTopic();

        if (viewHolder instanceof SingleChoiceHolder) {
            final SingleChoiceHolder singleChoiceHolder = (SingleChoiceHolder) viewHolder;
            // Cleared right after use, so only this holder is scrolled during the current rebind.
            if (scrollToTop) {
                singleChoiceHolder.scrollView.scrollTo(0, 0);
                scrollToTop = false;
            }
            singleChoiceHolder.typeName.setText(AppUtils.getTypeName(baseTopic.getType()));
            // The shown number is the one the screen gave the question, continuing after the
            // previous group's questions.
            singleChoiceHolder.topicNum.setText(topic.getTopics().get(0).getNum() + ".");
            singleChoiceHolder.titleText.setText(AppUtils.fromHtml(context, topic.getTopics().get(0).getTM_TG(), singleChoiceHolder.titleText));
            // Must run before the check restore below: it sizes the RadioGroup and sets each
            // button id to 1000 + index, which are the ids the stored check id refers to.
            bindSingleChoice(singleChoiceHolder, position);

            // RadioGroup reports clearCheck and check to its listener, so the old listener is
            // detached first; otherwise restoring state would write back into the model and
            // trigger another notifyDataSetChanged mid-bind.
            singleChoiceHolder.options.setOnCheckedChangeListener(null);
            singleChoiceHolder.options.clearCheck();
            // A stored 0 means no choice and matches no button id, so nothing appears checked; a
            // stored 1001 re-checks the second button.
            singleChoiceHolder.options.check(topic.getTopics().get(0).getCheckid());


            List<OptionsBean> optionsBeans = topic.getTopics().get(0).getOptionsList();
            // The key is XX_BZ of the first option whose IS_TRUE equals "1" ignoring case; if no
            // option matches, answer stays empty and only the label prefix is shown.
            String answer = "";
            for (int i = 0; i < optionsBeans.size(); i++) {
                OptionsBean bean = optionsBeans.get(i);
                if (bean.getIS_TRUE().equalsIgnoreCase("1")) {
                    answer = bean.getXX_BZ();
                    break;
                }
            }
            // Answer and analysis text are filled on every bind; the visibility of analysisLayout
            // below decides whether they show.
            singleChoiceHolder.answerText.setText("答案：" + answer);
            singleChoiceHolder.analysisText.setText("解析：" + AppUtils.fromHtml(context, topic.getTopics().get(0).getTM_JX(), singleChoiceHolder.analysisText));

            // binarySearch expects AnswerKeys.answers to be sorted. It returns a negative number when
            // the answer is absent, and a negative number never equals a non-negative option
            // index.
            int index = Arrays.binarySearch(AnswerKeys.answers, answer);
            int checkId = topic.getTopics().get(0).getCheckid();
            // A positive stored id means the user picked an option. The id minus 1000 gives the
            // option's position. For example, id 1002 gives index 2, which is compared with the
            // answer key's position in AnswerKeys.answers.
            if (checkId > 0) {
                checkId = checkId - 1000;
                // Both branches reveal the analysis block and the mark; they differ only in the
                // pass or fail drawable.
                if (checkId != index) {
                    singleChoiceHolder.analysisLayout.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultImage.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_not_pass));
                } else {
                    singleChoiceHolder.analysisLayout.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultImage.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_pass));
                }
            } else {
                // No choice hides both, unless the parse-mode check below shows the analysis
                // again.
                singleChoiceHolder.analysisLayout.setVisibility(View.GONE);
                singleChoiceHolder.resultImage.setVisibility(View.GONE);
            }

            // In parsed mode the analysis block is forced visible even without a chosen option;
            // the result image shows only the mark set above for an answered question.
            if (topic.getTopics().get(0).isParse()){
                singleChoiceHolder.resultImage.setVisibility(View.GONE);
                singleChoiceHolder.analysisLayout.setVisibility(View.VISIBLE);
                singleChoiceHolder.resultImage.setVisibility(topic.getTopics().get(0).getCheckid() > 0 ? View.VISIBLE : View.GONE);
            }

            // Attached only after every programmatic check call above, so only user taps reach it.
            singleChoiceHolder.options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup group, final int checkedId) {
                    // A tap delivers the button id, 1000 + index, which becomes the stored check
                    // id; a non-positive id stores 0. Either way all pages are rebound, and the
                    // bind above recomputes the verdict and visibility from that stored id.
                    if (checkedId > 0) {
                        singleChoiceHolder.options.check(checkedId);
                        topic.getTopics().get(0).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        singleChoiceHolder.options.check(0);
                        topic.getTopics().get(0).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (viewHolder instanceof ShareTextHolder) {
            ShareTextHolder shareTextHolder = (ShareTextHolder) viewHolder;
            shareTextHolder.typeName.setText(AppUtils.getTypeName(baseTopic.getType()));

            // Same one-shot scroll reset as the single-choice page.
            if (scrollToTop) {
                shareTextHolder.scrollView.scrollTo(0, 0);
                scrollToTop = false;
            }
            // The shared text comes from the TopicBean itself, not from a TopicDetail; the
            // sub-questions below it are built by bindShareText.
            shareTextHolder.shareText.setText(AppUtils.fromHtml(context, topic.getTmz_ms(), shareTextHolder.shareText));
            bindShareText(shareTextHolder, position);
        } else if (viewHolder instanceof ShareOptionHolder) {
            final ShareOptionHolder shareOptionHolder = (ShareOptionHolder) viewHolder;
            shareOptionHolder.typeName.setText(AppUtils.getTypeName(baseTopic.getType()));
            if (scrollToTop) {
                shareOptionHolder.scrollView.scrollTo(0, 0);
                scrollToTop = false;
            }
            // Order matters only per container: bindShareOptions fills the shared option list from
            // the first TopicDetail, then bindShareTopics builds the sub-questions whose buttons
            // show only XX_BZ.
            bindShareOptions(shareOptionHolder, position);
            bindShareTopics(shareOptionHolder, position);

        } else if (viewHolder instanceof TypeMHolder) {

        } else if (viewHolder instanceof AnalyzeHolder) {

        }

    }

    /**
     * Returns the raw stored type; onCreateViewHolder maps it, and any value without a case gets
     * the single-choice holder.
     */
    @Override
    public int getItemViewType(int position) {
        return topics.get(position).getType();
    }

    /**
     * Swaps in a new list reference and rebinds every page; later answers are written to the new
     * list's objects.
     */
    public void setTopics(ArrayList<BaseTopic> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    class AnalyzeHolder extends BaseRecyclerAdapter.Holder {
        public AnalyzeHolder(View itemView) {
            super(itemView);
        }
    }

    class TypeMHolder extends BaseRecyclerAdapter.Holder {
        public TypeMHolder(View itemView) {
            super(itemView);
        }
    }

    class ShareTextHolder extends BaseRecyclerAdapter.Holder {
        private View rootView;
        private NestedScrollView scrollView;
        private TextView typeName, shareText;
        /**
         * Holds one sub-question view per TopicDetail; bindShareText grows or trims it to the
         * sub-question count and reuses the remaining children across binds.
         */
        private LinearLayout topicContainer;

        public ShareTextHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            scrollView = rootView.findViewById(R.id.scrollView);
            shareText = (TextView) rootView.findViewById(R.id.tv_share_tm);
            typeName = (TextView) rootView.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) rootView.findViewById(R.id.ll_topic);
        }
    }

    class ShareOptionHolder extends BaseRecyclerAdapter.Holder {
        private View rootView;
        private NestedScrollView scrollView;
        private TextView typeName;
        /**
         * bindShareOptions casts each child to TextView and sets only its text, giving no ids and
         * no listener.
         */
        private RadioGroup shareOptions;
        private LinearLayout topicContainer;

        public ShareOptionHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            scrollView = rootView.findViewById(R.id.scrollView);
            shareOptions = (RadioGroup) rootView.findViewById(R.id.ll_share_option);
            typeName = (TextView) rootView.findViewById(R.id.type_name);
            topicContainer = (LinearLayout) rootView.findViewById(R.id.ll_topic);
        }
    }

    class SingleChoiceHolder extends BaseRecyclerAdapter.Holder {
        private View rootView;
        private NestedScrollView scrollView;
        private TextView topicNum;
        private TextView typeName;
        private TextView titleText;
        /**
         * Grown or trimmed by bindSingleChoice to one RadioButton per option of the first
         * TopicDetail.
         */
        private RadioGroup options;
        private TextView analysisText;
        private TextView answerText;
        private LinearLayout analysisLayout;
        private ImageView resultImage;

        public SingleChoiceHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            scrollView = rootView.findViewById(R.id.scrollView);
            typeName = (TextView) rootView.findViewById(R.id.type_name);
            titleText = (TextView) rootView.findViewById(R.id.title);
            topicNum = (TextView) rootView.findViewById(R.id.topic_num);
            options = (RadioGroup) rootView.findViewById(R.id.ll_option);

            analysisLayout = (LinearLayout) rootView.findViewById(R.id.ll_analysis);
            analysisText = (TextView) rootView.findViewById(R.id.tv_analysis);
            answerText = (TextView) rootView.findViewById(R.id.tv_answer);
            resultImage = (ImageView) rootView.findViewById(R.id.iv_result);
        }
    }

    /**
     * Matches the RadioGroup's child count to the first TopicDetail's option count, reusing
     * existing buttons: missing ones are inflated at the end and surplus ones are removed from the
     * front. With 3 children and 5 options, 2 are added; with 5 children and 4 options, the child
     * at index 0 is removed once.
     */
    private void bindSingleChoice(SingleChoiceHolder viewHolder, int pos) {
        TopicBean topic = topics.get(pos).getTopic();
        ArrayList<TopicDetail> topicDetails = topic.getTopics();

        final List<OptionsBean> optionsBeans=topicDetails.get(0).getOptionsList();
        if (viewHolder.options.getChildCount()<optionsBeans.size()){
            for (int i=viewHolder.options.getChildCount(); i < optionsBeans.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.option_topic,viewHolder.options,false);
                viewHolder.options.addView(optionView);
            }
        }else {
            // In this branch children are at least as many as options, so the absolute value is
            // just the surplus, 0 when they are equal.
            int diffCount=Math.abs(optionsBeans.size()-viewHolder.options.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                viewHolder.options.removeViewAt(0);
            }
        }
        // option ids start at 1000 so that the checked id maps back to the option index
        for (int i = 0; i < viewHolder.options.getChildCount(); i++) {
            RadioButton radioButton= (RadioButton) viewHolder.options.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, optionsBeans.get(i).getXX_BZ() + ". " +
                    optionsBeans.get(i).getXX_NR(), radioButton));
            // Ids are reassigned on every bind, so a reused button always matches its current
            // index; the third child gets 1002.
            radioButton.setId(1000 + i);

        }

    }
    /**
     * Uses the same resize rule as bindSingleChoice with topic_common_option children, and shows
     * each option as XX_BZ, a period and a space, then XX_NR.
     */
    private void bindShareOptions(ShareOptionHolder viewHolder, int pos) {
        TopicBean topic = topics.get(pos).getTopic();
        ArrayList<TopicDetail> topicDetails = topic.getTopics();
        final List<OptionsBean> optionsBeans=topicDetails.get(0).getOptionsList();
        if (viewHolder.shareOptions.getChildCount()<optionsBeans.size()){
            for (int i=viewHolder.shareOptions.getChildCount(); i < optionsBeans.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.topic_common_option,viewHolder.shareOptions,false);
                viewHolder.shareOptions.addView(optionView);
            }
        }else {
            int diffCount=Math.abs(optionsBeans.size()-viewHolder.shareOptions.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                viewHolder.shareOptions.removeViewAt(0);
            }
        }
        for (int i = 0; i < viewHolder.shareOptions.getChildCount(); i++) {
            TextView textView= (TextView) viewHolder.shareOptions.getChildAt(i);
            textView.setText(AppUtils.fromHtml(context, optionsBeans.get(i).getXX_BZ() + ". " +
                    optionsBeans.get(i).getXX_NR(), textView));
        }

    }

    /**
     * Builds one topic_common_layout view per TopicDetail, then binds each like a single-choice
     * page: number, title, buttons with full option text, restored check, answer, analysis,
     * verdict and a listener.
     */
    private void bindShareText(ShareTextHolder viewHolder, int pos) {
        TopicBean topic = topics.get(pos).getTopic();
        ArrayList<TopicDetail> topicDetails = this.topics.get(pos).getTopic().getTopics();

        if (viewHolder.topicContainer.getChildCount() < topicDetails.size()) {
            int start = viewHolder.topicContainer.getChildCount();
            for (int i = start; i < topicDetails.size(); i++) {
                View subView = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, viewHolder.topicContainer, false);
                viewHolder.topicContainer.addView(subView);
            }
        } else {
            // Here diffCount is zero or negative, and its absolute value is the surplus; 4
            // children and 2 sub-questions remove the first two children.
            int diffCount = topicDetails.size() - viewHolder.topicContainer.getChildCount();
            for (int i = 0; i < Math.abs(diffCount); i++) {
                viewHolder.topicContainer.removeViewAt(0);
            }
        }

        // Children are looked up by index, so the container needs at least topicDetails.size()
        // children at this point.
        for (int i = 0; i < topicDetails.size(); i++) {
            LinearLayout topicView = (LinearLayout) viewHolder.topicContainer.getChildAt(i);
            TextView topicNum = (TextView) topicView.findViewById(R.id.topic_num);
            // Uses the number stored on each TopicDetail, so numbering follows the model, not the
            // child index.
            topicNum.setText(topic.getTopics().get(i).getNum() + ".");

            TextView title = (TextView) topicView.findViewById(R.id.title);
            title.setText(AppUtils.fromHtml(context, topicDetails.get(i).getTM_TG(), title));
            final RadioGroup optionGroup = (RadioGroup) topicView.findViewById(R.id.ll_option);

            // Copy of i captured by the listener; it selects which TopicDetail the tap is written
            // to.
            final int position = i;
            final List<OptionsBean> optionsBeans = topicDetails.get(i).getOptionsList();
            // Assigns ids 1000 + index to this group's buttons before the stored id is re-checked
            // below.
            bindOptionLabelsAndContent(optionsBeans, optionGroup);
            // Detached before clearCheck and check so that restoring the stored choice does not
            // write to the model.
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();

            // A stored 0 checks no button; 1000 + k checks option k of this sub-question.
            optionGroup.check(topic.getTopics().get(i).getCheckid());

            List<OptionsBean> checkOptionsBeans = topicDetails.get(i).getOptionsList();
            String answer = "";
            // Finds the answer key the same way as the single-choice page, from the first option
            // whose IS_TRUE is "1".
            for (int j = 0; j < checkOptionsBeans.size(); j++) {
                OptionsBean bean = checkOptionsBeans.get(j);
                if (bean.getIS_TRUE().equalsIgnoreCase("1")) {
                    answer = bean.getXX_BZ();
                    break;
                }
            }

            TextView answerText = (TextView) topicView.findViewById(R.id.tv_answer);
            answerText.setText("答案：" + answer);

            TextView analysisText = (TextView) topicView.findViewById(R.id.tv_analysis);
            analysisText.setText("解析：" + AppUtils.fromHtml(context, topic.getTopics().get(i).getTM_JX(), analysisText));
            final LinearLayout analysisLayout = (LinearLayout) topicView.findViewById(R.id.ll_analysis);
            final ImageView resultImage = (ImageView) topicView.findViewById(R.id.iv_result);

            // The verdict works as on the single-choice page. The stored id minus 1000 is compared
            // with the answer's position in the sorted AnswerKeys.answers.
            int index = Arrays.binarySearch(AnswerKeys.answers, answer);
            int checkId = topic.getTopics().get(i).getCheckid();
            if (checkId > 0) {
                checkId = checkId - 1000;
                if (checkId != index) {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultImage.setVisibility(View.VISIBLE);
                    resultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_not_pass));
                } else {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultImage.setVisibility(View.VISIBLE);
                    resultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_pass));
                }
            } else {
                analysisLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);
            }
            // Parse mode shows this sub-question's analysis even without a choice; the mark stays
            // only when a choice is stored.
            if (topic.getTopics().get(i).isParse()){
                resultImage.setVisibility(View.GONE);
                analysisLayout.setVisibility(View.VISIBLE);
                resultImage.setVisibility(topic.getTopics().get(i).getCheckid() > 0 ? View.VISIBLE : View.GONE);
            }


            // A tap stores its id on the TopicDetail at position and rebinds all pages, which
            // redraws every sub-question's verdict.
            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup group, final int checkedId) {
                    if (checkedId > 0) {
                        optionGroup.check(checkedId);
                        topic.getTopics().get(position).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        optionGroup.check(position);
                        topic.getTopics().get(position).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Binds sub-questions the same way as bindShareText, except that buttons come from
     * bindOptionLabels and show only XX_BZ; the full option text sits in the shared list filled by
     * bindShareOptions.
     */
    private void bindShareTopics(ShareOptionHolder viewHolder, int pos) {
        TopicBean topic = topics.get(pos).getTopic();
        ArrayList<TopicDetail> topicDetails = topic.getTopics();

        if (viewHolder.topicContainer.getChildCount() < topicDetails.size()) {
            int start = viewHolder.topicContainer.getChildCount();
            for (int i = start; i < topicDetails.size(); i++) {
                View subView = LayoutInflater.from(context).inflate(R.layout.topic_common_layout, viewHolder.topicContainer, false);
                viewHolder.topicContainer.addView(subView);
            }
        } else {
            // diffCount is zero or negative here; its absolute value is how many children are
            // removed from the front.
            int diffCount = topicDetails.size() - viewHolder.topicContainer.getChildCount();
            for (int i = 0; i < Math.abs(diffCount); i++) {
                viewHolder.topicContainer.removeViewAt(0);
            }
        }

        for (int i = 0; i < topicDetails.size(); i++) {
            LinearLayout topicView = (LinearLayout) viewHolder.topicContainer.getChildAt(i);
            TextView topicNum = (TextView) topicView.findViewById(R.id.topic_num);
            topicNum.setText(topic.getTopics().get(i).getNum() + ".");

            TextView title = (TextView) topicView.findViewById(R.id.title);
            title.setText(AppUtils.fromHtml(context, topicDetails.get(i).getTM_TG(), title));
            final RadioGroup optionGroup = (RadioGroup) topicView.findViewById(R.id.ll_option);

            final int position = i;
            final List<OptionsBean> optionsBeans = topicDetails.get(i).getOptionsList();
            // Button ids become 1000 + index, so the stored check id and the verdict's index
            // comparison refer to the same option.
            bindOptionLabels(optionsBeans, optionGroup);
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();

            // Restores the saved choice while no listener is attached.
            optionGroup.check(topic.getTopics().get(i).getCheckid());

            List<OptionsBean> checkOptionsBeans = topicDetails.get(i).getOptionsList();
            String answer = "";
            for (int j = 0; j < checkOptionsBeans.size(); j++) {
                OptionsBean bean = checkOptionsBeans.get(j);
                if (bean.getIS_TRUE().equalsIgnoreCase("1")) {
                    answer = bean.getXX_BZ();
                    break;
                }
            }

            TextView answerText = (TextView) topicView.findViewById(R.id.tv_answer);
            answerText.setText("答案：" + answer);

            TextView analysisText = (TextView) topicView.findViewById(R.id.tv_analysis);
            analysisText.setText("解析：" + AppUtils.fromHtml(context, topic.getTopics().get(i).getTM_JX(), analysisText));
            final LinearLayout analysisLayout = (LinearLayout) topicView.findViewById(R.id.ll_analysis);
            final ImageView resultImage = (ImageView) topicView.findViewById(R.id.iv_result);

            int index = Arrays.binarySearch(AnswerKeys.answers, answer);
            int checkId = topic.getTopics().get(i).getCheckid();
            if (checkId > 0) {
                checkId = checkId - 1000;
                if (checkId != index) {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultImage.setVisibility(View.VISIBLE);
                    resultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_not_pass));
                } else {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultImage.setVisibility(View.VISIBLE);
                    resultImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_pass));
                }
            } else {
                analysisLayout.setVisibility(View.GONE);
                resultImage.setVisibility(View.GONE);
            }
            if (topic.getTopics().get(i).isParse()){
                resultImage.setVisibility(View.GONE);
                analysisLayout.setVisibility(View.VISIBLE);
                resultImage.setVisibility(topic.getTopics().get(i).getCheckid() > 0 ? View.VISIBLE : View.GONE);
            }


            // Same write-and-rebind listener as in bindShareText, keyed by the captured
            // sub-question index.
            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup group, final int checkedId) {
                    if (checkedId > 0) {
                        optionGroup.check(checkedId);
                        topic.getTopics().get(position).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        optionGroup.check(position);
                        topic.getTopics().get(position).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Grows or trims the group to one option_topic button per option, labels each with XX_BZ alone
     * and sets ids to 1000 + i, so three options get 1000, 1001 and 1002.
     */
    private void bindOptionLabels(List<OptionsBean> optionsBeans, RadioGroup optionGroup) {
        if (optionGroup.getChildCount()<optionsBeans.size()){
            for (int i=optionGroup.getChildCount(); i < optionsBeans.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.option_topic,optionGroup,false);
                optionGroup.addView(optionView);
            }
        }else {
            int diffCount=Math.abs(optionsBeans.size()-optionGroup.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                optionGroup.removeViewAt(0);
            }
        }
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            RadioButton radioButton= (RadioButton) optionGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, optionsBeans.get(i).getXX_BZ(), radioButton));
            radioButton.setId(1000 + i);
        }

    }


    /**
     * Same resize and id rule as bindOptionLabels, but each label is XX_BZ, a period and XX_NR
     * with no space between them.
     */
    private void bindOptionLabelsAndContent(List<OptionsBean> optionsBeans, RadioGroup optionGroup) {

        if (optionGroup.getChildCount()<optionsBeans.size()){
            for (int i=optionGroup.getChildCount(); i < optionsBeans.size(); i++) {
                View optionView = LayoutInflater.from(context).inflate(R.layout.option_topic,optionGroup,false);
                optionGroup.addView(optionView);
            }
        }else {
            int diffCount=Math.abs(optionsBeans.size()-optionGroup.getChildCount());
            for (int i = 0; i < diffCount; i++) {
                optionGroup.removeViewAt(0);
            }
        }
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            RadioButton radioButton= (RadioButton) optionGroup.getChildAt(i);
            radioButton.setText(AppUtils.fromHtml(context, optionsBeans.get(i).getXX_BZ() + "." + optionsBeans.get(i).getXX_NR(), radioButton));
            radioButton.setId(1000 + i);
        }


    }
}
