/*
 * Builds several dialog variants on one static AlertDialog. Each show method shows that dialog,
 * replaces its window content with a layout, looks up views into fields and fills in their texts.
 * The listener setters attach handlers to those fields, so each setter works only after the show
 * method that binds its field. dismiss closes the shared dialog and clears the reference. After
 * that, init does nothing until a new MyDialog is constructed. The Weibo share path shows an
 * editable text and an image, then uploads both through StatusesAPI behind a progress view.
 */
package com.hk.melritra.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.homeking.client.R;
import com.hk.Calnovan.Const;
import com.hk.Calnovan.StringUtils;
import com.hk.rallazo.ChooseAdressAdapter;
import com.hk.rallazo.ChooseStreetsAdapter;
import com.hk.landerix.DistrictsBean;
import com.hk.landerix.StreetsBean;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.demo.StatusesAPI;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class MyDialog extends AlertDialog {

    private Context context;

    /**
     * Static, so every MyDialog instance shares one window. Each constructor replaces it with a
     * new one.
     */
    private static AlertDialog dialog;
    private TextView tv_title, tv_content, tv_content1, tv_content2,
            tv_content_pb;

    private RelativeLayout pay_weixin, pay_zhifubao;
    private RelativeLayout rel_title;
    private Button btSelect, btCancel, btChange;
    private Button bt_shareWX, bt_shareWXFriend, bt_shareWB, bt_shareQQ;
    private LinearLayout ll_withImg, ll_button, ll_progressBar;
    private ImageView iv_pic;

    private ListView lv_chooseAdress;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    /**
     * Title variant: keeps the title row and hides the image row.
     */
    public void showDialog(String title, String content, String select,
                           String cancel) {
        init();

        ll_withImg.setVisibility(View.GONE);

        tv_title.setText(title);
        tv_content.setText(content);
        btSelect.setText(select);
        btCancel.setText(cancel);
    }

    public void showDialog(String content, String select, String cancel) {
        init();
        rel_title.setVisibility(View.GONE);
        ll_withImg.setVisibility(View.GONE);
        tv_content.setText(content);
        tv_content.setGravity(Gravity.CENTER);
        btSelect.setText(select);
        btCancel.setText(cancel);
    }

    /**
     * Single-button variant: the button row loses its second child and gets x75 left and right
     * padding and x20 top and bottom padding. isOk keeps btSelect when true and btCancel when
     * false.
     */
    public void showDialog(String content, String btnText, boolean isOk) {
        init();
        rel_title.setVisibility(View.GONE);
        ll_withImg.setVisibility(View.GONE);
        tv_content.setText(content);
        tv_content.setGravity(Gravity.CENTER);

        LinearLayout button_parent = (LinearLayout) btCancel.getParent();
        button_parent.getChildAt(1).setVisibility(View.GONE);
        button_parent.setPadding(context.getResources()
                .getDimensionPixelSize(R.dimen.x75), context.getResources()
                .getDimensionPixelSize(R.dimen.x20), context.getResources()
                .getDimensionPixelSize(R.dimen.x75), context.getResources()
                .getDimensionPixelSize(R.dimen.x20));
        if (isOk) {
            btCancel.setVisibility(View.GONE);
            btSelect.setText(btnText);
        } else {

            btSelect.setVisibility(View.GONE);
            btCancel.setText(btnText);
        }
    }

    /**
     * Leaves the image row visible. isOk true shows the error image with btSelect, and false shows
     * the isright image with btCancel.
     */
    public void showDialog(String content1, String content2, String button,
                           boolean isOk) {
        init();
        rel_title.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        tv_content1.setText(content1);
        tv_content2.setText(content2);

        LinearLayout button_parent = (LinearLayout) btCancel.getParent();
        button_parent.getChildAt(1).setVisibility(View.GONE);
        button_parent.setPadding(context.getResources()
                .getDimensionPixelSize(R.dimen.x75), context.getResources()
                .getDimensionPixelSize(R.dimen.x20), context.getResources()
                .getDimensionPixelSize(R.dimen.x75), context.getResources()
                .getDimensionPixelSize(R.dimen.x20));
        if (isOk) {
            iv_pic.setImageResource(R.drawable.error);
            btCancel.setVisibility(View.GONE);
            btSelect.setText(button);
        } else {
            iv_pic.setImageResource(R.drawable.isright);
            btSelect.setVisibility(View.GONE);
            btCancel.setText(button);
        }

    }

    /**
     * Reuses the basic layout. It hides the title, content and button rows, and outside touches
     * cannot close it. The title row's parent fills the window with x80 side margins, and the
     * iv_progress drawable is started as a frame animation. This requires that drawable to be an
     * AnimationDrawable.
     */
    public void showProgressDialog(String content1) {
        init();
        dialog.setCanceledOnTouchOutside(false);
        rel_title.setVisibility(View.GONE);
        ll_withImg.setVisibility(View.GONE);

        RelativeLayout re = (RelativeLayout) rel_title.getParent();
        // getDimension returns float pixels, and the casts below truncate them.
        float marginProgress = context.getResources().getDimension(R.dimen.x80);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins((int) marginProgress, 0,
                (int) marginProgress, 0);
        re.setLayoutParams(layoutParams);

        tv_content.setVisibility(View.GONE);
        ll_button.setVisibility(View.GONE);

        tv_content_pb.setText(content1);
        ll_progressBar.setVisibility(View.VISIBLE);
        ImageView iv = (ImageView) dialog.getWindow().findViewById(
                R.id.iv_progress);
        AnimationDrawable scanAnimation = (AnimationDrawable) iv.getDrawable();
        scanAnimation.start();
    }

    /**
     * Uses its own layout and skips init, so btCancel gets no default dismiss handler here. An
     * empty select text hides btSelect.
     */
    public void showDialogWithThreeBtn(String content, String select,
                                       String cancel, String change) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_mydialog_2);

        tv_content = (TextView) window.findViewById(R.id.tv_dialogContent);
        btSelect = (Button) window.findViewById(R.id.btSelect);
        btCancel = (Button) window.findViewById(R.id.btCancel);
        btChange = (Button) window.findViewById(R.id.btChange);

        tv_content.setText(content);
        btSelect.setText(select);
        btCancel.setText(cancel);
        btChange.setText(change);

        if (StringUtils.isEmpty(select))
            btSelect.setVisibility(View.GONE);
    }

    /**
     * Must be called before the two pay listener setters below, because this is what binds
     * pay_weixin and pay_zhifubao.
     */
    public void showPayDialog() {
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_pay_dialog);

        pay_weixin = (RelativeLayout) window.findViewById(R.id.ll_pay_weixin);
        pay_zhifubao = (RelativeLayout) window.findViewById(R.id.ll_pay_zhifu);

    }

    public void setOnWeixinPayListener(View.OnClickListener listener) {
        pay_weixin.setOnClickListener(listener);
    }

    public void setOnzhifubaoPayListener(View.OnClickListener listener) {
        pay_zhifubao.setOnClickListener(listener);
    }

    /**
     * Shows the dialog with layout_mydialog and rebinds every basic field. If dialog is null,
     * nothing is shown and the fields keep whatever an earlier call bound.
     */
    private void init() {
        if (dialog != null) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.layout_mydialog);

            tv_title = (TextView) window.findViewById(R.id.tv_title);

            btSelect = (Button) window.findViewById(R.id.btSelect);
            btCancel = (Button) window.findViewById(R.id.btCancel);

            tv_content = (TextView) window.findViewById(R.id.tv_dialogContent);

            rel_title = (RelativeLayout) window.findViewById(R.id.rel_title);

            ll_withImg = (LinearLayout) window.findViewById(R.id.ll_withImg);
            ll_button = (LinearLayout) window.findViewById(R.id.ll_button);
            tv_content1 = (TextView) window.findViewById(R.id.tv_ll_content1);
            tv_content2 = (TextView) window.findViewById(R.id.tv_ll_content2);
            iv_pic = (ImageView) window.findViewById(R.id.iv_pic);

            ll_progressBar = (LinearLayout) window
                    .findViewById(R.id.ll_progress);
            tv_content_pb = (TextView) window.findViewById(R.id.tv_content_pb);

            // Default close action; setBtCancel replaces it.
            btCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * These setters act on the views bound by the most recent show method, so call them after it.
     */
    public void setBtSelect(View.OnClickListener listener) {
        btSelect.setOnClickListener(listener);
    }

    public void setBtCancel(View.OnClickListener listener) {
        btCancel.setOnClickListener(listener);
    }

    public void setShareWX(View.OnClickListener listener) {
        bt_shareWX.setOnClickListener(listener);
    }

    public void setShareWXFriend(View.OnClickListener listener) {
        bt_shareWXFriend.setOnClickListener(listener);
    }

    public void setShareWB(View.OnClickListener listener) {
        bt_shareWB.setOnClickListener(listener);
    }

    public void setShareQQ(View.OnClickListener listener) {
        bt_shareQQ.setOnClickListener(listener);
    }

    public void setbtChange(View.OnClickListener listener) {
        btChange.setOnClickListener(listener);
    }

    public void setListViewListenner(AdapterView.OnItemClickListener listener) {
        lv_chooseAdress.setOnItemClickListener(listener);
    }

    /**
     * Closes the shared static dialog, not this AlertDialog itself. Nulling the reference makes a
     * second call do nothing.
     */
    @Override
    public void dismiss() {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Binds the four share buttons that the setShare setters use.
     */
    public void shareDialog() {
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_share);

        bt_shareWX = (Button) window.findViewById(R.id.bt_shareWX);
        bt_shareWXFriend = (Button) window.findViewById(R.id.bt_shareWXFriend);
        bt_shareWB = (Button) window.findViewById(R.id.bt_shareWB);
        bt_shareQQ = (Button) window.findViewById(R.id.bt_shareQQ);
    }

    /**
     * Pre-fills the editable text and puts the cursor at its end. Glide loads the product image
     * with a placeholder. The button shows the progress view in the same window, converts the
     * image to a bitmap, and uploads the edited text with it. Both the success and failure
     * callbacks dismiss the dialog and show a toast.
     */
    public void shareDialogToWeiBo(final String content,
                                   final String productImage, final Oauth2AccessToken accessToken) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_share_weibo);

        final EditText et_shareToWB = (EditText) window
                .findViewById(R.id.et_shareToWB);
        et_shareToWB.setText(content);
        et_shareToWB.setSelection(content.length());
        final ImageView iv_shareToWB = (ImageView) window
                .findViewById(R.id.iv_shareToWB);
        Glide.with(context).load(productImage)
                .placeholder(R.drawable.ic_launcher).centerCrop().crossFade()
                .into(iv_shareToWB);

        final Button bt_shareToWB = (Button) window
                .findViewById(R.id.bt_shareToWB);
        bt_shareToWB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showProgressDialog("分享中...");
                // Takes whatever the image view shows at click time, which is the placeholder if
                // Glide has not finished loading.
                Drawable drawable = iv_shareToWB.getDrawable();
                Bitmap bitmap = drawableToBitmap(drawable);

                StatusesAPI statusesAPI = new StatusesAPI(context,
                        "YOUR_WEIBO_APP_KEY", accessToken);
                statusesAPI.upload(et_shareToWB.getText().toString(), bitmap,
                        "0.0", "0.0", new RequestListener() {

                            @Override
                            public void onWeiboException(WeiboException arg0) {
                                dismiss();
                                Const.showToast(context, arg0.getMessage());
                            }

                            @Override
                            public void onComplete(String arg0) {
                                dismiss();
                                Const.showToast(context, "已成功分享到微博！");
                            }
                        });
            }
        });

    }

    /**
     * Lists districts under a fixed label. Item clicks come through setListViewListenner, which
     * needs this call first.
     */
    public void chooseAddress(ArrayList<DistrictsBean> districtsList) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_choose_adress);
        ((TextView) window.findViewById(R.id.tv_AdressLable)).setText("选择区域");
        lv_chooseAdress = (ListView) window.findViewById(R.id.lv_chooseAdress);
        lv_chooseAdress
                .setAdapter(new ChooseAdressAdapter(context,
                        R.layout.layout_choose_adress_item, districtsList));
    }

    /**
     * Same layout and list as chooseAddress, filled with streets through a different adapter.
     */
    public void chooseStreets(List<StreetsBean> streetsBeans) {
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_choose_adress);
        ((TextView) window.findViewById(R.id.tv_AdressLable)).setText("选择街道");
        lv_chooseAdress = (ListView) window.findViewById(R.id.lv_chooseAdress);
        lv_chooseAdress.setAdapter(new ChooseStreetsAdapter(context,
                R.layout.layout_choose_adress_item, streetsBeans));
    }

    /**
     * A drawable without an intrinsic size reports -1 here, and createBitmap rejects sizes ≤ 0. An
     * opaque drawable uses RGB_565.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        // 将 drawable 绘制到新建的 bitmap 上
        Canvas canvas = new Canvas(bitmap);
        // Bounds that equal the bitmap size make the drawable fill the whole canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

}
