/*
 * Collects an account and password, or starts a QQ login, and hands both paths to LoginPresenter,
 * which reports progress back through the shared handler. initViews builds the presenter with that
 * handler, restores saved credentials and checkbox states from PrefsHelper, and wires each
 * clickable view to onClick. On the QQ path, message 4 carries a comma-joined string that the
 * handler splits into the three arguments of loginThirdParty. Other message codes show or hide the
 * loading dialog, report an error or close the screen. onActivityResult must forward the two QQ
 * request codes to QqLoginHelper so the third-party flow can finish.
 */
package com.norverio.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.R;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.utils.AppUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.LoginPresenter;
import com.norverio.utils.PrefsHelper;
import com.norverio.utils.QqLoginHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private ApiService apiService=new ApiServiceImpl();
    private PrefsHelper prefs;
    private LoginPresenter loginPresenter;
    private DialogHelper dialogHelper;
    private TextInputLayout mobileLayout,passwordLayout;
    private TextInputEditText mobileEdit,passwordEdit;
    private String mobile,password;
    private CheckBox saveCheckBox,autoLoginCheckBox;
    private Button registerButton,loginButton;
    private TextView qqLoginView;
    private LinearLayout saveLayout,autoLoginLayout;
    /**
     * Created on a QQ click, or in onActivityResult when still null, so both the start of the
     * login and its result reach a helper bound to this activity and its handler.
     */
    private QqLoginHelper qqLoginHelper;
    private Toolbar toolbar;
    private TextView titleView;

    // Progress messages from the QQ login helper and the login presenter
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cases are message codes shared with QqLoginHelper and LoginPresenter; any other code
            // is ignored.
            switch (msg.what) {
                case 1:
                    System.out.println("-----------正在登录QQ");
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this,"QQ登录成功",Toast.LENGTH_SHORT).show();
                    System.out.println("-----------QQ登录成功");
                    break;
                case 3:
                    System.out.println("-----------正在获取个人信息");
                    break;
                case 4:
                    System.out.println("-----------正在登录本服务器");
                    System.out.println("登录信息---》"+msg.obj);
                    // The first three comma-separated fields are used in order as id, name and
                    // platform; for example "a,b,c" gives infos[0]="a", infos[1]="b" and
                    // infos[2]="c".
                    String[] infos=msg.obj.toString().split(",");
                    loginPresenter.loginThirdParty(infos[0],infos[1],infos[2]);
                    break;
                case 19:
                    Toast.makeText(LoginActivity.this,"登录失败，请重试",Toast.LENGTH_SHORT).show();
                    break;
                case 1001:
                    showLoading("正在登录");
                    break;
                case 1002:
                    dismissLoading();
                    break;
                case 99:
                    System.out.println("-----------正在验证服务器登录信息");
                    break;
                case 100:
                    System.out.println("-----------验证成功");
                   // Server verification succeeded, so the login screen closes and returns to
                   // whatever started it.
                   finish();
                    break;
                case 1004:
                    finish();
                    break;
                case 1003:
                    dismissLoading();
                    // Appending msg.obj to an empty string turns a null object into the text
                    // "null" rather than throwing.
                    Toast.makeText(LoginActivity.this,msg.obj+"",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Stops at the first empty field, checking mobile before password, so at most one
     * TextInputLayout error is set per call; with both fields empty, only the mobile field is
     * marked.
     */
    private boolean validateInput(String mobile, String password) {
        if (TextUtils.isEmpty(mobile)) {
            mobileLayout.setError("手机/QQ号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError("密码不能为空");
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }


    /**
     * Order matters: prefs and loginPresenter exist before any listener can fire, and both
     * checkbox listeners are attached before setChecked restores the stored state, so the restore
     * writes the same value back to prefs.
     */
    private void initViews() {
        prefs=new PrefsHelper(this);
        loginPresenter=new LoginPresenter(this,handler);
        dialogHelper=new DialogHelper(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("登录");
        toolbar.setTitleTextColor(getResources().getColor(R.color.whitesmoke));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView=findViewById(R.id.toolbar_title);
        titleView.setText("登录");
        registerButton=findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        qqLoginView =findViewById(R.id.qq_login);
        qqLoginView.setOnClickListener(this);
        mobileLayout=findViewById(R.id.til_mobile);
        passwordLayout=findViewById(R.id.til_password);
        mobileEdit=findViewById(R.id.et_mobile);
        passwordEdit=findViewById(R.id.et_password);
        loginButton=findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        saveCheckBox=findViewById(R.id.box_save);
        autoLoginCheckBox=findViewById(R.id.box_auto);
        saveLayout=findViewById(R.id.ll_save);
        autoLoginLayout=findViewById(R.id.ll_auto);
        saveLayout.setOnClickListener(this);
        // Persists every change, including programmatic ones from onClick and from the restore at
        // the end of initViews.
        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.put("isSaveInfo",isChecked);
            }
        });

        autoLoginLayout.setOnClickListener(this);
        autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.put("isAutoLogin",isChecked);
            }
        });
        // The form is refilled only when the save flag is set; this class reads the mobile and
        // password keys but never writes them.
        if (prefs.get("isSaveInfo",false)){
            mobileEdit.setText(prefs.get("mobile",""));
            passwordEdit.setText(prefs.get("password",""));
        }
        saveCheckBox.setChecked(prefs.get("isSaveInfo",false));
        autoLoginCheckBox.setChecked(prefs.get("isAutoLogin",false));
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_register:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                // Finishes after starting RegisterActivity, so the login screen is not left
                // underneath it.
                finish();
                break;
            case R.id.ll_save:
                // Tapping the row toggles the box, which already fires the checkbox listener; the
                // explicit put stores the same value again.
                saveCheckBox.setChecked(!saveCheckBox.isChecked());
                prefs.put("isSaveInfo",saveCheckBox.isChecked());
                break;
            case R.id.ll_auto:
                autoLoginCheckBox.setChecked(!autoLoginCheckBox.isChecked());
                prefs.put("isAutoLogin",autoLoginCheckBox.isChecked());
                break;
            case R.id.qq_login:
                // A new helper is created on each click and holds this activity only through a
                // WeakReference; it reports through the same handler as the presenter.
                qqLoginHelper=new QqLoginHelper(new WeakReference<Context>(this),handler);
                qqLoginHelper.login();
                break;
        }
    }

    /**
     * Both values are trimmed, so a password made only of spaces fails validation as empty; the
     * presenter receives the trimmed plain values.
     */
    private void login() {
        mobile = mobileEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (validateInput(mobile, password)) {
            Map<String, String> params = new HashMap<>();
            params.put("user.ACCOUNT", mobile);
            params.put("user.PASSWORD", AppUtils.md5(password));
            loginPresenter.login(mobile,password);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1003; the returned Intent's mobile and
        // password extras prefill the form.
        if (requestCode==1003&& resultCode==1003){
            String mobile = data.getStringExtra("mobile");
            String password = data.getStringExtra("password");
            mobileEdit.setText(mobile);
            passwordEdit.setText(password);
        }

        // Results of the QQ login flow
        if (requestCode== 11101 || requestCode ==10102){
            // The helper is null here if no QQ click happened in this instance, so a fresh one
            // bound to this activity and handler takes the result.
            if (qqLoginHelper==null) qqLoginHelper=new QqLoginHelper(new WeakReference<Context>(this),handler);
            qqLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
