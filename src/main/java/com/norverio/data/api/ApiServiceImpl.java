/*
 * Implements each server call with the same steps. If there is no connection it returns early
 * through onNoNetwork; otherwise it hands the params to HttpClient.get with an anonymous
 * BaseCallback, whose methods run on the main thread and convert the body before passing it on.
 * Conversion is one of three kinds: the raw string, a Gson-decoded object or list, or a hand-built
 * tree for topic menus. Transport errors are forwarded unchanged, and only getTopicMenus adds its
 * own code, 1001, for unparsable JSON. Nothing is kept between calls.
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
import com.norverio.net.BaseCallback;
import com.norverio.net.HttpClient;
import com.norverio.net.ResultCallback;
import com.norverio.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; each call builds its own params map, BaseCallback and Gson, so calls share no
 * state.
 */
public class ApiServiceImpl implements ApiService {

	/**
	 * pgly is sent as the form field type to a fixed endpoint, and the reply is expected to be a
	 * bare JSON array rather than an object.
	 */
	public void getProfessions(final ResultCallback<ProfressionBean> callback,
							   Context context, String pgly) {
		// The connectivity check is synchronous, so onNoNetwork runs on the caller's thread before
		// any request is made; every later outcome arrives on the main thread through
		// BaseCallback.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("type", pgly);
		HttpClient.get(context,
				"http://www.examserver.example:8080/Exam_medicine/profession_getAllProfession.action", params,
				new BaseCallback() {
					@Override
					public void onSuccess(String content) {
						// 把返回的数组包装成 {"data": ...} 后再用json解析
						content = "{\"data\":" + content + "}";
						// For example, a reply of [{...},{...}] is parsed as
						// {"data":[{...},{...}]}, so the list lands under the data key that Gson
						// maps onto ProfressionBean.
						ProfressionBean bean = new Gson().fromJson(content,
								ProfressionBean.class);
						callback.onSuccess(bean);
					}

					@Override
					public void onError(String code, String errorMsg) {
						// Transport errors keep BaseCallback's codes, 1000 or 1001, and its
						// message.
						callback.onError(code, errorMsg);
					}
				});

	}

