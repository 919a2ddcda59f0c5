/*
 * Runs account-password and third-party logins against the exam server and saves the returned
 * identity into preferences. It then checks whether the user has access to the saved profession
 * before broadcasting login.broadcast.action. The caller learns results only through Handler
 * messages: 1001 and 1002 bracket the password request, 1003 carries a failure text in obj, 1004
 * follows the access check for password logins, and 1005 (with the account in obj) or 100 ends a
 * third-party login. Preferences hold the shared state: the login methods write the identity keys,
 * and checkAuthAndBroadcast reads zy_id and writes isAuth.
 */
package com.norverio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.norverio.bean.LoginBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private Context context;
    private Handler handler;
    private PrefsHelper prefs;
    private ApiService apiService;

    public LoginPresenter(Context context, Handler handler) {
        this.context=context;
        this.apiService = new ApiServiceImpl();
        this.prefs=new PrefsHelper(context);
        this.handler=handler;
    }

    /**
     * The password is sent as an MD5 hash. 1001 goes out before the request so the UI can show
     * progress, and 1002 as soon as any successful response arrives, whether or not the login
     * itself succeeded.
     */
    public void login(final String account, final String password){
        handler.sendEmptyMessage(1001);
        Map<String, String> params = new HashMap<>();
        params.put("user.ACCOUNT",account);
        params.put("user.PASSWORD", AppUtils.md5(password));

        apiService.login("http://www.exam-server.example:8080/Exam_medicine/user_login.action", new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                handler.sendEmptyMessage(1002);
                if(response.isSuccess()){
                    prefs.put("mobile", account);
                    // The plain password is kept only if the user chose to save info or
                    // auto-login; otherwise an empty value overwrites any earlier one.
                    prefs.put("password", prefs.get("isSaveInfo",false)||prefs.get("isAutoLogin",false) ? password : "");
                    prefs.put("username", response.getUsername());
                    prefs.put("yh_id", response.getYh_id());
                    prefs.put("login_id", response.getLogin_id());
                    prefs.put("isLogin", true);
                    prefs.put("isPlatform", false);
                    checkAuthAndBroadcast(account,response.getYh_id(),false);
                }else{
                    Message msg = handler.obtainMessage();
                    msg.what = 1003;
                    msg.obj = response.getMessage();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Transport and server errors share code 1003 with rejected logins, so the handler
                // can only tell them apart by the text in obj.
                Message msg = handler.obtainMessage();
                msg.what = 1003;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onNoNetwork() {
                Message msg = handler.obtainMessage();
                msg.what = 1003;
                msg.obj = "";
                handler.sendMessage(msg);
            }
        },context, params);
    }

    /**
     * Identifies the user by platform id and sends device identifiers with the request: IMEI and
     * its MD5, IMSI, MAC, OS name and version. Unlike login, it sends no 1001 or 1002 messages and
     * stores no password.
     */
    public void loginThirdParty(final String platformId, final String username, final String platform){
        Map<String, String> params = new HashMap<>();
        params.put("user.PLATFORM_ID",platformId);
        params.put("user.PLATFORM",platform);
        params.put("user.USERNAME",username);
        params.put("user.IMEI",AppUtils.getImei(context));
        params.put("user.IMEIMD5",AppUtils.md5(AppUtils.getImei(context)));
        params.put("user.IMSI",AppUtils.getImsi(context));
        params.put("user.MAC",AppUtils.getMacAddress(context));
        params.put("user.OSLX","Android");
        params.put("user.OSBB",AppUtils.getSystemVersion());
        apiService.login("http://www.exam-server.example:8080/Exam_medicine/user_loginForThirdParty.action", new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                if(response.isSuccess()){
                    prefs.put("platFormID",platformId);
                    prefs.put("username",username);
                    prefs.put("platForm",platform);
                    prefs.put("yh_id", response.getYh_id());
                    prefs.put("login_id", response.getLogin_id());
                    prefs.put("isLogin", true);
                    prefs.put("isPlatform", true);
                    checkAuthAndBroadcast(username,response.getYh_id(),true);
                    // The 1005 or 100 message is sent without waiting for the callback of the
                    // access check started just above, so isAuth may not be updated yet when the
                    // UI acts.
                    Message msg = handler.obtainMessage();
                    if(response.isGiveright()){
                        msg.what = 1005;
                        msg.obj = response.getAccount();
                    }else{
                        msg.what = 100;
                    }
                    handler.sendMessage(msg);
                }else{
                    Message msg = handler.obtainMessage();
                    msg.what = 1003;
                    msg.obj = response.getMessage();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Message msg = handler.obtainMessage();
                msg.what = 1003;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onNoNetwork() {
                Message msg = handler.obtainMessage();
                msg.what = 1003;
                msg.obj = "";
                handler.sendMessage(msg);
            }
        },context, params);
    }

    /**
     * Asks the server whether user id has rights for the profession stored under zy_id, records
     * the answer as isAuth, and broadcasts the mobile number or the third-party username. On an
     * error or no network, nothing is stored, sent or broadcast.
     */
    private void checkAuthAndBroadcast(final String mobile, String id, final boolean isThird){
        Map<String, String> params = new HashMap<String, String>();
        params.put("yh_id", id);
        params.put("zy_id", prefs.getString("zy_id", ""));

        apiService.checkPreWithProfession(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean isHave = obj.getBoolean("isHave");
                    if(isHave){
                        prefs.put("isAuth",true);
                    }else{
                        prefs.put("isAuth",false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("login.broadcast.action");
                intent.putExtra("mobile", mobile);
                if(!isThird) {
                    handler.sendEmptyMessage(1004);
                }
                    context.sendBroadcast(intent);
            }

            @Override
            public void onError(String request, String error) {

            }

            @Override
            public void onNoNetwork() {

            }
        },context, params);
    }
}
