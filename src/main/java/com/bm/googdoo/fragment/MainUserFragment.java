/*
 * Shows the signed-in user's profile page: the name, avatar, tv_jifen balance and order counts for
 * each order state. All of these are loaded from web-service calls whose replies come back to ok()
 * or err(), which tell them apart by the integer key set on each request's InternetConfig. Tapping
 * a row opens another activity. Tapping the avatar starts a chain: pick or shoot a photo, crop it
 * to a 150x150 square, Base64-encode it and upload it; a successful upload then re-requests the
 * profile so the new avatar shows. Every request sends the "user_id" read from SpUtils and shares
 * one progress dialog field, and onResume refreshes the counts every time but the profile only
 * when App.isUserInfoChange is set.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.UserAddressActivity;
import com.bm.googdoo.activity.UserBrowseHistory;
import com.bm.googdoo.activity.UserChatHistoryActivity;
import com.bm.googdoo.activity.UserInfoActivity;
import com.bm.googdoo.activity.UserMyCollectActivity;
import com.bm.googdoo.activity.UserMyOrder;
import com.bm.googdoo.activity.UserOpenStoreActivity;
import com.bm.googdoo.activity.UserSettingsActivity;
import com.bm.googdoo.app.App;
import com.bm.googdoo.utils.Base64;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainUserFragment extends Fragment {
    /**
     * Taken from the host activity in onAttach; the back button posts a message to it rather than
     * navigating from here.
     */
    private Handler handler;
    private ImageView ig_user_back;
    private RelativeLayout rl_user_bg,rl_mychat,rl_address_manage,rl_collect,rl_open_store,rl_browser_history,rl_settings;
    private LinearLayout ll_order_all,ll_order_pay,ll_order_delivery,ll_order_receive,ll_order_appraisal;
    private MainActivity activity;
    private ImageView iv_user_head;
    /**
     * Camera output target, created on the first camera tap and reused after that, so each new
     * shot overwrites the same file.
     */
    private File photoFile;
    /**
     * Last cropped bitmap from result 3025; being a field, it keeps its value across crops, and it
     * is what gets encoded for upload.
     */
    private Bitmap photo;
    /**
     * Static; set to the fixed camera file name when the camera button is tapped and read back
     * when result 3023 arrives to rebuild the photo path.
     */
    private static String photoFileName = null;
    private TextView tv_name,tv_order_all,tv_order_pay,tv_order_delivery,tv_order_receive,tv_order_appraisal;
    private TextView tv_jifen;
    /**
     * Created lazily by showProgressDialog and set back to null on dismiss, so each shown dialog
     * is a new one bound to the context passed at that time.
     */
    private CustomProgressDialog progressDialog = null;
    private Button btn_message;
    private ProgressDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any activity other than MainActivity hosts this
        // fragment; the handler is read right after because the back button needs it.
        this.activity = (MainActivity) activity;
        handler = this.activity.hander;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.frag_user, container, false);
        iv_user_head = (ImageView) rootView.findViewById(R.id.iv_user_head);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        ig_user_back = (ImageView) rootView.findViewById(R.id.ig_user_back);
        rl_mychat = (RelativeLayout) rootView.findViewById(R.id.rl_mychat);
        rl_address_manage = (RelativeLayout) rootView.findViewById(R.id.rl_address_manage);
        rl_user_bg = (RelativeLayout) rootView.findViewById(R.id.rl_user_bg);
        rl_collect = (RelativeLayout) rootView.findViewById(R.id.rl_collect);
        rl_open_store = (RelativeLayout) rootView.findViewById(R.id.rl_open_store);
        rl_browser_history = (RelativeLayout) rootView.findViewById(R.id.rl_browser_history);
        rl_settings = (RelativeLayout) rootView.findViewById(R.id.rl_settings);
        ll_order_all = (LinearLayout) rootView.findViewById(R.id.ll_order_all);
        ll_order_pay = (LinearLayout) rootView.findViewById(R.id.ll_order_pay);
        ll_order_delivery = (LinearLayout) rootView.findViewById(R.id.ll_order_delivery);
        ll_order_receive = (LinearLayout) rootView.findViewById(R.id.ll_order_receive);
        ll_order_appraisal = (LinearLayout) rootView.findViewById(R.id.ll_order_appraisal);

        tv_order_all = (TextView) rootView.findViewById(R.id.tv_order_all);
        tv_order_pay = (TextView) rootView.findViewById(R.id.tv_order_pay);
        tv_order_delivery = (TextView) rootView.findViewById(R.id.tv_order_delivery);
        tv_order_receive = (TextView) rootView.findViewById(R.id.tv_order_receive);
        tv_order_appraisal = (TextView) rootView.findViewById(R.id.tv_order_appraisal);
        tv_jifen = (TextView) rootView.findViewById(R.id.tv_jifen);
        btn_message = (Button) rootView.findViewById(R.id.btn_message);
        // Unlike the rows wired in initData, this button checks login first: an empty "user_id"
        // sends the user to LoginActivity with tag 5 instead of to the chat history.
        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //判断用户是否登陆
                String user = (String) SpUtils.get(getActivity(), "user_id", "");
                if (!TextUtils.isEmpty(user)){
                    Intent intent = new Intent(getActivity(), UserChatHistoryActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("tag",5);
                    startActivity(intent);
                }
            }
        });
        // Listeners are wired before the two requests go out; the profile request shows the
        // progress dialog, but the order-count request does not.
        initData();
        getUserAvatar();
        getOrderCountByUserId();
        return rootView;
    }

    /**
     * Each view gets its own OnMyClickListener; the listener holds no state and routes purely by
     * view id, so one shared instance would behave the same.
     */
    private void initData() {
        ig_user_back.setOnClickListener(new OnMyClickListener());
        rl_mychat.setOnClickListener(new OnMyClickListener());
        rl_address_manage.setOnClickListener(new OnMyClickListener());
        rl_user_bg.setOnClickListener(new OnMyClickListener());
        rl_collect.setOnClickListener(new OnMyClickListener());
        rl_open_store.setOnClickListener(new OnMyClickListener());
        rl_browser_history.setOnClickListener(new OnMyClickListener());
        rl_settings.setOnClickListener(new OnMyClickListener());
        iv_user_head.setOnClickListener(new OnMyClickListener());
        ll_order_all.setOnClickListener(new OnMyClickListener());
        ll_order_pay.setOnClickListener(new OnMyClickListener());
        ll_order_delivery.setOnClickListener(new OnMyClickListener());
        ll_order_receive.setOnClickListener(new OnMyClickListener());
        ll_order_appraisal.setOnClickListener(new OnMyClickListener());
    }

    //获取用户订单的数量信息
    private void getOrderCountByUserId() {
        String url = "http://203.0.113.10:9007/OrderWebService.asmx";
        String method = "GetOrderCountByUserId";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // When nobody is logged in, SpUtils returns the "" default, which is sent as is.
        params.put("userId",(String) SpUtils.get(activity, "user_id", ""));
        InternetConfig internetConfig = new InternetConfig();
        // Key 2 is what ok() switches on to send this reply to the order-count branch; no progress
        // dialog is shown for this call.
        internetConfig.setKey(2);
        FastHttpHander.ajaxWebServer(url, method, params, internetConfig, this);
    }

    //上传头像
    private void uploadAvatar(String imageString) {
        // Shows the dialog that ok() or err() dismisses when the reply arrives.
        showProgressDialog(activity);
        String url = "http://203.0.113.10:9007/UserInfoWebService.asmx";
        String method = "UpdateUserPic";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId",(String) SpUtils.get(activity, "user_id", ""));
        // The cropped avatar travels inside the form parameters as Base64 text, not as a file
        // part.
        params.put("file",imageString);
        InternetConfig internetConfig = new InternetConfig();
        // Key 1 routes the reply to the upload branch of ok(), which calls getUserAvatar on
        // success to redisplay the new image.
        internetConfig.setKey(1);
        FastHttpHander.ajaxWebServer(url, method, params, internetConfig, this);
    }

    //获取用户头像
    private void getUserAvatar() {
        showProgressDialog(activity);
        String url = "http://203.0.113.10:9007/UserInfoWebService.asmx";
        String method = "UserManage";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig internetConfig = new InternetConfig();
        params.put("userId", (String) SpUtils.get(activity, "user_id", ""));
        // Key 0 routes the reply to the profile branch of ok(), which fills the name, the tv_jifen
        // text and the avatar.
        internetConfig.setKey(0);
        FastHttpHander.ajaxWebServer(url, method, params, internetConfig, this);
    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        dismissProgressDialog();
        String content = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    // A body that is not valid JSON, or an item missing a field, throws
                    // JSONException, which is caught below and leaves the views as they were.
                    JSONObject jo = new JSONObject(content);
                    String status = jo.optString("status");
                    String msg = jo.optString("msg");
                    if (status != null &&
                            "0".equals(status)) {
                        JSONArray data = jo.optJSONArray("data");
                        // Every item overwrites the same views, so when there are several items
                        // the last one wins.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            String userName = jsonObject.getString("UserName");
                            tv_name.setText(userName);
                            String avatar = jsonObject.getString("HeadPic");
                            String usable = jsonObject.getString("Usable");//积分
                            // getString turns a JSON null into the text "null", which is shown as
                            // zero: Usable null gives the label followed by 0, and Usable 120
                            // gives the label followed by 120.
                            if ("null".equals(usable)){
                                tv_jifen.setText("积分："+"0");
                            }else {
                                tv_jifen.setText("积分：" + usable);
                            }
                            // Avatar and nickname are cached in SpUtils only when a picture URL is
                            // present, so a user without a HeadPic never has the nickname stored
                            // here.
                            if (avatar != null && !"".equals(avatar)) {
                                ImageLoader.getInstance().displayImage(avatar,iv_user_head,App.app.getOptionsCircle());
                                SpUtils.put(activity.getApplicationContext(),"avatar",avatar);
                                SpUtils.put(activity.getApplicationContext(),"nickname",userName);
                            }
                        }
                    } else if ("1".equals(status)) {
                        Ioc.getIoc().getLogger().d(msg);
                        ToastUtil.showToast(activity, msg);
                    } else {
                        Ioc.getIoc().getLogger().d("未知返回状态！");
                    }
                } catch (JSONException e) {
                }
                break;
            case 1:
                try {
                    JSONObject jo = new JSONObject(content);
                    String status = jo.optString("status");
                    String msg = jo.optString("msg");
                    if (status != null && "0".equals(status)) {
                        // A successful upload re-fetches the profile, so the image shown is the
                        // one the server now returns, not the local bitmap.
                        getUserAvatar();
                    } else if ("1".equals(status)) {
                        Ioc.getIoc().getLogger().d(msg);
                        ToastUtil.showToast(activity, msg);
                    } else {
                        Ioc.getIoc().getLogger().d("未知返回状态！");
                    }
                } catch (JSONException e) {
                }
                break;

            case 2://获取用户订单数量信息
                try {
                    JSONObject jo = new JSONObject(content);
                    String status = jo.optString("status");
                    String msg = jo.optString("msg");
                    if (status != null && "0".equals(status)) {
                        JSONArray data = jo.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            // Counts arrive as strings and are shown wrapped in parentheses; for
                            // example, DFK "3" makes tv_order_pay read (3). The mapping is DFK to
                            // pay, DFH to delivery, DSH to receive and DPJ to appraisal.
                            String allOrder = jsonObject.getString("ALLOrder");//全部订单
                            String DFH = jsonObject.getString("DFH");
                            String DFK = jsonObject.getString("DFK");
                            String DPJ = jsonObject.getString("DPJ");
                            String DSH = jsonObject.getString("DSH");
                            tv_order_all.setText("(" + allOrder + ")");
                            tv_order_pay.setText("(" + DFK + ")");
                            tv_order_delivery.setText("(" + DFH + ")");
                            tv_order_receive.setText("(" + DSH + ")");
                            tv_order_appraisal.setText("(" + DPJ + ")");
                        }
                    } else if ("1".equals(status)) {
                        Ioc.getIoc().getLogger().d(msg);
                        ToastUtil.showToast(activity, msg);
                    } else {
                        Ioc.getIoc().getLogger().d("未知返回状态！");
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        dismissProgressDialog();
        ToastUtil.showToast(activity, "网络请求错误");
        Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
    }

    /**
     * Routes every tap wired in initData by view id; each order row opens UserMyOrder with a type
     * from 0 (all) to 4 (appraisal), in the same order as the count labels filled in ok().
     */
    public class OnMyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ig_user_back:
                    // The fragment does not navigate here itself; it posts what=100 to the
                    // activity's handler, which decides what happens.
                    handler.sendEmptyMessage(100);
                    break;
                case R.id.rl_user_bg:
                    Intent intent = new Intent(activity,UserInfoActivity.class);//跳转到个人信息页面
                    startActivity(intent);
                    break;
                case R.id.iv_user_head:
                    // Starts the avatar-change chain: pick or shoot, then crop, then upload.
                    selectAvatarDialog();
                    break;
                case R.id.ll_order_all://全部订单
                    Intent intentOrderAll = new Intent(activity,UserMyOrder.class);//跳转到全部订单页面
                    intentOrderAll.putExtra("type",0);
                    startActivity(intentOrderAll);

                    break;
                case R.id.ll_order_pay://待付款
                    Intent intentOrderPay = new Intent(activity,UserMyOrder.class);//跳转到待付款页面
                    intentOrderPay.putExtra("type",1);
                    startActivity(intentOrderPay);
                    break;
                case R.id.ll_order_delivery://待发货
                    Intent intentOrderDelivery = new Intent(activity,UserMyOrder.class);//跳转到待发货页面
                    intentOrderDelivery.putExtra("type",2);
                    startActivity(intentOrderDelivery);
                    break;
                case R.id.ll_order_receive://待收货
                    Intent intentOrderReceive = new Intent(activity,UserMyOrder.class);//跳转到待收货页面
                    intentOrderReceive.putExtra("type",3);
                    startActivity(intentOrderReceive);
                    break;
                case R.id.ll_order_appraisal://待评价
                    Intent intentOrderAppraisal = new Intent(activity,UserMyOrder.class);//跳转到待评价页面
                    intentOrderAppraisal.putExtra("type",4);
                    startActivity(intentOrderAppraisal);
                    break;
                case R.id.rl_mychat:
                    Intent intentChatHistory = new Intent(activity,UserChatHistoryActivity.class);//跳转到聊天页面
                    startActivity(intentChatHistory);
                    break;
                case R.id.rl_address_manage:
                    Intent addressIntent = new Intent(activity,UserAddressActivity.class);//跳转到地址管理页面
                            startActivity(addressIntent);
                    break;
                case R.id.rl_collect:
                    Intent intentCollect = new Intent(activity,UserMyCollectActivity.class);//跳转到我的收藏页面
                    startActivity(intentCollect);
                    break;
                case  R.id.rl_open_store:
                    Intent intentOpenStore = new Intent(activity,UserOpenStoreActivity.class);//跳转到开通店铺页面
                    startActivity(intentOpenStore);
                    break;
                case R.id.rl_browser_history:
                    Intent intentBrowser = new Intent(activity,UserBrowseHistory.class);//跳转到浏览历史页面
                    startActivity(intentBrowser);
                    break;
                case R.id.rl_settings:
                    Intent intentSettings = new Intent(activity,UserSettingsActivity.class);//跳转到设置页面
                    startActivity(intentSettings);
                    break;
            }
        }
    }
    private void selectAvatarDialog() {
        // show() is called before setContentView on the window because AlertDialog installs its
        // own content when first shown, which would replace a layout set earlier.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_selectphot);
        Button btn_fromphoto = (Button) window.findViewById(R.id.btn_fromphoto);
        Button btn_fromcamera = (Button) window.findViewById(R.id.btn_fromcamera);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_fromphoto.setOnClickListener(new View.OnClickListener() {// 从相册
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // 3021 comes back to onActivityResult, which passes the picked image's Uri on to
                // cropping.
                startActivityForResult(pickIntent, 3021);
                alertDialog.dismiss();
            }
        });
        btn_fromcamera.setOnClickListener(new View.OnClickListener() {// 拍照
            @Override
            public void onClick(View v) {
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtil.getInterface();
                    ToastUtil.showToast(activity,"请检查SD卡是否可用",Toast.LENGTH_LONG);
                }

                // EXTRA_OUTPUT makes the camera write the full picture to photoFile instead of
                // returning a thumbnail; on result 3023 that path is rebuilt from photoFileName.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoFileName ="MyEditPicture.jpg";
                File pathdir=new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                if(!pathdir.exists()){
                    pathdir.mkdirs();
                }
                // photoFile is built only once, so every shot reuses the same file.
                if (photoFile == null) {
                    photoFile = new File(pathdir,photoFileName);

                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(intent, 3023);
                alertDialog.cancel();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {// 取消
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, shots and crops return another result code and are ignored, which
        // leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3021://从相册选取
                    startPhotoZoom(data.getData());
                    break;
                case 3023://拍照
                    // The path is rebuilt from photoFileName, the name set by the camera button.
                    String files = "/sdcard/DCIM/Camera/" + photoFileName;
                    File file = new File(files);
                    startPhotoZoom(Uri.fromFile(file));
                    break;
                case 3025://裁剪完成
                    // The crop was started with return-data true, so the cropped bitmap comes back
                    // in the extras under "data" rather than as a file.
                    Bundle extras = data.getExtras();

                    if (extras != null) {

                        photo = extras.getParcelable("data");

                        String state = Environment.getExternalStorageState();
                        if (!state.equals(Environment.MEDIA_MOUNTED)) {
                            ToastUtil.getInterface();
                            ToastUtil.showToast(activity,"请检查SD卡是否可用",Toast.LENGTH_LONG);
                        }

                        // The crop is also written at full quality to a fixed JPEG file,
                        // overwriting the previous crop; the upload below uses the in-memory
                        // bitmap, not this file.
                        String name = "GaoHuaCropEditPicture.jpg";
                        String pathString = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                        String cropFilePath = pathString + name;

                        try{
                            File fl = new File(pathString);
                            if(!fl.exists()){
                                fl.mkdirs();
                            }
                            FileOutputStream cropFileOutputStream = new FileOutputStream(cropFilePath);
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, cropFileOutputStream);
                            cropFileOutputStream.flush();
                            cropFileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when extras is null; in that case photo still holds the previous
                    // crop, or null the first time.
                    String imageString = bitmapToBase64(photo);
                    uploadAvatar(imageString);//上传头像
                    break;
            }
        }
    }
    /**
     * 将Bitmap压缩为PNG字节数组
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the bytes returned are the whole
        // encoded image.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * bitmap转为base64
     */
    private String bitmapToBase64(Bitmap bitmap) {

        // Returns null when bitmap is null or compression throws, and in that case nothing is
        // encoded.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes after close, and the second close in finally is harmless.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Encoded with the project's own Base64 class; the text goes straight into the
                // upload form in uploadAvatar.
                result = Base64.encode(bitmapBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }



    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 square scaled to 150 by 150 pixels; the small size keeps
        // the bitmap returned through return-data small enough to travel in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // 3025 comes back to onActivityResult, which encodes and uploads the crop.
        startActivityForResult(intent,3025);
    }
    /**
     * 显示进度条
     */
    private void showProgressDialog(Context context) {
        // Reuses the existing dialog if one is already open, so overlapping requests share one
        // dialog and the first reply closes it.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
        progressDialog.show();
    }
    /**
     * 关闭进度条
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Set to null so the next showProgressDialog builds a new dialog with the context it
            // is given.
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the refetch, so one change triggers one profile reload. The
        // order counts reload on every resume, including the first one, which comes right after
        // onCreateView has already requested them.
        if (App.isUserInfoChange){
            App.isUserInfoChange = false;
            getUserAvatar();
        }
        getOrderCountByUserId();
    }
}
