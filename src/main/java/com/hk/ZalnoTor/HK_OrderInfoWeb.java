/*
 * Shows one order's details in a web view, with native buttons to cancel, pay or order again
 * depending on the order's service status. iniUI reads the order bean, entry type and URL from the
 * launching intent and loads the page with a token header. When a page finishes, the status
 * decides which buttons become visible. Cancel and pay post to the server through the shared HTTP
 * client: cancel then broadcasts the order on EventBus and closes, while pay hands the reply to
 * the WeChat or Alipay flow.
 */
package com.hk.ZalnoTor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.homeking.client.HK_MainActivity;
import com.example.homeking.client.R;
import com.example.homeking.client.wxapi.GetWXPrepays;
import com.hk.Jalmerel.BaseActivity;
import com.hk.Jalmerel.MyApplication;
import com.hk.Calnovan.ACacheConst;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.DataCallBack;
import com.hk.Calnovan.StringUtils;
import com.hk.alipay.sdk.pay.ZhiFuBaoPay;
import com.hk.landerix.DingdanBean;
import com.hk.landerix.PayDatasBean;
import com.hk.brasavik.HK_UserBookingActivity;
import com.hk.melritra.view.MyDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单详情
 *
 */
public class HK_OrderInfoWeb extends BaseActivity {
    private HK_OrderInfoWeb mContext;
    @ViewInject(id = R.id.tvLable)
    TextView tvLable;
    @ViewInject(id = R.id.wb_orderInfo)
    WebView wb_orderInfo;
    @ViewInject(click = "bt_cancelOrder", id = R.id.bt_cancelOrder)
    Button bt_cancelOrder; // 取消订单
    @ViewInject(click = "bt_nowPay", id = R.id.bt_nowPay)
    Button bt_nowPay; // 立即付款
    @ViewInject(click = "bt_oneAgainPay", id = R.id.bt_oneAgainPay)
    Button bt_oneAgainPay; // 再下一单

    /**
     * Order read from the orderInfo extra in iniUI before the page loads; every button handler and
     * the page-finished callback read it.
     */
    private DingdanBean dingdanBean;
    /**
     * Read in iniUI; a missing extra counts as 1, so only an explicit 0 sends the user to the main
     * activity on exit.
     */
    private int type;// 0:从别的页面直接进入该页面 1:从用户预约界面跳转过来的

