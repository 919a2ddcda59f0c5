/*
 * Declares every server call the app makes; each takes a Context and a ResultCallback that gets
 * the typed result, an error code and message, or a no-network signal. In ApiServiceImpl, every
 * method checks connectivity first, then posts the params as form fields. Each then either passes
 * the body through as a String or decodes it with Gson, except getTopicMenus, which builds its
 * tree by hand. Most take the endpoint url from the caller, while getProfessions,
 * checkPreWithProfession, registerUser and getLatestVersion post to fixed endpoints.
 */
package com.norverio.data.api;

import android.content.Context;

import com.norverio.bean.AuthBean;
import com.norverio.bean.BjBean;
import com.norverio.bean.CollectBjBean;
import com.norverio.bean.CollectTopicBean;
import com.norverio.bean.GlyBean;
import com.norverio.bean.LnztMenu;
import com.norverio.bean.LoginBean;
import com.norverio.bean.OrderBean;
import com.norverio.bean.ProfressionBean;
import com.norverio.bean.RechargeBean;
import com.norverio.bean.Topic;
import com.norverio.bean.TopicMenu;
import com.norverio.bean.TopicSubmitBean;
import com.norverio.bean.UpdateBean;
import com.norverio.bean.ZnzjJuan;
import com.norverio.bean.ZnzjOneMenu;
import com.norverio.net.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * In ApiServiceImpl, onSuccess and onError reach the callback later on the main thread, while
 * onNoNetwork is called on the calling thread before the method returns.
 */
public interface ApiService {
	/**
	 * 获取所有专业接口
	 */
	void getProfessions(ResultCallback<ProfressionBean> callback, Context context, String pgly);

	/**
	 * Methods typed ResultCallback<String> hand back the response body unchanged, leaving any
	 * parsing to the caller.
	 */
	void addStorage(String url, ResultCallback<String> callback, Context context,
					Map<String, String> params);

	void deleteStorage(String url, ResultCallback<String> callback, Context context,
					   Map<String, String> params);

	/**
	 * Implemented the same way as getTopic; only the url the caller passes differs.
	 */
	void fetchTopic(String url, ResultCallback<Topic> callback, Context context,
					Map<String, String> params);

	void getGroupIndex(String url, ResultCallback<String> callback, Context context,
					   Map<String, String> params);

	void submitErrorTopics(String url, ResultCallback<String> callback, Context context,
						   Map<String, String> params);

	void getTopic(String url, ResultCallback<Topic> callback, Context context,
				  Map<String, String> params);

	// 提交题目
	void submitTopic(String url, ResultCallback<TopicSubmitBean> callback, Context context,
					 Map<String, String> params);

	// 获取题目菜单
	void getTopicMenus(String url, ResultCallback<ArrayList<TopicMenu>> callback, Context context,
					   String zyId);

	/**
	 * zyId becomes the only form field, zy_id, and unlike getTopicMenus the reply is decoded by
	 * Gson rather than built node by node.
	 */
	void getLnztMenus(String url, ResultCallback<ArrayList<LnztMenu>> callback, Context context,
					  String zyId);

	/**
	 * The reply must be a bare JSON array, which is decoded into the list.
	 */
	void getOneMenus(String url, ResultCallback<ArrayList<ZnzjOneMenu>> callback, Context context,
					 Map<String, String> params);

	void getJuans(String url, ResultCallback<ArrayList<ZnzjJuan>> callback, Context context,
				  Map<String, String> params);

	void getBjList(String url, ResultCallback<ArrayList<BjBean>> callback, Context context,
				   Map<String, String> params);

	void saveNote(String url, ResultCallback<String> callback, Context context,
				  Map<String, String> params);

	// 获取收藏题目
	void getCollectTopics(String url, ResultCallback<CollectTopicBean> callback, Context context,
						  Map<String, String> params);

	// 获取攻略列表
	void getStrategies(String url, ResultCallback<GlyBean> callback, Context context,
					   Map<String, String> params);

	void getStrategyText(String url, ResultCallback<String> callback, Context context,
						 Map<String, String> params);

	void getCollectBjs(String url, ResultCallback<CollectBjBean> callback, Context context,
					   Map<String, String> params);

	// 读取充值信息
	void getRecharge(String url, ResultCallback<RechargeBean> callback, Context context,
					 Map<String, String> params);

	// 获取订单
	void getOrder(String url, ResultCallback<OrderBean> callback, Context context,
				  Map<String, String> params);

	void loadContent(String url, ResultCallback<String> callback, Context context,
					 Map<String, String> params);

	// 获取授权信息
	void getAuth(String url, ResultCallback<AuthBean> callback, Context context,
				 Map<String, String> params);

	/**
	 * Takes no url: the implementation always posts to one fixed endpoint and returns the raw
	 * body.
	 */
	void checkPreWithProfession(ResultCallback<String> callback, Context context,
								Map<String, String> params);

	// 登录
	void login(String url, ResultCallback<LoginBean> callback, Context context,
			   Map<String, String> params);

	// 注册
	void registerUser(ResultCallback<LoginBean> callback, Context context, Map<String, String> params);

	// 检测升级
	void getLatestVersion(ResultCallback<UpdateBean> callback, Context context, Map<String, String> params);

}
