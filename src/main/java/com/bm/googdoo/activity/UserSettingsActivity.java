/*
 * Builds the settings screen and routes each tap by view id to its action. Each row opens a
 * sub-screen, a dial dialog or the share panel, and the logout button starts a logout. Logout
 * shows a progress dialog and calls the chat helper's logout. On success it clears the stored user
 * id and opens the login screen; on failure it only shows a toast. The back key and the top-left
 * button both return to MainActivity with activityId 3 instead of simply finishing.
 */
package com.bm.googdoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bm.googdoo.DemoHXSDKHelper;
import com.bm.googdoo.R;
import com.bm.googdoo.utils.SpUtils;
import com.easemob.EMCallBack;

/**
 * 用户设置
 */
public class UserSettingsActivity extends BaseActivity {
    /**
     * Rows of the settings list; initView attaches each one to this activity's onClick.
     */
    private RelativeLayout rl_modiy_psd, rl_about_us, rl_about_software,
            rl_feedback, rl_dial, rl_share;
    /**
     * Despite its name, this button triggers logout() (see onClick).
     */
    private Button bt_open_store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_settings);
        // Must run after setContentView, because findViewById searches the inflated layout and
        // would return null before it.
        initView();
    }

    private void initView() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("设置");
        rl_modiy_psd = (RelativeLayout) findViewById(R.id.rl_modiy_psd);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_about_software = (RelativeLayout) findViewById(R.id.rl_about_software);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_dial = (RelativeLayout) findViewById(R.id.rl_dial);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        bt_open_store = (Button) findViewById(R.id.bt_open_store);

        // Every view uses this activity as its listener, so the single switch in onClick handles
        // them all.
        rl_modiy_psd.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_about_software.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_dial.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        bt_open_store.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed fall through to default and do
        // nothing.
        switch (v.getId()) {
            // Top-left back button: same target as the back key in onKeyDown, MainActivity with
            // activityId 3.
            case R.id.iv_left_btn:
                Intent intentBack = new Intent(this, MainActivity.class);
                intentBack.putExtra("activityId", 3);
                startActivity(intentBack);
                break;
            case R.id.bt_open_store://退出账号
                logout();
                break;
            case R.id.rl_modiy_psd://修改密码
                Intent psdIntent = new Intent(this, UserSetPwdModyActivity.class);
                startActivity(psdIntent);
                break;
            case R.id.rl_about_us://关于我们
                Intent aboutUsIntent = new Intent(this, UserSetAboutUsActivity.class);
                startActivity(aboutUsIntent);

                break;
            case R.id.rl_about_software://关于软件
                Intent softIntent = new Intent(this, UserSetAboutSoftWareActivity.class);
                startActivity(softIntent);
                break;
            case R.id.rl_feedback://意见反馈
                Intent feedbackIntent = new Intent(this, UserSetFeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rl_dial://联系我们-拨打电话
                // show() comes before getWindow().setContentView so the dialog has already built
                // its own content when dialog_dial replaces it. In the other order, the
                // AlertDialog would install its default layout over the custom one.
                final AlertDialog alertDial = new AlertDialog.Builder(this).create();
                alertDial.show();
                Window windowDial = alertDial.getWindow();
                windowDial.setContentView(R.layout.dialog_dial);
                TextView tv_dialog_number = (TextView) windowDial.findViewById(R.id.tv_dialog_number);
                Button bt_dialog_cancel = (Button) windowDial.findViewById(R.id.bt_dialog_cancel);
                Button bt_dialog_dial = (Button) windowDial.findViewById(R.id.bt_dialog_dial);
                // The dialed number is whatever text the dialog_dial layout puts in
                // tv_dialog_number, read once when the dialog opens.
                final String Telphone = tv_dialog_number.getText().toString();
                bt_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDial.cancel();
                    }
                });
                bt_dialog_dial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a tel: URI, e.g. text 123 becomes tel:123. ACTION_VIEW on it
                        // opens the dialer with the number filled in rather than placing the call.
                        // Request code 3022 is passed to startActivityForResult.
                        Uri uri = Uri.parse("tel:" + Telphone);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivityForResult(intent, 3022);
                        alertDial.dismiss();
                    }
                });
                break;
            case R.id.rl_share://推荐给朋友
                showShare();
                break;
            default:
                break;
        }
    }

    /**
     * 退出账号
     **/
    void logout() {
        // Blocks the screen while logout runs; touching outside does not close it, so the user
        // waits for a result.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The success and error callbacks both wrap their work in runOnUiThread, so dialog, toast
        // and activity calls happen on the main thread.
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // finish() removes this screen before the login screen starts, so back
                        // from login does not return here.
                        finish();
                        // Stores an empty user_id in preferences and then opens LoginActivity with
                        // tag 200.
                        SpUtils.put(UserSettingsActivity.this, "user_id", "");
                        Intent intentSettings = new Intent(UserSettingsActivity.this, LoginActivity.class);
                        intentSettings.putExtra("tag", 200);
                        startActivity(intentSettings);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // On failure the progress dialog closes and the user stays signed in on
                        // this screen.
                        Toast.makeText(UserSettingsActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) and reopens MainActivity with activityId 3,
        // matching the top-left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentBack = new Intent(this, MainActivity.class);
            intentBack.putExtra("activityId", 3);
            startActivity(intentBack);
            return true;
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享
     */
    private void showShare() {
        // The SDK is initialized before OnekeyShare is built and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("示例网");
        // 标题的网络链接
        oks.setTitleUrl("http://m.shop.example/about/down.html");
        // 分享文本
        oks.setText("示例网手机客户端，专为手机用户开发的一款生活消费及线上购物需求的软件，" +
                "具有查看生活优惠信息、商品搜索、浏览、购买、支付、收藏、物流查询、在线沟通等功能。" +
                "涵盖服装、数码家电、美妆生活、母婴、户外休闲等各大品类，特色产品原产地直购，" +
                "示例驾到，宫主们还不快快来购！");
        // Image, link, title link and site link make up the shared card; the three links use the
        // same download page.
        oks.setImageUrl("http://shop.example/images/mlogo.png");
        oks.setUrl("http://m.shop.example/about/down.html");
        // 对这条分享的评论
        oks.setComment("示例网手机客户端，专为手机用户开发的一款生活消费及线上购物需求的软件，具有查看生活优惠信息、商品搜索、浏览、购买、支付、收藏、物流查询、在线沟通等功能。涵盖服装、数码家电、美妆生活、母婴、户外休闲等各大品类，特色产品原产地直购，示例驾到，宫主们还不快快来购！");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));

        // 分享此内容的网站地址
        oks.setSiteUrl("http://m.shop.example/about/down.html");

        // 启动分享GUI
        oks.show(this);
    }
}