    // 取消订单
    public void bt_cancelOrder(View v) {
        // The confirm button starts the cancel request and closes the dialog; the other button is
        // left to MyDialog's own handling.
        MyDialog dialog = new MyDialog(mContext);
        dialog.showDialog("是否取消订单？", "确定", "取消");
        dialog.setBtSelect(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
                dialog.dismiss();
            }
        });
    }

    // 立即付款
    public void bt_nowPay(View v) {
        MyDialog dialog = new MyDialog(mContext);
        dialog.showPayDialog();
        // 微信支付
        dialog.setOnWeixinPayListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 32 selects the WeChat branch in pay and 22 below selects the Alipay branch; pay
                // compares these exact strings.
                pay(dingdanBean, "32");
                dialog.dismiss();
            }
        });

        // 支付宝支付
        dialog.setOnzhifubaoPayListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pay(dingdanBean, "22");
                dialog.dismiss();
            }
        });
    }

    // 再下一单
    public void bt_oneAgainPay(View v) {
        // Carries the city and the current order's brand, price, service id and summary into the
        // booking screen, so the new order starts from the same service.
        startActivity(new Intent(mContext, HK_UserBookingActivity.class)
                .putExtra("city", getCity())
                .putExtra("brand", dingdanBean.getBrandId())
                .putExtra("producePrice", dingdanBean.getPayPrice())
                .putExtra("servicesId", dingdanBean.getServiceId())
                .putExtra("produceSummary", dingdanBean.getSummary()));
    }

    // 返回上一页
    public void iv_orderInfo(View v) {
        // Same exit as the back key: a direct entry opens the main activity, otherwise result code
        // 3 goes back to the caller before finishing.
        if (type == 0) {
            startActivity(new Intent(mContext, HK_MainActivity.class));
        }else{
        	setResult(3);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hk__order_info_web);
        showDialog(mContext);
        iniUI();
    }

    @Override
    public void iniUI() {
        dingdanBean = (DingdanBean) getIntent().getSerializableExtra("orderInfo");
        // type = 0 : 从别的页面直接进入该页面 type = 1 : 从用户预约界面跳转过来的
        type = getIntent().getIntExtra("type", 1);
        String xl_account = getIntent().getStringExtra("xl_account");
        if (!StringUtils.isEmpty(xl_account)) {
            tvLable.setText(xl_account);
        }
        WebSettings seting = wb_orderInfo.getSettings();
        seting.setJavaScriptEnabled(true);
        seting.setUseWideViewPort(true);// 调整到web适应大小
        seting.setLoadWithOverviewMode(true);// 适应屏幕
        // The token header goes only with this first load; links followed inside the page go
        // through shouldOverrideUrlLoading, which calls loadUrl without headers.
        String dingDanInfoUrl = getIntent().getStringExtra("dingDanInfoUrl");
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("token", ACacheConst.cookie);
        wb_orderInfo.loadUrl(dingDanInfoUrl, extraHeaders);
        wb_orderInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link in the same view keeps navigation inside
                // this web view rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including followed links, and only ever makes
                // buttons visible. For example, status 0 shows cancel and pay, status 3 falls
                // through to show cancel alone, and status 40 shows order-again.
                switch (dingdanBean.getServicesStatus()) {
                    case 0:
                        // 未付款 展示 取消订单 立即付款
                        bt_cancelOrder.setVisibility(View.VISIBLE);
                        bt_nowPay.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // 1、待锁定 展示 取消 订单
                    case 3:
                        // 3、待确认 展示 取消 订单
                    case 20:
                        // 已分配 展示 取消订单
                        bt_cancelOrder.setVisibility(View.VISIBLE);
                        break;
                    case 30:
                    case 35:
                    case 37:
                    case 40:
                    case 50:
                        // 展示 再次下单
                        bt_oneAgainPay.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        wb_orderInfo.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only the final progress event closes the loading dialog opened in onCreate; a
                // page that never reaches 100 leaves it open.
                if (newProgress == 100) {
                    dismissDialog();
                }
            }

        });

    }

    /**
     * 返回键点击响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, so a held key that repeats does not finish twice or
        // start the main activity again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (type == 0) {
                startActivity(new Intent(mContext, HK_MainActivity.class));
            }else{
            	setResult(3);// 3 表示从订单详情返回
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        AjaxParams params = new AjaxParams();
        // The order id and the fixed reason text are posted together with the stored user id.
        params.put("orderId", dingdanBean.getOrderId() + "");
        params.put("reason", "用户取消订单");
        params.put("userId", ACacheConst.userId);
        MyApplication.getFinalHttp().HttpPost(
                true,
                mContext,
                Const.URL + Const.URL_CANCELORDER, params,
                new DataCallBack() {

                    @Override
                    public void success(String json) {
                        // On success the order bean is posted on EventBus so subscribers to
                        // DingdanBean receive the cancelled order, then the activity closes
                        // without setting a result.
                        showToast(mContext, "订单已取消!");
                        EventBus.getDefault().post(dingdanBean);
                        finish();
                    }
                });
    }

    @Override
    public void netWorkState(int type) {

    }

    /**
     * Parameters are final because the callback captures them; the dingdanBean parameter shadows
     * the field, and callers pass the field.
     */
    private void pay(final DingdanBean dingdanBean, final String payType) { // 支付
        AjaxParams params = new AjaxParams();
        params.put("userId", ACacheConst.userId);
        params.put("payType", payType);
        // Amount and trade record id come from the order; the server's reply, parsed into
        // PayDatasBean, supplies the amount and trade number used for the payment itself.
        params.put("totalFee", dingdanBean.getPayPrice() + "");
        params.put("tradeId", dingdanBean.getTradeRecordId() + "");

        MyApplication.getFinalHttp().HttpPost(
                false,
                mContext,
                Const.URL + Const.URL_PAY, params, new DataCallBack() {

                    @Override
                    public void success(String json) {
                        PayDatasBean payDatasBean = MyApplication.getGson()
                                .fromJson(json, PayDatasBean.class);

                        if (payType.equals("32")) {
                            if (MyApplication.getIwxapiI().isWXAppInstalled()) { // 如过安装微信客户端
                                // The WeChat path gets the amount times 100 as a double, e.g. a
                                // pay amount of 12 becomes 1200.0 and the string "1200.0".
                                double price = payDatasBean.getPayAmount() * 100;
                                String order_price = String.valueOf(price);
                                new GetWXPrepays(mContext, payDatasBean.getOutTradeNo() + "",
                                        dingdanBean.getServiceName(), order_price,
                                        payDatasBean.getClientIp()).execute();
                            } else {
                                // Without the WeChat client only a toast from the ishave_weixin
                                // string appears and no payment starts.
                                HK_OrderInfoWeb.showToast(mContext,
                                        getResources().getString(R.string.ishave_weixin));
                            }

                        } else if (payType.equals("22")) {
                            // Alipay receives the amount unscaled, together with the trade number,
                            // service name and summary.
                            String price = String.valueOf(payDatasBean.getPayAmount());
                            new ZhiFuBaoPay(mContext).pay(payDatasBean.getOutTradeNo() + "",
                                    dingdanBean.getServiceName(), dingdanBean.getSummary(), price);
                        }
                    }
                });
    }

}