	/**
	 * Builds the menu tree by hand instead of with Gson, so each node also records its depth, its
	 * index among siblings, a child flag and a collapsed state.
	 */
	public void getTopicMenus(String url,
							  final ResultCallback<ArrayList<TopicMenu>> callback,
							  Context context, String zyId) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// zyId is the only form field sent.
		params.put("zy_id", zyId);
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					// org.json accepts the single-quoted key, and wrapping the body lets the
					// top-level array be taken out with get; the cast assumes the reply really is
					// an array.
					JSONObject jsonObject = new JSONObject("{'startNode':"
							+ content + "}");
					JSONArray startNode = (JSONArray) jsonObject
							.get("startNode");
					ArrayList<TopicMenu> data = new ArrayList<TopicMenu>();
					// Starting from 0 means root nodes are tagged level 1.
					callback.onSuccess(parseMenu(startNode, data, 0));
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON is reported as code 1001 with the parser's
					// message.
					callback.onError("1001", e.getMessage());
				}
			}

			// Appends one TopicMenu per entry of menuList to data and returns that same list,
			// recursing for children. parentLevel is incremented on entry, so roots get 1 and
			// their children 2; for example, a root whose menuList holds two items gets children
			// at positions 0 and 1, both at level 2.
			private ArrayList<TopicMenu> parseMenu(JSONArray menuList,
												   ArrayList<TopicMenu> data, int parentLevel) {
				parentLevel++;
				for (int i = 0; i < menuList.length(); i++) {
					// The try wraps each entry separately, so one malformed entry is logged and
					// dropped while its siblings still parse.
					try {
						JSONObject menuObj = menuList.getJSONObject(i);
						TopicMenu menu = new TopicMenu();
						// getString and getJSONArray throw when a key is absent, so is_kp,
						// menu_Id, menu_mc, parent_Id and menuList must all be present for a node
						// to be kept.
						menu.setIs_kp(menuObj.getString("is_kp"));
						menu.setMenu_Id(menuObj.getString("menu_Id"));
						menu.setMenu_mc(menuObj.getString("menu_mc"));
						menu.setParent_Id(menuObj.getString("parent_Id"));
						menu.setParentLevel(parentLevel);
						// Position is the index within this sibling array only, so it restarts at
						// 0 under each parent.
						menu.setPosition(i);
						menu.setExpandAble(false);
						menu.setHasChild(menuObj.getJSONArray("menuList")
								.length() > 0);
						// Set before the check so that a leaf carries an empty list rather than
						// null.
						menu.setChildList(new ArrayList<TopicMenu>());
						if (menuObj.getJSONArray("menuList").length() > 0) {
							menu.setChildList(
									parseMenu(menuObj.getJSONArray("menuList"),
											new ArrayList<TopicMenu>(),
											parentLevel));
						}
						// A node is added only after its whole subtree has been built.
						data.add(menu);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return data;
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}


	/**
	 * Decodes the reply object into a Topic; Gson leaves fields missing from the reply at their
	 * defaults and ignores keys the class does not have.
	 */
	@Override
	public void getTopic(String url, final ResultCallback<Topic> callback,
						 Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}

		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				Topic topic = new Gson().fromJson(content, Topic.class);
				callback.onSuccess(topic);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * The body is passed on untouched, so the caller must interpret whatever text the server
	 * returns.
	 */
	@Override
	public void addStorage(String url, final ResultCallback<String> callback,
						   Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Same pass-through as addStorage; the two differ only in the url and params that callers
	 * supply.
	 */
	@Override
	public void deleteStorage(String url, final ResultCallback<String> callback,
							  Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Decodes exactly as getTopic does; callers choose between the two only by url.
	 */
	@Override
	public void fetchTopic(String url, final ResultCallback<Topic> callback,
						   Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				Topic topic = new Gson()
						.fromJson(content, Topic.class);
				callback.onSuccess(topic);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Unlike getTopicMenus, the whole structure is left to Gson, so no level, position or
	 * collapsed state is computed here.
	 */
	@Override
	public void getLnztMenus(String url,
							 final ResultCallback<ArrayList<LnztMenu>> callback,
							 Context context, String zyId) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("zy_id", zyId);
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				// A TypeToken subclass is needed because a generic list type cannot be passed as a
				// Class; the reply must be a bare JSON array.
				ArrayList<LnztMenu> data = new Gson().fromJson(content,
						new TypeToken<ArrayList<LnztMenu>>() {
						}.getType());
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}

		});
	}

	/**
	 * Raw pass-through: the body string itself is the result.
	 */
	@Override
	public void getGroupIndex(String url, final ResultCallback<String> callback,
							  Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Params go out as form fields unchanged, and the reply comes back as raw text.
	 */
	@Override
	public void submitErrorTopics(String url, final ResultCallback<String> callback,
								  Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Unlike the pass-through calls, the reply here is decoded into a TopicSubmitBean object.
	 */
	@Override
	public void submitTopic(String url,
							final ResultCallback<TopicSubmitBean> callback, Context context,
							Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				TopicSubmitBean submit = new Gson().fromJson(content,
						TopicSubmitBean.class);
				callback.onSuccess(submit);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Like getLnztMenus but with caller-built params; the reply must be a bare JSON array of
	 * ZnzjOneMenu.
	 */
	@Override
	public void getOneMenus(String url,
							final ResultCallback<ArrayList<ZnzjOneMenu>> callback,
							Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				ArrayList<ZnzjOneMenu> data = new Gson().fromJson(content,
						new TypeToken<ArrayList<ZnzjOneMenu>>() {
						}.getType());
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Same array decoding as getOneMenus, into ZnzjJuan items.
	 */
	@Override
	public void getJuans(String url,
						 final ResultCallback<ArrayList<ZnzjJuan>> callback, Context context,
						 Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				ArrayList<ZnzjJuan> data = new Gson().fromJson(content,
						new TypeToken<ArrayList<ZnzjJuan>>() {
						}.getType());
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Same array decoding, into BjBean items; an empty JSON array gives an empty list.
	 */
	@Override
	public void getBjList(String url,
						  final ResultCallback<ArrayList<BjBean>> callback, Context context,
						  Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				ArrayList<BjBean> data = new Gson().fromJson(content,
						new TypeToken<ArrayList<BjBean>>() {
						}.getType());
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * onSuccess only means BaseCallback received a body; any accept or reject result is inside
	 * that text for the caller to read.
	 */
	@Override
	public void saveNote(String url, final ResultCallback<String> callback,
						 Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Decodes a single JSON object, not an array, into CollectTopicBean.
	 */
	@Override
	public void getCollectTopics(String url,
								 final ResultCallback<CollectTopicBean> callback, Context context,
								 Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				CollectTopicBean data = new Gson().fromJson(content,
						CollectTopicBean.class);
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Decodes a single object into GlyBean.
	 */
	@Override
	public void getStrategies(String url,
							  final ResultCallback<GlyBean> callback, Context context,
							  Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				GlyBean data = new Gson().fromJson(content,
						GlyBean.class);
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Returns the body text as is.
	 */
	@Override
	public void getStrategyText(String url, final ResultCallback<String> callback,
								Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Decodes a single object into CollectBjBean.
	 */
	@Override
	public void getCollectBjs(String url,
							  final ResultCallback<CollectBjBean> callback, Context context,
							  Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				CollectBjBean data = new Gson().fromJson(content,
						CollectBjBean.class);
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Decodes a single object into RechargeBean.
	 */
	@Override
	public void getRecharge(String url,
							final ResultCallback<RechargeBean> callback, Context context,
							Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				RechargeBean data = new Gson().fromJson(content,
						RechargeBean.class);
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Decodes a single object into OrderBean.
	 */
	@Override
	public void getOrder(String url,
						 final ResultCallback<OrderBean> callback, Context context,
						 Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				OrderBean data = new Gson().fromJson(content,
						OrderBean.class);
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Raw pass-through, like getStrategyText.
	 */
	@Override
	public void loadContent(String url,
							final ResultCallback<String> callback, Context context,
							Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				callback.onSuccess(content);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Decodes a single object into AuthBean.
	 */
	@Override
	public void getAuth(String url,
						final ResultCallback<AuthBean> callback, Context context,
						Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, params, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				AuthBean data = new Gson().fromJson(content,
						AuthBean.class);
				callback.onSuccess(data);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Has no url parameter and posts to a fixed endpoint; the reply is passed on as raw text.
	 */
	@Override
	public void checkPreWithProfession(final ResultCallback<String> callback,
									   Context context, Map<String, String> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context,
				"http://www.examserver.example:8080/Exam_medicine/"
						+ "user_isUserHavePreWithProfession.action", params,
				new BaseCallback() {
					@Override
					public void onSuccess(String content) {
						callback.onSuccess(content);
					}

					@Override
					public void onError(String code, String errorMsg) {
						callback.onError(code, errorMsg);
					}
				});

	}

	/**
	 * The params argument is named map here; its entries are sent as form fields, and the reply is
	 * decoded into LoginBean.
	 */
	@Override
	public void login(String url,
					  final ResultCallback<LoginBean> callback, Context context, Map<String, String> map) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context, url, map, new BaseCallback() {
			@Override
			public void onSuccess(String content) {
				LoginBean loginBean = new Gson().fromJson(content,
						LoginBean.class);
				callback.onSuccess(loginBean);
			}

			@Override
			public void onError(String code, String errorMsg) {
				callback.onError(code, errorMsg);
			}
		});
	}

	/**
	 * Posts to a fixed endpoint and decodes into the same LoginBean type as login, so callers can
	 * handle both replies alike.
	 */
	@Override
	public void registerUser(final ResultCallback<LoginBean> callback, Context context,
							 Map<String, String> map) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context,
				"http://www.examserver.example:8080/Exam_medicine/"
						+ "user_addUser.action", map,
				new BaseCallback() {
					@Override
					public void onSuccess(String content) {
						LoginBean loginBean = new Gson().fromJson(content,
								LoginBean.class);
						callback.onSuccess(loginBean);

					}

					@Override
					public void onError(String code, String errorMsg) {
						callback.onError(code, errorMsg);
					}
				});

	}

	/**
	 * Fixed endpoint; the reply object is decoded into UpdateBean.
	 */
	@Override
	public void getLatestVersion(final ResultCallback<UpdateBean> callback,
								 Context context, Map<String, String> map) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onNoNetwork();
			return;
		}
		HttpClient.get(context,
				"http://www.examserver.example:8080/Exam_medicine/"
						+ "app_getLatestVersionByAppId", map,
				new BaseCallback() {
					@Override
					public void onSuccess(String content) {
						// Only a non-null body is decoded and reported; otherwise neither callback
						// method is called.
						if (content != null) {
							UpdateBean updateBean = new Gson().fromJson(content,
									UpdateBean.class);
							callback.onSuccess(updateBean);
						}

					}

					@Override
					public void onError(String code, String errorMsg) {
						callback.onError(code, errorMsg);
					}
				});

	}

}
