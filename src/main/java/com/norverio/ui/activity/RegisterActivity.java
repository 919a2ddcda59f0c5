/*
 * Registers a new user and then logs them in. onClick checks the form one field at a time.
 * register posts the account to ApiService. handleLoginResult then either shows a trial notice
 * dialog or goes straight to loginAfterRegister, which hands the phone and password to
 * LoginPresenter. The verify button runs a separate path: it starts a 30-second countdown and asks
 * SMSSDK for a code. handler is given to LoginPresenter, and its message codes drive the loading
 * dialog and navigation; countDownTimer is shared by the verify button and onDestroy.
 */
package com.norverio.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.norverio.R;
import com.norverio.bean.LoginBean;
import com.norverio.data.api.ApiService;
import com.norverio.data.api.ApiServiceImpl;
import com.norverio.net.ResultCallback;
import com.norverio.utils.ActivityStack;
import com.norverio.utils.AppUtils;
import com.norverio.utils.DialogHelper;
import com.norverio.utils.LoginPresenter;
import com.norverio.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextInputLayout mobileLayout, passwordLayout, confirmPasswordLayout, nicknameLayout, verifyLayout;
    private TextInputEditText mobileEdit, nicknameEdit, passwordEdit, confirmPasswordEdit, verifyEdit;
    private Button verifyButton, registerButton;
    /**
     * Filled from the trimmed form text in onClick and read again by register and
     * loginAfterRegister, so they hold the values of the last register tap.
     */
    private String phone,password,confirmPassword,nickname; //电话，密码，确认密码，昵称
    private CheckBox agreeCheckBox;

    private Toolbar toolbar; //标题栏
    private TextView titleView;
    /**
     * Created once per activity instance and used only by register.
     */
    private ApiService apiService = new ApiServiceImpl();
    private DialogHelper messageDialog; //弹窗
    private PrefsHelper prefsHelper;
    private boolean loading = false;
    /**
     * Built in initViews with this activity and handler; loginAfterRegister is its only caller
     * here.
     */
    private LoginPresenter loginHelper;

    /**
     * Created by the no-argument constructor while the activity is being instantiated on the main
     * thread, so messages run on the main looper and may touch views. It is passed to
     * LoginPresenter in initViews.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: //开始登录
                    showLoading("正在登录");
                    break;
                case 1002: //登录成功
                    dismissLoading();
                    // On login success, navigation is handed to ActivityStack.popUntil with
                    // MainActivity as the target.
                    ActivityStack.getInstance().popUntil(MainActivity.class);
                    break;
                case 1003: //请求失败
                    dismissLoading();
                    // Prefixing "" turns msg.obj into text whatever its type; a null obj is shown
                    // as the word null.
                    Toast.makeText(RegisterActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Code 1004 only finishes this activity.
                case 1004:
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();//初始化
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 初始化
     */
    private void initViews() {
        prefsHelper = new PrefsHelper(this);
        // The handler is already set because field initialisers run before onCreate, so
        // LoginPresenter never receives null here.
        loginHelper = new LoginPresenter(this, handler);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared before it becomes the action bar; the visible title
        // is then set through actionBar, and the custom toolbar_title view is hidden.
        toolbar.setTitle("");
        messageDialog = new DialogHelper(this);
        setSupportActionBar(toolbar); //将 Toolbar 设置为应用栏
        // Toolbar navigation closes the screen, matching the back-key handling in onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); //显示返回图标，true 为显示，false 为关闭
        actionBar.setTitle("注册");
        toolbar.setTitleTextColor(getResources().getColor(R.color.whitesmoke));
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setVisibility(View.GONE);

        mobileLayout = (TextInputLayout) findViewById(R.id.til_mobile);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_password);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.til_two_password);
        nicknameLayout = (TextInputLayout)findViewById(R.id.til_nickname);

        mobileEdit = (TextInputEditText) findViewById(R.id.et_mobile);
        nicknameEdit = (TextInputEditText)findViewById(R.id.et_nickname);
        passwordEdit = (TextInputEditText) findViewById(R.id.et_password);
        // mobileWatcher is a field initialised at construction, so it is non-null when attached
        // here.
        mobileEdit.addTextChangedListener(mobileWatcher);
        confirmPasswordEdit = (TextInputEditText) findViewById(R.id.et_two_password);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        verifyButton = (Button) findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        verifyEdit = (TextInputEditText) findViewById(R.id.et_verify);
        verifyLayout = (TextInputLayout) findViewById(R.id.til_verify);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // Agreement starts checked, so the agreement check in onClick passes unless the user
        // unticks it.
        agreeCheckBox.setChecked(true);
        //设置CheckBox中的可点击文字，点击进入隐私页面
        int startIndex = AppUtils.indexOfNth(1,"《","我已阅读并同意初级护师《隐私政策》");
        int endIndex = AppUtils.indexOfNth(1,"》","我已阅读并同意初级护师《隐私政策》");
        SpannableString span = new SpannableString("我已阅读并同意初级护师《隐私政策》");
        span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the link colour but removes the underline that ClickableSpan draws by
                    // default.
                    ds.setUnderlineText(false);//下划线去掉
                    ds.setColor(getResources().getColor(R.color.lightblue_xtysx));
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(RegisterActivity.this,SecretActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            },startIndex+1,endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeCheckBox.setText(span);
        // A transparent highlight stops the text flashing a colour when the span is tapped.
        agreeCheckBox.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpan would receive no taps, and a tap would only
        // toggle the checkbox.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick or onFinish calls from updating verifyButton after the
        // activity is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // Each field is trimmed before any check, so " 1234 " is stored as "1234" and a
                // password of only spaces counts as empty.
                phone = mobileEdit.getText().toString();
                phone = phone.trim();
                password = passwordEdit.getText().toString();
                password = password.trim();
                confirmPassword = confirmPasswordEdit.getText().toString();
                confirmPassword = confirmPassword.trim();
                nickname = nicknameEdit.getText().toString();
                nickname = nickname.trim();
                // Checks run in a fixed order and return on the first failure, so at most one
                // message appears per tap. For example, if both password and nickname are empty,
                // only the password error is shown.
                if (!checkMobile()) {
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    passwordLayout.setError("密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(nickname)){
                    nicknameLayout.setError("昵称不能为空");
                    return;
                }
                // Because the password is already known to be non-empty, an empty confirmation
                // field also fails here.
                if (!password.equals(confirmPassword)) {
                    confirmPasswordLayout.setError("两次输入的密码不一致");
                    return;
                }
                if(!agreeCheckBox.isChecked())
                {
                    Toast.makeText(this,"继续注册操作需阅读并勾选同意",Toast.LENGTH_SHORT).show();
                    return;
                }
                register(); //注册
                break;
            case R.id.btn_verify:
                phone = mobileEdit.getText().toString();
                if (checkMobile()) {
                    // The timer starts before the SMS request. Its ticks keep the button disabled
                    // for 30 seconds, so a repeat request cannot be sent during the countdown.
                    // "86" is passed to SMSSDK as the country code.
                    countDownTimer.start();
                    SMSSDK.getVerificationCode("86", phone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs for 30000 ms with a tick each 1000 ms. It is a field so that onClick can start it and
     * onDestroy can cancel it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30*1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verifyButton.setEnabled(false);
            // The remaining seconds use integer division, so 29400 ms left shows as 29.
            verifyButton.setText("已发送" + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            verifyButton.setEnabled(true);
            // After the countdown the button is enabled again and offers to request another code.
            verifyButton.setText("重新获取验证码");
        }
    };

    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit clears an earlier mobile error set by checkMobile.
            mobileLayout.setErrorEnabled(false);
            String mobile = mobileEdit.getText().toString();
            // Only the length is checked: 12 characters switch the hint to the too-long warning,
            // and 11 or fewer restore the normal prompt.
            if (!TextUtils.isEmpty(mobile) && mobile.length() > 11) {
                mobileLayout.setHint("手机号位数不能大于11");
            } else {
                mobileLayout.setHint("请输入手机号");
            }
        }
    };

    /**
     * Returns false only when the trimmed mobile field is empty; it then shows both an inline
     * error and a long toast.
     */
    private boolean checkMobile() {
        if (TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
            mobileLayout.setError("请输入您的手机号码/QQ号");
            Toast.makeText(RegisterActivity.this,"请输入您的手机号码/QQ号",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 注册操作，提交注册信息到服务器
     */
    private void register() {
        // The loading dialog opened here is dismissed in every ApiService callback before the
        // result is handled.
        showLoading("正在注册");
        Map<String,String> params = new HashMap<>();
        // The trimmed phone is the account, and the password is sent as its AppUtils.md5 digest.
        // The ENABLED, LOCKED and SEX flags are always sent as "1".
        params.put("user.ACCOUNT",phone);
        params.put("user.PASSWORD", AppUtils.md5(password));
        params.put("user.USERNAME",nickname);
        params.put("user.ENABLED","1");
        params.put("user.LOCKED","1");
        params.put("user.SEX","1");
        // Device details come from AppUtils; the IMEI is sent both as read and as its md5 digest.
        params.put("user.IMEI",AppUtils.getImei(RegisterActivity.this));
        params.put("user.IMEIMD5",AppUtils.md5(AppUtils.getImei(RegisterActivity.this)));
        params.put("user.IMSI",AppUtils.getImsi(RegisterActivity.this));
        params.put("user.MAC",AppUtils.getMacAddress(RegisterActivity.this));
        params.put("user.OSLX","Android");
        params.put("user.OSBB",AppUtils.getSystemVersion());
        apiService.registerUser(new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                dismissLoading();
                handleLoginResult(bean);
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                Toast.makeText(RegisterActivity.this,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                Toast.makeText(RegisterActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        },RegisterActivity.this,params);
    }

    /**
     * A null bean does nothing, and the loading dialog is already closed by then. A failed bean
     * shows the server's message; a successful one goes on to login, through the trial dialog when
     * isGiveright is true.
     */
    private void handleLoginResult(LoginBean bean){
        if(bean != null){
            if(bean.isSuccess()){
                if(bean.isGiveright())
                {
                    showTrialDialog();
                }
                else{
                    loginAfterRegister();
                }
            }
            else {
                Toast.makeText(RegisterActivity.this,bean.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * All three dialog callbacks (cancel, confirm and close) continue to loginAfterRegister, so
     * login follows however the dialog is left.
     */
    private void showTrialDialog(){
        messageDialog.showRegisterNoticeDialog("您已成功注册为护师考试会员，并获得<b><big><font color='#569A46' size='60px' >3天免费</font></big></b>试用权限，护师考试将在您的复习中<b><big><font color='#569A46' size='60px'>不断助力！</font></big></b>",
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onCancel(View v) {
                        loginAfterRegister();
                    }

                    @Override
                    public void onConfirm(View v) {
                        loginAfterRegister();
                    }

                    @Override
                    public void onCloseClick(View v) {
                        loginAfterRegister();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down and simply finishes the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册成功后自动登录操作
     */
    private void loginAfterRegister(){
        Map<String,String> params = new HashMap<>();
        params.put("user.ACCOUNT",phone);
        params.put("user.PASSWORD",AppUtils.md5(password));
        // The login gets the trimmed phone and password as typed; only LoginPresenter sees them
        // from here.
        loginHelper.login(phone,password);
    }

}
