/*
 * Handles email login: the two watchers keep str_email and str_pass, toggle each field's clear
 * button, and pass both values to isLogin to update btSubmit. btSubmit, or any editor action on
 * the password field, checks the email format and calls getExecute. getExecute posts the username
 * and password with a progress dialog shown. If the response has isLogin true, it stores loginType
 * and returns result code 2 with "loginId" to HK_LoginActivity, which then fetches the user
 * details. Errors appear in tv_passwordError.
 */
package com.example.homeking.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱登陆
 */
public class HK_LoginEmailActivity extends BaseActivity {
    private HK_LoginEmailActivity mContext;
    @ViewInject(id = R.id.tvLable)
    TextView tvLableName;//标题

    @ViewInject(id = R.id.et_emailName)
    EditText et_emailName;//邮箱

    @ViewInject(click = "ib_cleanEmail", id = R.id.ib_cleanEmail)
    ImageButton ib_cleanEmail;

    @ViewInject(id = R.id.et_emailPass)
    EditText et_emailPass;//密码

    @ViewInject(click = "ib_cleanPass", id = R.id.ib_cleanPass)
    ImageButton ib_cleanPass;

    @ViewInject(id = R.id.tv_passwordError)
    TextView tv_passwordError;//错误提醒

    @ViewInject(click = "btSubmit", id = R.id.btSubmit)
    Button btSubmit;//提交

    /**
     * Raw texts from the watchers, used only to drive isLogin; btSubmit reads and trims the views
     * directly.
     */
    private String str_email, str_pass;

    public void ib_cleanEmail(View view) {
        et_emailName.setText("");
    }

    public void ib_cleanPass(View view) {
        et_emailPass.setText("");
    }

    public void btSubmit(View view) {
        String userName = et_emailName.getText().toString().trim();
        String passWord = et_emailPass.getText().toString().trim();
        // Only the email format is checked here; the password is sent trimmed and otherwise
        // unchecked.
        if (!StringUtils.isEmail(userName)) {
            tv_passwordError.setVisibility(View.VISIBLE);
            tv_passwordError.setText("邮箱格式不正确！");
        } else getExecute(userName, passWord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hk__login_email);
        iniUI();
    }

    @Override
    public void iniUI() {
        tvLableName.setText("邮箱登陆");
        btSubmit.setText("登录");
        et_emailName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_email = s.toString();
                // The clear button is visible only while the field holds text; the password field
                // below follows the same rule.
                if (!TextUtils.isEmpty(s.toString())) ib_cleanEmail.setVisibility(View.VISIBLE);
                else ib_cleanEmail.setVisibility(View.GONE);
                isLogin(btSubmit, str_email, str_pass);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opens the keyboard on the email field as soon as the screen is set up.
        showSoftKeyBoard(et_emailName);
        et_emailPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_pass = s.toString();
                if (!TextUtils.isEmpty(s.toString())) ib_cleanPass.setVisibility(View.VISIBLE);
                else ib_cleanPass.setVisibility(View.GONE);
                isLogin(btSubmit, str_email, str_pass);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //密码框的软键盘动作键直接提交
        et_emailPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits, whatever its actionId. Passing null is harmless
                // because btSubmit never uses its view argument.
                btSubmit(null);
                return true;
            }
        });
    }

    @Override
    public void netWorkState(int type) {
    }

    private void getExecute(String userName, String passWord) {
        // The dialog is closed by failure. The success path finishes without closing it, and
        // onDestroy closes it.
        showDialog(mContext, "登陆中,请稍后..");
        AjaxParams params = new AjaxParams();
        params.put("username", userName);
        params.put("password", passWord);
        MyApplication.getFinalHttp().HttpPost(false, mContext, Const.URL + Const.URL_EMAIL, params, new DataCallBack() {
            @Override
            public void success(String data) {
                // The cookie is read before parsing, whatever isLogin turns out to be.
                MyApplication.getFinalHttp().getCookie(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.optBoolean("isLogin")) {
                        failure(mContext, 0, "登录失败");
                        return;
                    }
                    int userId = jsonObject.optInt("userId");
                    int loginType = jsonObject.optInt("loginType");
                    ACacheConst.loginType = loginType;
                    Const.saveIntToSharedPreferences("loginType", loginType, mContext);
                    // Returns result code 2 with "loginId" to HK_LoginActivity, which then fetches
                    // the user details. A missing userId arrives as 0 through optInt.
                    setResult(2, new Intent().putExtra("loginId", userId));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors go through the same failure path, so the dialog is dismissed
                    // and the message appears under the password.
                    failure(mContext, 0, "json数据解析异常");
                }
            }

            @Override
            public void failure(Context context, int errorNo, String strMsg) {
                dismissDialog();
                tv_passwordError.setVisibility(View.VISIBLE);
                tv_passwordError.setText(strMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The success path finishes without dismissing the dialog opened in getExecute, so it is
        // closed here.
        dismissDialog();
    }
}
