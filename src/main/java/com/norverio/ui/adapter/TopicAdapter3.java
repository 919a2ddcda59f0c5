/*
 * Shows exam questions in a RecyclerView, one page per BaseTopic, and picks the layout from the
 * topic's type. Types 1 to 5 and unknown types use the single-choice layout, 6 a shared-stem group
 * and 7 a shared-option group, while 9 and 10 get layouts with nothing bound. Binding builds
 * option rows on the fly, gives each answer radio button the id 1000 plus its position, and
 * restores the checked id stored in the TopicDetail. Changing a selection writes the checked id
 * back into the TopicDetail and rebinds every item, which then shows the answer, the analysis and
 * a pass or fail icon. expandAnalysis and setScrollToTop set state that the next bind reads.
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
import com.norverio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicAdapter3 extends BaseRecyclerAdapter<BaseRecyclerAdapter.Holder> {

    private Context context;

    /**
     * These values match BaseTopic.getType, because getItemViewType passes that type through
     * unchanged.
     */
    private static final int TYPE_SINGLE_CHOICE = 1;
    private static final int TYPE_SHARE_TEXT = 6;
    private static final int TYPE_SHARE_OPTION = 7;
    private static final int TYPE_M = 9;
    private static final int TYPE_ANALYZE = 10;

    private LayoutInflater inflater;

    /**
     * One-shot flag: the first single-choice, shared-stem or shared-option page bound after it is
     * set scrolls to the top and clears the flag.
     */
    private boolean scrollToTop;
    /**
     * Set by expandAnalysis, but binding decides what to show from each TopicDetail's parse flag.
     */
    private boolean showAnalysis;
    /**
     * Held by reference. setTopics swaps it, and answers are stored by changing its TopicDetail
     * objects in place.
     */
    private ArrayList<BaseTopic> baseTopics;

    public TopicAdapter3(Context context, ArrayList<BaseTopic> baseTopics) {
        this.context = context;
        this.baseTopics = baseTopics;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return baseTopics.size();
    }

    @Override
    public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Types 2 to 5 share the single-choice layout with type 1, and the default sends any other
        // type there too, so an unexpected type still renders as a single question.
        switch (viewType){
            case TYPE_SINGLE_CHOICE:
            case 2:
            case 3:
            case 4:
            case 5:
                return new SingleChoiceHolder(inflater.inflate(R.layout.adapter_topic_type_a, viewGroup, false));
            case TYPE_SHARE_TEXT:
                return new ShareTextHolder(inflater.inflate(R.layout.adapter_topic_type_a3_a4, viewGroup, false));
            case TYPE_SHARE_OPTION:
                return new ShareOptionHolder(inflater.inflate(R.layout.adapter_topic_type_b, viewGroup, false));
            case TYPE_M:
                return new TypeMViewHolder(inflater.inflate(R.layout.adapter_topic_type_m, viewGroup,false));
            case TYPE_ANALYZE:
                return new AnalyzeViewHolder(inflater.inflate(R.layout.adapter_topic_type_analyze, viewGroup,false));
            default:
                return new SingleChoiceHolder(inflater.inflate(R.layout.adapter_topic_type_a, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.Holder holder, int position) {
        // Every branch reads topicBean.getTopics(); a single-choice page uses only its first
        // TopicDetail.
        BaseTopic baseTopic = baseTopics.get(position);

        TopicBean topicBean = baseTopic.getTopic();

        if (holder instanceof SingleChoiceHolder){
            SingleChoiceHolder singleChoiceHolder = (SingleChoiceHolder) holder;

            if (scrollToTop){
                singleChoiceHolder.scrollView.scrollTo(0,0);
                scrollToTop = false;
            }

            singleChoiceHolder.typeName.setText(AppUtils.getTypeName(baseTopic.getType()));
            // The question number gets a trailing dot, so 12 shows as "12.".
            singleChoiceHolder.topicNum.setText(topicBean.getTopics().get(0).getNum()+".");
            singleChoiceHolder.title.setText(AppUtils.fromHtml(context,topicBean.getTopics().get(0).getTM_TG(), singleChoiceHolder.title));
            bindSingleChoiceOptions(singleChoiceHolder,position);

            // The listener is detached before clearCheck and check. Restoring the stored checked
            // id therefore neither writes a value back into the model nor triggers another rebind.
            singleChoiceHolder.optionGroup.setOnCheckedChangeListener(null);
            singleChoiceHolder.optionGroup.clearCheck();
            singleChoiceHolder.optionGroup.check(topicBean.getTopics().get(0).getCheckid());

            //设置答案解析
            final List<OptionsBean> options = topicBean.getTopics().get(0).getOptionsList();
            // The answer is the label of the first option whose IS_TRUE is "1", taking XX_BZ when
            // ZTXX_BZ is blank. If no option qualifies, the answer stays empty.
            String answer = "";
            for (int i=0; i<options.size();i++){
                OptionsBean option = options.get(i);
                if (option.getIS_TRUE().equalsIgnoreCase("1")){
                    answer = StringUtils.isBlank(option.getZTXX_BZ()) ? option.getXX_BZ() : option.getZTXX_BZ();
                    break;
                }
            }

            singleChoiceHolder.answerText
                    .setText("答案："+answer);

            singleChoiceHolder.analysisText
                    .setText("解析："+AppUtils.fromHtml(context,topicBean.getTopics().get(0).getTM_JX(),singleChoiceHolder.analysisText));

            // Binary search gives the answer label's index in AnswerKeys.answers, so that array
            // must stay sorted. A label missing from it gives a negative index, which still stays
            // below 1000 after the offset and so matches no option id.
            int rightId = Arrays.binarySearch(AnswerKeys.answers,answer);

            int checkRes = topicBean.getTopics().get(0).getCheckid();

            // Only an answered topic (checked id above 0) shows the analysis and icon. The 1000
            // offset lines the index up with the option ids: an answer at index 1 becomes 1001,
            // which equals the second button's id. Checking that button shows the pass icon;
            // checking any other shows the not-pass icon.
            if (checkRes > 0 ) {
                rightId += 1000;
                if (rightId != checkRes) {
                    singleChoiceHolder.analysisLayout.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultIcon.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_not_pass));
                } else {
                    singleChoiceHolder.analysisLayout.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultIcon.setVisibility(View.VISIBLE);
                    singleChoiceHolder.resultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_pass));
                }
            } else {
                singleChoiceHolder.analysisLayout.setVisibility(View.GONE);
                singleChoiceHolder.resultIcon.setVisibility(View.GONE);
            }

            // Once expandAnalysis has set the parse flag, the analysis shows whether or not the
            // topic was answered; the icon shows only for an answered topic.
            if (topicBean.getTopics().get(0).isParse()){
                singleChoiceHolder.resultIcon.setVisibility(View.GONE);
                singleChoiceHolder.analysisLayout.setVisibility(View.VISIBLE);
                singleChoiceHolder.resultIcon.setVisibility(topicBean.getTopics().get(0).getCheckid() > 0 ? View.VISIBLE : View.GONE);
            }

            // Selecting an option stores its id in the first TopicDetail and rebinds all items,
            // which reveals the analysis and result icon. A cleared selection stores 0, which
            // hides them again unless the parse flag is set.
            singleChoiceHolder.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId > 0){
                        singleChoiceHolder.optionGroup.check(checkedId);
                        topicBean.getTopics().get(0).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        singleChoiceHolder.optionGroup.check(0);
                        topicBean.getTopics().get(0).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });

        } else if ( holder instanceof  ShareTextHolder){
            ShareTextHolder shareTextHolder = (ShareTextHolder) holder;

            shareTextHolder.typeName.setText(AppUtils.getTypeName(baseTopic.getType()));

            if (scrollToTop){
                shareTextHolder.scrollView.scrollTo(0,0);
                scrollToTop = false;
            }

            // The shared stem comes from the TopicBean itself, not from a TopicDetail, and is
            // shown once above all sub-questions.
            shareTextHolder.shareTitle.setText(AppUtils.fromHtml(context,topicBean.getTmz_ms(),shareTextHolder.shareTitle));

            bindShareTextTopics(shareTextHolder, position);
        } else if (holder instanceof ShareOptionHolder){
            ShareOptionHolder shareOptionHolder = (ShareOptionHolder) holder;
            shareOptionHolder.typeName.setText(AppUtils.getTypeName(baseTopic.getType()));

            if (scrollToTop){
                shareOptionHolder.scrollView.scrollTo(0,0);
                scrollToTop = false;
            }

            // The shared options are shown once for the whole group; each sub-question then gets
            // its own label-only answer buttons.
            bindShareOptions(shareOptionHolder, position);

            bindShareTopicList(shareOptionHolder, position);
        } else if (holder instanceof TypeMViewHolder){

        } else if (holder instanceof AnalyzeViewHolder){

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Passes the topic type through as the view type, so onCreateViewHolder receives the same
        // number.
        return baseTopics.get(position).getType();
    }

    /**
     * Replaces the list reference and rebinds every item; the new list is used as given.
     */
    public void setTopics(ArrayList<BaseTopic> baseTopics){
        this.baseTopics = baseTopics;
        notifyDataSetChanged();
    }

    /**
     * Marks every TopicDetail of the page at position as parsed, so the next bind shows their
     * analysis even when unanswered, then rebinds every item. A position outside the list throws
     * from the list lookup.
     */
    public void expandAnalysis(boolean showAnalysis,int position){
        this.showAnalysis = showAnalysis;

        ArrayList<TopicDetail> detailList = baseTopics.get(position).
                getTopic().getTopics();

        for (TopicDetail detail : detailList){
            detail.setParse(true);
        }

        notifyDataSetChanged();
    }

    /**
     * Must be called before the rebind that should scroll, because the first page bound afterwards
     * reads and clears the flag.
     */
    public void setScrollToTop(boolean scrollToTop){
        this.scrollToTop = scrollToTop;
    }

    /**
     * Makes the group hold exactly one radio button per option of the first TopicDetail. Missing
     * buttons are inflated and appended; surplus ones are removed from the front. For example, 3
     * reused buttons and 5 options add 2, while 5 buttons and 4 options remove 1.
     */
    private void bindSingleChoiceOptions(SingleChoiceHolder holder, int position){
        ArrayList<TopicDetail> subTopicList = baseTopics.get(position).getTopic().getTopics();
        List<OptionsBean> options = subTopicList.get(0).getOptionsList();

        if (holder.optionGroup.getChildCount() < options.size()){
            for (int i=holder.optionGroup.getChildCount() ; i<options.size() ; i++){
                View optionView = LayoutInflater.from(context).
                        inflate(R.layout.option_topic,holder.optionGroup,false);
                holder.optionGroup.addView(optionView);
            }
        } else {
            int diff = Math.abs(options.size() - holder.optionGroup.getChildCount());
            for (int i=0;i<diff;i++){
                holder.optionGroup.removeViewAt(0);
            }
        }

        // Ids are reassigned on every bind as 1000 plus the position, which the checked-id
        // comparison in onBindViewHolder relies on. The text joins the label, ". " and the
        // content.
        for (int i=0;i<holder.optionGroup.getChildCount(); i++){
            RadioButton optionItem = (RadioButton) holder.optionGroup.getChildAt(i);
            optionItem.setText(AppUtils.fromHtml(context,options.get(i).getZTXX_BZ() + ". "
                    + options.get(i).getZTXX_NR(),optionItem));
            optionItem.setId(i+1000);
        }
     }

     /**
      * Resizes the group the same way as bindSingleChoiceOptions, but treats the children as
      * TextViews and gives them no ids. They only display the options of the first TopicDetail.
      */
     private void bindShareOptions(ShareOptionHolder holder, int position){
         ArrayList<TopicDetail> subTopicList = baseTopics.get(position).getTopic().getTopics();
         List<OptionsBean> options = subTopicList.get(0).getOptionsList();

         if (holder.optionGroup.getChildCount() < options.size()){
             for (int i=holder.optionGroup.getChildCount() ; i<options.size() ; i++){
                 View optionView = LayoutInflater.from(context).
                         inflate(R.layout.topic_common_option,holder.optionGroup,false);
                 holder.optionGroup.addView(optionView);
             }
         } else {
             int diff = Math.abs(options.size() - holder.optionGroup.getChildCount());
             for (int i=0;i<diff;i++){
                 holder.optionGroup.removeViewAt(0);
             }
         }

         for (int i=0;i<holder.optionGroup.getChildCount(); i++){
             TextView optionItem = (TextView) holder.optionGroup.getChildAt(i);
             optionItem.setText(AppUtils.fromHtml(context,options.get(i).getZTXX_BZ() + ". "
                     + options.get(i).getZTXX_NR(),optionItem));
         }
    }

    /**
     * The container is resized to one topic_common_layout row per TopicDetail, using the same
     * add-or-remove-from-front rule. Each row then gets its number, title, options with content,
     * and its own answer, analysis and result icon.
     */
    private void bindShareTextTopics(final ShareTextHolder holder, final int position){

        final TopicBean topicBean = baseTopics.get(position).getTopic();
        //共用题干题组
        final ArrayList<TopicDetail> subTopicList = topicBean.getTopics();

        if (holder.topicContainer.getChildCount() < subTopicList.size()){
            for (int i=holder.topicContainer.getChildCount(); i<subTopicList.size();i++){
               View subTopicView = LayoutInflater.from(context).
                       inflate(R.layout.topic_common_layout,
                               holder.topicContainer,false);
               holder.topicContainer.addView(subTopicView);
            }
        } else {
            int diff = Math.abs(subTopicList.size() - holder.topicContainer.getChildCount());
            for (int i=0 ; i<diff ; i++){
                holder.topicContainer.removeViewAt(0);
            }
        }

        // After resizing, the container has exactly subTopicList.size() children, so getChildAt(i)
        // finds a row for every i.
        for (int i=0;i<subTopicList.size(); i++){
            LinearLayout topicItem = (LinearLayout) holder.topicContainer.getChildAt(i);
            TextView topicNumText = topicItem.findViewById(R.id.topic_num);
            topicNumText.setText(topicBean.getTopics().get(i).getNum()+".");
            TextView title = topicItem.findViewById(R.id.title);
            title.setText(AppUtils.fromHtml(context,subTopicList.get(i).getTM_TG(), title));

            final RadioGroup optionGroup = topicItem.findViewById(R.id.ll_option);
            bindOptionLabelsAndContent(subTopicList.get(i).getOptionsList(),optionGroup);

            // Detached for the same reason as in onBindViewHolder; each sub-question restores its
            // own checked id.
            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();
            optionGroup.check(topicBean.getTopics().get(i).getCheckid());

            //设置答案解析
            List<OptionsBean> options = topicBean.getTopics().get(i).getOptionsList();
            String answer = "";
            for (int j=0; j<options.size();j++){
                OptionsBean option = options.get(j);
                if (option.getIS_TRUE().equalsIgnoreCase("1")){
                    answer = StringUtils.isBlank(option.getZTXX_BZ()) ? option.getXX_BZ() : option.getZTXX_BZ();
                    break;
                }
            }
            //答案
            TextView answerText = topicItem.findViewById(R.id.tv_answer);
            answerText.setText("答案："+answer);
            //解析内容
            final TextView analysisContent = topicItem.findViewById(R.id.tv_analysis);
            analysisContent.setText("解析："+AppUtils.fromHtml(context,topicBean.getTopics().get(i).getTM_JX(),analysisContent));
            //解析布局
            final LinearLayout analysisLayout = topicItem.findViewById(R.id.ll_analysis);
            //结果图标
            final ImageView resultIcon = topicItem.findViewById(R.id.iv_result);

            // Same answer-to-id matching as the single-choice page, done once per sub-question.
            int rightId = Arrays.binarySearch(AnswerKeys.answers,answer);

            int checkRes = topicBean.getTopics().get(i).getCheckid();

            if (checkRes > 0 ) {
                //选项id从1000开始
                rightId += 1000;
                if (rightId != checkRes) {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_not_pass));
                } else {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_pass));
                }
            } else {
                analysisLayout.setVisibility(View.GONE);
                resultIcon.setVisibility(View.GONE);
            }

            if (topicBean.getTopics().get(i).isParse()){
                resultIcon.setVisibility(View.GONE);
                analysisLayout.setVisibility(View.VISIBLE);
                resultIcon.setVisibility(topicBean.getTopics().get(i).getCheckid() > 0 ? View.VISIBLE : View.GONE);
            }

            // Copied into a final variable so the listener writes back to this sub-question's
            // TopicDetail.
            final int topicPos = i;

            // Each sub-question's group stores only its own checked id, but any change rebinds the
            // whole adapter, which refreshes this page's icons.
            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId > 0){
                        optionGroup.check(checkedId);
                        topicBean.getTopics().get(topicPos).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        optionGroup.check(topicPos);
                        topicBean.getTopics().get(topicPos).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Sub-question rows are resized and filled like those of bindShareTextTopics. Each answer
     * button shows only its option label, while the full option texts appear once through
     * bindShareOptions.
     */
    private void bindShareTopicList(final ShareOptionHolder holder, int position){

        final TopicBean topicBean = baseTopics.get(position).getTopic();
        //共用选项题组
        final ArrayList<TopicDetail> subTopicList = topicBean.getTopics();

        if (holder.topicContainer.getChildCount() < subTopicList.size()){
            for (int i=holder.topicContainer.getChildCount(); i<subTopicList.size();i++){
                View subTopicView = LayoutInflater.from(context).
                        inflate(R.layout.topic_common_layout,
                                holder.topicContainer,false);
                holder.topicContainer.addView(subTopicView);
            }
        } else {
            int diff = Math.abs(subTopicList.size() - holder.topicContainer.getChildCount());
            for (int i=0 ; i<diff ; i++){
                holder.topicContainer.removeViewAt(0);
            }
        }

        for (int i=0;i<subTopicList.size(); i++){
            LinearLayout topicItem = (LinearLayout) holder.topicContainer.getChildAt(i);

            TextView title = topicItem.findViewById(R.id.title);
            TextView topicNumText = topicItem.findViewById(R.id.topic_num);
            topicNumText.setText(topicBean.getTopics().get(i).getNum()+".");
            title.setText(AppUtils.fromHtml(context,subTopicList.get(i).getTM_TG(), title));

            final RadioGroup optionGroup = topicItem.findViewById(R.id.ll_option);
            bindOptionLabels(subTopicList.get(i).getOptionsList(),optionGroup);

            optionGroup.setOnCheckedChangeListener(null);
            optionGroup.clearCheck();
            optionGroup.check(topicBean.getTopics().get(i).getCheckid());

            //设置答案解析
            List<OptionsBean> options = topicBean.getTopics().get(i).getOptionsList();
            String answer = "";
            for (int j=0; j<options.size();j++){
                OptionsBean option = options.get(j);
                if (option.getIS_TRUE().equalsIgnoreCase("1")){
                    answer = StringUtils.isBlank(option.getZTXX_BZ()) ? option.getXX_BZ() : option.getZTXX_BZ();
                    break;
                }
            }
            //答案
            TextView answerText = topicItem.findViewById(R.id.tv_answer);
            answerText.setText("答案："+answer);
            //解析内容
            final TextView analysisContent = topicItem.findViewById(R.id.tv_analysis);
            analysisContent.setText("解析："+AppUtils.fromHtml(context,topicBean.getTopics().get(i).getTM_JX(),analysisContent));
            //解析布局
            final LinearLayout analysisLayout = topicItem.findViewById(R.id.ll_analysis);
            //结果图标
            final ImageView resultIcon = topicItem.findViewById(R.id.iv_result);

            // A match here also needs the answer's index in AnswerKeys.answers plus 1000 to equal
            // the checked button's id.
            int rightId = Arrays.binarySearch(AnswerKeys.answers,answer);

            int checkRes = topicBean.getTopics().get(i).getCheckid();

            if (checkRes > 0 ) {
                //选项id从1000开始
                rightId += 1000;
                if (rightId != checkRes) {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_not_pass));
                } else {
                    analysisLayout.setVisibility(View.VISIBLE);
                    resultIcon.setVisibility(View.VISIBLE);
                    resultIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_map_pass));
                }
            } else {
                analysisLayout.setVisibility(View.GONE);
                resultIcon.setVisibility(View.GONE);
            }

            if (topicBean.getTopics().get(i).isParse()){
                resultIcon.setVisibility(View.GONE);
                analysisLayout.setVisibility(View.VISIBLE);
                resultIcon.setVisibility(topicBean.getTopics().get(i).getCheckid() > 0 ? View.VISIBLE : View.GONE);
            }

            // Copied into a final variable so the listener updates this sub-question's
            // TopicDetail.
            final int topicPos = i;

            optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SuppressLint("ResourceType")
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId > 0){
                        optionGroup.check(checkedId);
                        topicBean.getTopics().get(topicPos).setCheckid(checkedId);
                        notifyDataSetChanged();
                    } else {
                        optionGroup.check(topicPos);
                        topicBean.getTopics().get(topicPos).setCheckid(0);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Resizes the group to one radio button per option and labels each button with ZTXX_BZ, or
     * with XX_BZ when that is blank. Ids run from 1000 upward in option order.
     */
    private void bindOptionLabels(List<OptionsBean> options, RadioGroup optionGroup){

        if (optionGroup.getChildCount() < options.size()){
            for (int i=optionGroup.getChildCount() ; i<options.size() ; i++){
                View optionView = LayoutInflater.from(context).
                        inflate(R.layout.option_topic,optionGroup,false);
                optionGroup.addView(optionView);
            }
        } else {
            int diff = Math.abs(options.size() - optionGroup.getChildCount());
            for (int i=0;i<diff;i++){
                optionGroup.removeViewAt(0);
            }
        }

        for (int i=0;i<optionGroup.getChildCount(); i++){
            RadioButton optionItem = (RadioButton) optionGroup.getChildAt(i);

            String optionLabel = options.get(i).getZTXX_BZ();
            if (StringUtils.isBlank(optionLabel)){
                optionLabel = options.get(i).getXX_BZ();
            }
            optionItem.setText(AppUtils.fromHtml(context,optionLabel,optionItem));

            optionItem.setId(i+1000);
        }
    }

    /**
     * Works like bindOptionLabels, but the text is the label, a dot and the content, each taking
     * the XX_ field when the ZTXX_ one is blank. A label "A" and content "Yes" give "A.Yes".
     */
    private void bindOptionLabelsAndContent(List<OptionsBean> options, RadioGroup optionGroup){

        if (optionGroup.getChildCount() < options.size()){
            for (int i=optionGroup.getChildCount() ; i<options.size() ; i++){
                View optionView = LayoutInflater.from(context).
                        inflate(R.layout.option_topic,optionGroup,false);
                optionGroup.addView(optionView);
            }
        } else {
            int diff = Math.abs(options.size() - optionGroup.getChildCount());
            for (int i=0;i<diff;i++){
                optionGroup.removeViewAt(0);
            }
        }

        for (int i=0;i<optionGroup.getChildCount(); i++){
            RadioButton optionItem = (RadioButton) optionGroup.getChildAt(i);

            String optionLabel = options.get(i).getZTXX_BZ();
            if (StringUtils.isBlank(optionLabel)){
                optionLabel = options.get(i).getXX_BZ();
            }

            String optionContent = options.get(i).getZTXX_NR();
            if (StringUtils.isBlank(optionContent)){
                optionContent = options.get(i).getXX_NR();
            }

            optionItem.setText(AppUtils.fromHtml(context,optionLabel + "." + optionContent,optionItem));
            optionItem.setId(i+1000);
        }
    }

    /**
     * Views for one single-choice page; bindSingleChoiceOptions resizes and refills optionGroup on
     * each bind.
     */
    class SingleChoiceHolder extends BaseRecyclerAdapter.Holder {

        private View rootView;

        private NestedScrollView scrollView;
        private TextView typeName;
        private TextView title;
        private TextView topicNum;
        private RadioGroup optionGroup;
        private LinearLayout analysisLayout;
        private TextView analysisText;
        //答案
        private TextView answerText;
        //结果图标
        private ImageView resultIcon;

        public SingleChoiceHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            scrollView = itemView.findViewById(R.id.scrollView);
            typeName = itemView.findViewById(R.id.type_name);
            title = itemView.findViewById(R.id.title);
            topicNum = itemView.findViewById(R.id.topic_num);
            optionGroup = itemView.findViewById(R.id.ll_option);
            analysisLayout = itemView.findViewById(R.id.ll_analysis);
            analysisText = itemView.findViewById(R.id.tv_analysis);
            answerText = itemView.findViewById(R.id.tv_answer);
            resultIcon = itemView.findViewById(R.id.iv_result);
        }
    }

    /**
     * Views for a shared-stem page; topicContainer holds one inflated row per sub-question.
     */
    class ShareTextHolder extends BaseRecyclerAdapter.Holder{

        private View rootView;
        private NestedScrollView scrollView;
        private TextView shareTitle;
        private TextView typeName;
        private LinearLayout topicContainer;

        public ShareTextHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            scrollView = itemView.findViewById(R.id.scrollView);
            shareTitle = itemView.findViewById(R.id.tv_share_tm);
            typeName = itemView.findViewById(R.id.type_name);
            topicContainer = itemView.findViewById(R.id.ll_topic);
        }
    }

    /**
     * Views for a shared-option page; optionGroup shows the shared options and topicContainer the
     * sub-questions.
     */
    class ShareOptionHolder extends BaseRecyclerAdapter.Holder{

        private View rootView;
        private NestedScrollView scrollView;
        private RadioGroup optionGroup;
        private TextView typeName;
        private LinearLayout topicContainer;

        public ShareOptionHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            scrollView = itemView.findViewById(R.id.scrollView);
            optionGroup = itemView.findViewById(R.id.ll_share_option);
            typeName = itemView.findViewById(R.id.type_name);
            topicContainer = itemView.findViewById(R.id.ll_topic);
        }
    }

    /**
     * Holds the type 9 layout; onBindViewHolder binds nothing to it.
     */
    class TypeMViewHolder extends BaseRecyclerAdapter.Holder{

        public TypeMViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the type 10 layout; onBindViewHolder binds nothing to it.
     */
    class AnalyzeViewHolder extends BaseRecyclerAdapter.Holder{

        public AnalyzeViewHolder(View itemView) {
            super(itemView);
        }
    }

}
