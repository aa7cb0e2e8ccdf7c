/*
 * Runs the phone-number login screen. Text watchers normalize the typed number and unlock the code
 * request, btGetCode or tv_Voice asks the server for a code, and bt_login posts the phone and code
 * through Logins. Other routes feed the same login handling: the email screen returns result code
 * 2 with a user id, and onResume replays a login URL held in ACacheConst. On success these end in
 * getUserDatas, which caches the user, sets the push alias, opens the screen chosen by the "brand"
 * extra and finishes. The fields miao, handler and runnable together form the 60-second resend
 * countdown.
 */
package com.example.homeking.client;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Obletix.HK_CouponsStateActivity;
import com.hk.MelmeZo.HK_MessageActivity;
import com.hk.SyraTix.HK_AdviceActivity;
import com.hk.SyraTix.HK_BindingActivity;
import com.hk.SyraTix.HK_RestOfMoneyActivity;
import com.hk.SyraTix.SMSBroadcastReceiver;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.landerix.UserBean;
import com.hk.brasavik.HK_UserBookingActivity;
import com.hk.melritra.view.TextViewAnimator;
import com.hk.evdero.HK_DingdanListActivity;
import com.hk.taldevex.OtherWay;
import com.hk.taldevex.QQlogin;
import com.hk.taldevex.WBlogin;
import com.hk.taldevex.WXlogin;
import com.hk.pribeRel.HK_ServiceAdress;
import com.mining.app.zxing.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class HK_LoginActivity extends BaseActivity {

    @ViewInject(id = R.id.et_phoneNumber)
    EditText et_phoneNumber;//电话号码

    @ViewInject(id = R.id.et_code)
    EditText et_code;//验证码

    @ViewInject(id = R.id.layout_getCode)
    LinearLayout layout_getCode;//获取验证码布局

    @ViewInject(id = R.id.tvLable)
    TextView tvLable;//标题

    @ViewInject(id = R.id.tv_choosearea)
    TextViewAnimator tv_choosearea;//提醒

    @ViewInject(click = "tv_Voice", id = R.id.tv_Voice)
    TextView tv_Voice;//语音验证码

    @ViewInject(click = "btGetCode", id = R.id.btGetCode)
    Button btGetCode;

    @ViewInject(click = "bt_login", id = R.id.bt_login)
    Button bt_login;//登陆

    @ViewInject(click = "bt_loginEmail", id = R.id.bt_loginEmail)
    Button bt_loginEmail;

    @ViewInject(click = "bt_loginWeibo", id = R.id.bt_loginWeibo)
    Button bt_loginWeibo;

    @ViewInject(click = "bt_loginQQ", id = R.id.bt_loginQQ)
    Button bt_loginQQ;

    @ViewInject(click = "bt_loginWeixin", id = R.id.bt_loginWeixin)
    Button bt_loginWeixin;

    /**
     * Seconds left in the resend countdown. 60 means no countdown is running, which the phone
     * watcher checks before re-enabling btGetCode, and runnable resets it to 60 when it reaches 0.
     */
    private int miao = 60;
    /**
     * Latest normalized phone text and typed code, kept by the two watchers so bt_login and
     * isLogin can read them without querying the views; each stays null until its field first
     * changes.
     */
    private String str_phoneNumber, str_codeNumber;
    /**
     * Main-thread handler that posts runnable once per second while the countdown runs.
     */
    private Handler handler = new Handler();
    private HK_LoginActivity mContext;
    /**
     * Held so registerReceiver can drop an earlier registration and onDestroy can unregister it.
     */
    private SMSBroadcastReceiver mSMSBroadcastReceiver;
    /**
     * Only the WBlogin object is retained, because onActivityResult must forward results to it;
     * the QQlogin and WXlogin objects are not kept.
     */
    private WBlogin wBlogin;
    /**
     * Service id from the launching intent's "servicesId" extra (0 if absent), forwarded to the
     * booking screen after login.
     */
    private long serviceID;

    /**
     * 获取验证码
     */
    public void btGetCode(View v) {
        // The code is requested only when getPhone yields a non-empty value; otherwise the tap
        // does nothing.
        String phoneNumber = StringUtils.getPhone(str_phoneNumber);
        if (!StringUtils.isEmpty(phoneNumber)) getCode(phoneNumber);
    }

    /**
     * 语音验证码
     */
    public void tv_Voice(View v) {
        String phoneNumber = StringUtils.getPhone(str_phoneNumber);
        // Unlike btGetCode, the voice request also requires isMobileNum to accept the number.
        if (!StringUtils.isEmpty(phoneNumber))
            if (StringUtils.isMobileNum(phoneNumber))
                getCodeForPhone(phoneNumber);
    }

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private void registerReceiver() {
        // Requesting a code again calls this again, so an existing receiver is unregistered first
        // rather than leaving two registrations that would both deliver the same message.
        if (mSMSBroadcastReceiver != null) unregisterReceiver(mSMSBroadcastReceiver);
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ACTION);
        // Highest priority so this receiver is ordered first among receivers of the ordered SMS
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSBroadcastReceiver, filter);

        mSMSBroadcastReceiver
                .setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
                    @Override
                    public void onReceived(String message) {
                        // Filling et_code fires its watcher, which updates str_codeNumber and
                        // re-evaluates the login button; the cursor is then moved to the end of
                        // the code.
                        et_code.setText(message);
                        et_code.setSelection(message.length());
                    }
                });
    }

    /**
     * 邮箱登录
     */
    public void bt_loginEmail(View v) {
        // Uses request code 1. The email screen answers with result code 2 and a "loginId" extra,
        // which onActivityResult handles.
        startActivityForResult(new Intent(mContext, HK_LoginEmailActivity.class), 1);
    }

    /**
     * 微博登录
     */
    public void bt_loginWeibo(View v) {
        // Stored in wBlogin because its authorization result arrives later in onActivityResult.
        wBlogin = new WBlogin(mContext, 0);
        OtherWay.userLogin(wBlogin);
    }

    /**
     * qq登录
     */
    public void bt_loginQQ(View v) {
        OtherWay.userLogin(new QQlogin(mContext, 1));
    }

    /**
     * 微信登录
     */
    public void bt_loginWeixin(View v) {
        OtherWay.userLogin(new WXlogin(mContext, 2));
    }

    /**
     * 登陆
     */
    public void bt_login(View v) {
        // Sends the value getPhone extracts from the normalized text, together with the code
        // exactly as typed.
        String phoneNumber = StringUtils.getPhone(str_phoneNumber);
        AjaxParams params = new AjaxParams();
        params.put("phone", phoneNumber);
        params.put("authCode", str_codeNumber);
        Logins(Const.URL + Const.URL_NUMBER, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hk__login);
        // iniUI runs after setContentView so the layout's views exist when the listeners are
        // attached.
        iniUI();
    }

    @Override
    public void iniUI() {
        tvLable.setText("快速登录");
        serviceID = getIntent().getLongExtra("servicesId", 0);
        tv_choosearea.startColorAnimator(mContext, getResources().getString(R.string.loginLable));
        et_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Normalizes the typed text and re-evaluates the login button on every change.
                str_phoneNumber = StringUtils.getPhoneNumber(StringUtils.getPhone(s.toString()));
                isLogin(bt_login, str_phoneNumber, str_codeNumber);
                // If the normalized text differs from what is shown, setText writes it back. That
                // re-enters this watcher, so the early return leaves the checks below to the
                // second pass, where the text and the normalized value match.
                if (!s.toString().equals(str_phoneNumber)) {
                    et_phoneNumber.setText(str_phoneNumber);
                    et_phoneNumber.setSelection(str_phoneNumber.length());
                    return;
                }
                // The number is judged only when the text is exactly 13 characters long; any other
                // length greys out btGetCode and hides the code row.
                if (s.toString().length() == 13) {
                    if (!StringUtils.isMobileNum(s.toString().trim()))
                        et_phoneNumber.setCompoundDrawables(null, null, setDrawable(R.drawable.error), null);
                    else {
                        et_phoneNumber.setCompoundDrawables(null, null, setDrawable(R.drawable.isright), null);
                        layout_getCode.setVisibility(View.VISIBLE);
                        // btGetCode is re-enabled only when no countdown is running (miao still
                        // 60), so editing the number mid-countdown does not allow an early resend.
                        if (miao == 60) {
                            setBackgroundToButton(btGetCode, R.drawable.shape_getcode, true);
                            btGetCode.setClickable(true);
                        }
                    }
                } else {
                    setBackgroundToButton(btGetCode, R.drawable.shape_huise, false);
                    layout_getCode.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the raw code text without trimming; bt_login sends it as is.
                str_codeNumber = s.toString();
                isLogin(bt_login, str_phoneNumber, str_codeNumber);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 界面被重新恢复的时候调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // ACacheConst.loginUrl is a shared static. When it holds a URL, every resume of this
        // screen posts it with ACacheConst.params through Logins, the same path the phone login
        // uses.
        String loginUrl = ACacheConst.loginUrl;
        if (!StringUtils.isEmpty(loginUrl)) Logins(loginUrl, ACacheConst.params);
    }

    /**
     * 获取验证码
     * url = 用户获取验证码
     */
    private void getCode(String phoneNumber) {
        AjaxParams params = new AjaxParams();
        params.put("phone", phoneNumber);
        // On success the button is locked, the countdown starts one second later and the SMS
        // receiver is registered so an incoming code fills et_code. On failure the dialog is
        // dismissed and the message goes to the hint line.
        MyApplication.getFinalHttp().HttpPost(true, mContext, Const.URL + Const.URL_PHONECODE, params, new DataCallBack() {
            @Override
            public void success(String data) {
                btGetCode.setClickable(false);
                handler.postDelayed(runnable, 1000);
                btGetCode.setBackgroundResource(R.drawable.shape_huise);
                registerReceiver();
                showToast(mContext, "发送成功！");
            }

            @Override
            public void failure(Context context,int error_id,String strMsg) {
                dismissDialog();
                setErrorMessage(strMsg);
            }
        });
    }

    /**
     * 设置电话输入状态
     */
    private Drawable setDrawable(int drawableName) {
        // setCompoundDrawables draws using the drawable's current bounds, which start empty, so
        // the bounds are set to its minimum size below.
        Drawable drawable = getResources().getDrawable(drawableName);
        /*这一步必须要做,否则不会显示.*/
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 语音验证码
     * url = 用户获取验证码
     */
    private void getCodeForPhone(String phoneNumber) {
        AjaxParams params = new AjaxParams();
        params.put("phone", phoneNumber);
        // Uses a new FinalHttp instance rather than the shared MyApplication client.
        FinalHttp fh = new FinalHttp();
        fh.post(Const.URL + Const.URL_CALLPHONE, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                showToast(mContext, "语音验证码已发送，请注意接听！");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                setErrorMessage(strMsg);
            }
        });
    }

    @Override
    public void netWorkState(int type) {
    }

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to wBlogin first if a WBlogin flow was started. Independently,
        // result code 2 carries the user id from the email screen, with -1 if the extra is
        // missing.
        if (wBlogin != null)    wBlogin.authorizeCallBack(requestCode, resultCode, data);
        if (resultCode == 2)     getUserDatas(data.getIntExtra("loginId", -1));
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Worked example: after a successful request the first tick runs one second later and
            // shows "59s". The sixtieth tick brings miao to 0, resets it to 60 and restores the
            // resend button.
            miao--;
            if (miao == 0) {
                miao = 60;
                // Nothing is re-posted on this branch, so removeCallbacks only makes sure no tick
                // is left queued.
                handler.removeCallbacks(runnable);
                btGetCode.setBackgroundResource(R.drawable.shape_getcode);
                btGetCode.setText("重新发送");
                btGetCode.setClickable(true);
            } else {
                btGetCode.setText(miao + "s");
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so runnable cannot touch the views of a destroyed activity, and
        // releases the SMS receiver if one was registered.
        handler.removeCallbacks(runnable);
        if (mSMSBroadcastReceiver != null) unregisterReceiver(mSMSBroadcastReceiver);
    }

    public void Logins(String urlLogin, AjaxParams params) {
        MyApplication.getFinalHttp().HttpPost(false, mContext, urlLogin, params, new DataCallBack() {
            @Override
            public void success(String data) {
                // The cookie is read before parsing, so it is read even when the response reports
                // isLogin false.
                MyApplication.getFinalHttp().getCookie(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing or false isLogin is routed to this callback's own failure, which
                    // shows "登录失败" in the hint line.
                    if (!jsonObject.optBoolean("isLogin")) {
                        failure(mContext, 0, "登录失败");
                        return;
                    }
                    int userId = jsonObject.optInt("userId");
                    int loginType = jsonObject.optInt("loginType");
                    // loginType is kept in ACacheConst for this process and also persisted in
                    // shared preferences; optInt turns a missing field into 0.
                    ACacheConst.loginType = loginType;
                    Const.saveIntToSharedPreferences("loginType", loginType, mContext);
                    // optInt gives 0 when userId is missing, so the user request then asks for id
                    // 0.
                    getUserDatas(userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Context context,int error_id,String strMsg) {
                setErrorMessage(strMsg);
            }
        });
    }

    /**
     * 获取会员信息
     * url = 用户详细信息
     */
    private void getUserDatas(int userId) {
        // The user id is appended directly to the path. For example, id 42 gives Const.URL +
        // Const.URL_USER + "42".
        MyApplication.getFinalHttp().HttpGet(true, mContext, Const.URL + Const.URL_USER + userId, new DataCallBack() {
            @Override
            public void success(String data) {
                System.out.println("用户信息 ==============" + data);
                UserBean userBean = MyApplication.getGson().fromJson(data.toString(), UserBean.class);
                // If parsing yields null, nothing else happens: the dialog stays open and the
                // screen does not finish.
                if (userBean != null) {
                    String userID = String.valueOf(userBean.getUserBaseInfo().getId());
                    ACacheConst.userId = userID;
                    // Caches the whole UserBean under "user" and drops any "loginOther" entry.
                    ACache.get(mContext).put("user", userBean);
                    ACache.get(mContext).remove("loginOther");
                    // The "brand" extra from the intent that opened this screen selects the
                    // follow-up screen. With -1, or any value without a case, no screen is opened
                    // and the activity only finishes.
                    int brandId = getIntent().getIntExtra("brand", -1);

                    JPushInterface.setAlias(mContext, userID, new TagAliasCallback() {

                        @Override
                        public void gotResult(int arg0, String arg1, Set<String> arg2) {
                        }
                    });
                    switch (brandId) {
                        case 1:case 2:case 3:
                        case 4:case 8:
                            // Booking forwards the product details this screen was given; a
                            // missing price becomes 0 and a missing model id becomes -1.
                            double proudctPrice = getIntent().getDoubleExtra("producePrice", 0);
                            int modelId = getIntent().getIntExtra("modelId", -1);
                            startActivity(new Intent(mContext, HK_UserBookingActivity.class)
                                    .putExtra("brand", brandId)
                                    .putExtra("producePrice", proudctPrice)
                                    .putExtra("servicesId", serviceID)
                                    .putExtra("modelId", modelId)
                                    .putExtra("city", getIntent().getStringExtra("city"))
                                    .putExtra("productName", getIntent().getStringExtra("productName"))
                                    .putExtra("productImage", getIntent().getStringExtra("productImage"))
                                    .putExtra("produceSummary", getIntent().getStringExtra("produceSummary")));
                            break;
                        case 5:
                            startActivity(new Intent(mContext, HK_DingdanListActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(mContext, HK_RestOfMoneyActivity.class).putExtra("getUserAmount", true));
                            break;
                        case 7:
                            startActivity(new Intent(mContext, HK_CouponsStateActivity.class));
                            break;
                        case 9:
                            // Instead of opening a screen, this case posts the UserBean on the
                            // default EventBus for its subscribers.
                            EventBus.getDefault().post(userBean);
                            break;
                        case 10:
                            startActivity(new Intent(mContext, HK_ServiceAdress.class));
                            break;
                        case 11:
                            startActivity(new Intent(mContext, HK_AdviceActivity.class));
                            break;
                        case 12:
                            startActivity(new Intent(mContext, CaptureActivity.class));
                            break;
                        case 13:
                            startActivity(new Intent(mContext, HK_BindingActivity.class));
                            break;
                        case 14:
                            startActivity(new Intent(mContext, HK_MessageActivity.class));
                            break;
                    }
                    // Reached for every brand value, so the login screen closes whenever a user
                    // was parsed.
                    showToast(mContext, "登陆成功!");
                    dismissDialog();
                    finish();
                }
            }
        });
    }

    /**
     * Reuses the animated hint line as an error banner with white text on red; nothing in this
     * class sets the colours back.
     */
    private void setErrorMessage(String message) {
        tv_choosearea.setText(message);
        tv_choosearea.setTextColor(getResources().getColor(R.color.white));
        tv_choosearea.setBackgroundColor(getResources().getColor(R.color.red));
    }
}
