/*
 * Drives the shopping cart screen in two modes, chosen each time by whether a "user_id" is stored
 * in SpUtils: a logged-in cart loaded from the cart web service into `grouds`, and a logged-out
 * cart read from the local SQLite table into `goodsList`. Each list is bound to its own adapter
 * once, and every later reload or edit changes the list in place and then calls notify on that
 * adapter. Web calls share one callback object (this fragment), and `ok` tells the replies apart
 * by the key number set on each request's InternetConfig. On the first resume after login, local
 * items are posted to the server one by one. When the last reply comes back, the local table is
 * cleared and the server list is loaded. The adapters call back into this fragment for selection
 * changes, quantity changes and totals.
 */
package com.bm.googdoo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.OrderAffirmActivity;
import com.bm.googdoo.adapter.ShopCarAdapter;
import com.bm.googdoo.adapter.ShopCartNoLoginAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.bean.GroupBean;
import com.bm.googdoo.bean.ProductListBean;
import com.bm.googdoo.bean.ShoppingCartSQLiteService;
import com.bm.googdoo.entity.GoodsDetailEntity;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车主页
 */
public class MainShopCartFragment extends Fragment implements View.OnClickListener, ShopCarAdapter.CallBack,
        ShopCartNoLoginAdapter.CartNoLoginCallBack {

    private static final String TAG = "MainShopCartFragment";
    private LinearLayout empty;
    private View rootView;
    public CustomProgressDialog progressDialog = null;
    /**
     * Edit mode flag passed to both adapters: 1 shows the delete button, 0 shows the pay button.
     */
    private int edit;
    private LinearLayout ll_check_all;
    private int selectAll = 0;
    private Button bt_edit;

    // 登录
    List<GroupBean> grouds; // 店铺列表数据
    /**
     * Bound to `grouds` once in `initfalsedata`, so `grouds` must only be changed in place and
     * never reassigned.
     */
    private ShopCarAdapter shopCarAdapter;
    private ListView list;
    private TextView tv_right_btn;
    private RelativeLayout rl_delete;
    private CheckBox cb_good;
    private CheckBox cb_store;

    private Button btn_cart_message;// 清单
    /**
     * Borrowed from the host MainActivity, so the back button can message the activity rather than
     * pop this fragment.
     */
    private Handler handler;
    private ImageView ig_cart_back; // 购物车图片
    private Button ll_delete;// 删除
    private Button ll_go_payment; // 立即支付
    private String goodsIds;
    private CheckBox cb_all;
    List<ProductListBean> productchiless = new ArrayList<>();

    // 没有登录
    List<GoodsDetailEntity> goodsList = new ArrayList<>(); // 用来填充的数据list
    private ShopCartNoLoginAdapter shopCartNoLoginAdapter; // 本地适配器

    private Button btn_start_shop;
    private TextView tv_total_money;
    ProgressDialog proDialog;
    /**
     * Comma-joined selected cart ids, filled by `carPayIds` and read by the pay click right after.
     */
    private String sumid;
    /**
     * Created lazily wherever it is first needed, because several paths reach the local table
     * before or without `onResume`.
     */
    private ShoppingCartSQLiteService shoppingCartSQLiteService;
    /**
     * Number of AddCart requests sent during the local-to-server merge, which is the target that
     * `localSizeTemp` counts up to.
     */
    private int localSize;
    MainActivity activity;

    /**
     * Number of AddCart replies seen so far in the merge; it is reset to 0 before the requests go
     * out.
     */
    private int localSizeTemp;
    /**
     * Total of the checked items as last computed by `getPrice`, handed to the order screen as
     * "totalPrice".
     */
    private double allpricesum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The `MainActivity` cast assumes this fragment is only hosted by that activity; any other
        // host throws ClassCastException.
        rootView = inflater.inflate(R.layout.frag_shopcart, container, false);
        activity = (MainActivity) getActivity();
        handler = activity.hander;

        // Views must be looked up before listeners are attached and before the adapters are built,
        // so this order is required.
        init();
        initlisten();
        initfalsedata();

        return rootView;

    }

    private void init() {
        // Forces the next `onResume` to rebuild the cart. The logged-in branch clears the flag, so
        // later resumes skip the reload until something sets it again.
        App.isNew = true;
        ig_cart_back = (ImageView) rootView.findViewById(R.id.ig_cart_back);
        bt_edit = (Button) rootView.findViewById(R.id.bt_edit);
        cb_good = (CheckBox) rootView.findViewById(R.id.cb_good);
        cb_store = (CheckBox) rootView.findViewById(R.id.cb_store);
        btn_cart_message = (Button) rootView.findViewById(R.id.btn_cart_message);

        tv_right_btn = (TextView) rootView.findViewById(R.id.tv_right_btn);
        ll_check_all = (LinearLayout) rootView.findViewById(R.id.ll_check_all);
        ll_delete = (Button) rootView.findViewById(R.id.ll_delete);
        ll_go_payment = (Button) rootView.findViewById(R.id.ll_go_payment);

        rl_delete = (RelativeLayout) rootView.findViewById(R.id.rl_delete);
        list = (ListView) rootView.findViewById(R.id.list_shopping_car);
        cb_all = (CheckBox) rootView.findViewById(R.id.cb_all);
        empty = (LinearLayout) rootView.findViewById(R.id.empty);
        btn_start_shop = (Button) rootView.findViewById(R.id.btn_start_shop);
        tv_total_money = (TextView) rootView.findViewById(R.id.tv_total_money);

        // Only the select-all box gets its listener here; the other clickable views are wired in
        // `initlisten`.
        cb_all.setOnClickListener(this);
    }

    /**
     * Builds both adapters over the shared lists, so later loads only need to refill those lists
     * and notify.
     */
    private void initfalsedata() {

        grouds = new ArrayList<>();
        shopCarAdapter = new ShopCarAdapter(getActivity(), grouds, this, edit);
        shopCartNoLoginAdapter = new ShopCartNoLoginAdapter(getActivity(), goodsList, this, shoppingCartSQLiteService, edit);
    }

    /**
     * Runs only while `App.isNew` is true, and picks server or local mode from the stored user id.
     */
    @Override
    public void onResume() {
        super.onResume();
        String user = (String) SpUtils.get(getActivity(), "user_id", "");
        // The logged-out branch never clears `App.isNew`, so it reloads from the local table on
        // every resume.
        if (App.isNew) {
            if (!TextUtils.isEmpty(user)) {// 已登录
                App.isNew = false;
                cb_all.setChecked(false);
                ll_check_all.setVisibility(View.VISIBLE);
                list.setAdapter(shopCarAdapter);
                if (null == shoppingCartSQLiteService) {
                    shoppingCartSQLiteService = new ShoppingCartSQLiteService(activity);
                }
                // If local items exist, they are merged to the server first, and the server list
                // is fetched only after the last AddCart reply (see `parsingAddToCarTJson`);
                // otherwise the list is fetched at once.
                int i = shoppingCartSQLiteService.getCount();
                if (i > 0) {
                    List<GoodsDetailEntity> localGoodsDetailEntity = shoppingCartSQLiteService.findAll();
                    localSize = localGoodsDetailEntity.size();
                    localSizeTemp = 0;
                    // Fires one AddCart request per local row without waiting for replies; the
                    // replies are counted in `ok` case 4.
                    for (int j = 0; j < localSize; j++) {
                        GoodsDetailEntity goodsDetailEntity = localGoodsDetailEntity.get(j);
                        addCart(user, goodsDetailEntity.getId(), goodsDetailEntity.getSpid(), goodsDetailEntity.getCount());
                    }
                } else {
                    // Clearing before the fetch avoids showing stale groups while the request is
                    // running.
                    grouds.clear();
                    getCartList();
                }
            } else {// 没登录
                ll_check_all.setVisibility(View.GONE);
                list.setAdapter(shopCartNoLoginAdapter);
                if (null == shoppingCartSQLiteService) {
                    shoppingCartSQLiteService = new ShoppingCartSQLiteService(activity);
                }
                // The table is read twice here, once for the null check and once for the copy;
                // `goodsList` is refilled in place so the adapter keeps its reference.
                if (null != shoppingCartSQLiteService.findAll()) {
                    goodsList.clear();
                    goodsList.addAll(shoppingCartSQLiteService.findAll());
                }
                if(null != goodsList && goodsList.size()>0){
                    // Sorting by store keeps items of the same store next to each other in the
                    // logged-out list.
                    Collections.sort(goodsList, new Comparator<GoodsDetailEntity>() {
                        @Override
                        public int compare(GoodsDetailEntity o1, GoodsDetailEntity o2) {
                            // Compares store ids as integers, so "3" sorts before "10" (3 < 10
                            // gives -1), unlike a string compare. A store id that is not numeric
                            // makes parseInt throw NumberFormatException.
                            return Integer.parseInt(o1.getStoreId()) > Integer.parseInt(o2.getStoreId()) ? 1 : Integer.parseInt(o1.getStoreId()) == Integer.parseInt(o2.getStoreId()) ? 0 : -1;
                        }
                    });
                }
                shopCartNoLoginAdapter.notifyDataSetChanged();
                getNoLoginPrice();
                // The click listener reads `goodsList` by position, so it depends on the adapter
                // showing that list in the same order.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(activity, GoodsDetailActivity.class);
                        intent.putExtra("id", goodsList.get(position).getId());
                        intent.putExtra("city", App.city);
                        activity.startActivity(intent);
                    }
                });

                // The empty view shows whenever the local list is empty after the reload.
                list.setEmptyView(empty);
            }
        }
    }

    /**
     * 修改购物车数量
     *
     * @param shopCartId
     * @param num
     */
    private void getUpdateCart(String shopCartId, String num) {
        // The reply comes back through `ok` with key 3, which only checks the status; the list is
        // not reloaded after a quantity change.
        showProgressDialog(activity);
        final String nameSpace = "http://203.0.113.10:9007/CartWebService.asmx";
        final String methodName = "UpdateCart";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("carId", shopCartId);
        params.put("count", num);
        Log.e(TAG, "-------" + "发送的参数" + "------" + params);
        InternetConfig internetConfig = new InternetConfig();
        // Key 3 is what `ok` switches on to treat this reply as a quantity update.
        internetConfig.setKey(3);
        FastHttpHander.ajaxWebServer(nameSpace, methodName, params, internetConfig, this);
    }

    /**
     * 删除购物车
     */
    private void getDelCart() {
        showProgressDialog(activity);
        final String nameSpace = "http://203.0.113.10:9007/CartWebService.asmx";
        final String methodName = "DelCart";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Sends the ids of every checked product, joined by commas through `carIds`.
        params.put("carIds", carIds());
        Log.e(TAG, "-------" + "发送的参数" + "------" + params);
        InternetConfig internetConfig = new InternetConfig();
        // Key 1 routes the reply to the delete branch of `ok`, which reloads the list.
        internetConfig.setKey(1);
        FastHttpHander.ajaxWebServer(nameSpace, methodName, params, internetConfig, this);
    }

    /**
     * 获取购物车列表
     */
    private void getCartList() {
        showProgressDialog(activity);
        final String nameSpace = "http://203.0.113.10:9007/CartWebService.asmx";
        final String methodName = "GetCartList";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // An empty string is sent if no user id is stored.
        params.put("uId", (String) SpUtils.get(getActivity(), "user_id", ""));
        Log.e(TAG, "-------" + "发送的参数" + "------" + params);
        InternetConfig internetConfig = new InternetConfig();
        // Key 0 routes the reply to the branch of `ok` that rebuilds `grouds`.
        internetConfig.setKey(0);
        FastHttpHander.ajaxWebServer(nameSpace, methodName, params, internetConfig, this);
    }

    /**
     * 数据请求成功回调
     *
     * @param entry
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Both dialog fields are dismissed, because requests may have shown either one.
        if (proDialog != null) {
            proDialog.dismiss();
        }
        dismissProgressDialog();
        Log.e(TAG, "购物车，接收到的列表数据" + entry.toString());
        String jsonString = entry.getContentAsString();
        // The key is the number set on the request's InternetConfig: 0 list, 1 delete, 3 update, 4
        // add. Any other key is ignored.
        switch (entry.getKey()) {
            case 0:// 获取购物车列表
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    // Status "0" means success; for any other status the server's "msg" text is
                    // shown as a toast.
                    if ("0".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        grouds.clear();
                        // Refills the adapter's own list in place, then notifies, so the ListView
                        // redraws without being given a new adapter.
                        grouds.addAll(GroupBean.getGetShoppingCartListInfoByJson(jsonArray));
                        shopCarAdapter.notifyDataSetChanged();
                        list.setEmptyView(empty);
                    } else {
                        String msg = JSONTool.getString(jsonObj, "msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
                break;
            case 1:// 删除购物车
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    if ("0".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // After a delete the list is fetched again, and the total is reset because
                        // nothing is checked any more.
                        getCartList();
                        tv_total_money.setText("¥0.00");
                    } else {
                        String msg = JSONTool.getString(jsonObj, "msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
                break;
            case 3:// 修改购物车数量
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    // On success nothing is changed locally; the adapter is assumed to already
                    // show the new count.
                    if ("0".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                    } else {
                        String msg = JSONTool.getString(jsonObj, "msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
                break;
            case 4:// 加入购物车
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    if ("0".equals(status)) {
                        // Each AddCart reply moves the merge counter forward, success or not, so
                        // one rejected item does not stop the local table from being cleared.
                        parsingAddToCarTJson(activity);
                    } else {
                        String msg = JSONTool.getString(jsonObj, "msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        // A failed AddCart still counts as a reply, so the merge reaches its end.
                        parsingAddToCarTJson(activity);
                    }
                } catch (JSONException e) {
                }
                break;
            default:
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Only the custom dialog is closed here; a network failure during the merge does not
        // advance `localSizeTemp`.
        dismissProgressDialog();
        ToastUtil.showToast(activity, "网络请求错误");
    }

    /**
     * 转移至服务器数据时，当数据转移结束时，清空本地购物车
     *
     * @param context
     */
    private void parsingAddToCarTJson(Context context) {
        // Counts one finished AddCart reply. Example: with 3 local items, the third call makes
        // `localSizeTemp` equal 3, which triggers the cleanup.
        localSizeTemp++;
        if (localSizeTemp == localSize) {
            if (null == shoppingCartSQLiteService) {
                shoppingCartSQLiteService = new ShoppingCartSQLiteService(activity);
            }
            // `deleteAll` returns the number of rows removed; 0 is only logged and does not stop
            // the server fetch.
            int l = shoppingCartSQLiteService.deleteAll();
            if (l > 0) {
                Ioc.getIoc().getLogger().d("删除本地购物车表中所有数据成功" + l);
            } else {
                Ioc.getIoc().getLogger().d("删除本地购物车表中所有数据失败" + l);
            }
            // Loads the server cart only after every local item has been sent, so the merged items
            // are included.
            getCartList();
        }
    }

    /**
     * 加入购物车
     *
     *
     * @param uId
     * @param goodsId
     * @param speId
     * @param count
     */
    private void addCart(String uId, String goodsId, String speId, String count) {
        // No progress dialog is shown here, because this is called once per local item during the
        // merge.
        final String nameSpace = "http://203.0.113.10:9007/CartWebService.asmx";
        final String methodName = "AddCart";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uId", uId);
        params.put("pId", goodsId);
        params.put("speId", speId);
        params.put("count", count);

        Log.i(TAG, "-------" + "发送的参数" + "------" + params);

        InternetConfig internetConfig = new InternetConfig();
        // Key 4 sends the reply to the merge counting in `ok`.
        internetConfig.setKey(4);
        FastHttpHander.ajaxWebServer(nameSpace, methodName, params, internetConfig, this);
    }

    /**
     * 注册点击事件
     */
    private void initlisten() {
        // `cb_all` is left out here because `init` already registers it.
        ig_cart_back.setOnClickListener(this);
        bt_edit.setOnClickListener(this);
        tv_right_btn.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_go_payment.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        btn_start_shop.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Most cases change visibility or mode; delete and pay also branch on whether a user id is
        // stored.
        switch (v.getId()) {
            case R.id.tv_right_btn: // 完成按钮
                // Leaving edit mode brings back the pay button and hides the delete button.
                edit = 0;
                editChange(edit);
                btn_cart_message.setVisibility(View.VISIBLE);
                bt_edit.setVisibility(View.VISIBLE);
                tv_right_btn.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                ll_go_payment.setVisibility(View.VISIBLE);
                break;
            case R.id.ig_cart_back:
                // The host activity's handler decides what message 100 does.
                handler.sendEmptyMessage(100);
                break;
            case R.id.cb_all: // 全选
                // Uses the state the checkbox has just been toggled to.
                isCheck(cb_all.isChecked());
                break;
            case R.id.bt_edit: // 编辑
                // Entering edit mode swaps the pay button for the delete button, and both adapters
                // are told through `editChange`.
                edit = 1;
                editChange(edit);
                btn_cart_message.setVisibility(View.GONE);
                bt_edit.setVisibility(View.GONE);
                tv_right_btn.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.VISIBLE);
                ll_go_payment.setVisibility(View.GONE);
                break;
            case R.id.ll_delete: // 删除
                String user = (String) SpUtils.get(getActivity(), "user_id", "");
                // Logged-in deletes go to the server; logged-out deletes remove rows from the
                // local table directly.
                if (!TextUtils.isEmpty(user)) {// 已登录
                    String carIdsum = carIds();
                    // `carIds` returns "" when nothing is checked, so the request is only sent
                    // with at least one id.
                    if (carIdsum == null || "".equals(carIdsum)) {
                        Toast.makeText(getActivity(), "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                    } else {
                        getDelCart();
                    }
                } else {// 没登录
                    if (null == shoppingCartSQLiteService) {
                        shoppingCartSQLiteService = new ShoppingCartSQLiteService(activity);
                    }
                    int i = shoppingCartSQLiteService.getCount();
                    if (i > 0) {
                        int deletedRows = 0;
                        // Walking backwards lets `remove(j)` run without shifting the indexes
                        // still to be visited.
                        for (int j = goodsList.size() - 1; j >= 0; j--) {
                            if (goodsList.get(j).isCheckFlag()) {
                                // Rows are matched by goods id together with spec id.
                                // `deletedRows` keeps only the result of the last delete, which is
                                // what gets logged below.
                                deletedRows = shoppingCartSQLiteService.delete(goodsList.get(j).getId(), goodsList.get(j).getSpid());
                                goodsList.remove(j);
                            }
                        }
                        shopCartNoLoginAdapter.notifyDataSetChanged();
                        getNoLoginPrice();
                        // Only a log line; the list and total have already been refreshed above.
                        if (deletedRows > 0) {
                            Ioc.getIoc().getLogger().d("删除成功" + deletedRows);
                        } else {
                            Ioc.getIoc().getLogger().d("删除失败" + deletedRows);
                        }
                    }
                }
                break;
            case R.id.ll_go_payment:// 立即支付
                String user2 = (String) SpUtils.get(getActivity(), "user_id", "");
                if (!TextUtils.isEmpty(user2)) {
                    // Called for its side effect on the `sumid` field, which the next line reads.
                    carPayIds();
                    if (sumid.equals("")) {
                        ToastUtil.showToast(activity, "请选择购买商品");
                    } else {
                        Intent intent = new Intent(activity, OrderAffirmActivity.class);
                        Bundle data = new Bundle();
                        // Uses `allpricesum` from the last `getPrice` run, so the total depends on
                        // that run being up to date with the selection.
                        data.putDouble("totalPrice", allpricesum);
                        data.putString("cartId", sumid);
                        intent.putExtras(data);
                        activity.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // "tag" 0 is passed to LoginActivity unchanged; this fragment does not read
                    // it.
                    intent.putExtra("tag", 0);
                    startActivity(intent);
                }

                break;
            case R.id.btn_start_shop:
                // Starts MainActivity again from this fragment's activity instead of switching
                // tabs.
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 编辑购物车
     */
    private void editChange(int edit2) {
        // Stores the mode, then pushes it only to the adapter for the current login state.
        this.edit = edit2;
        String user = (String) SpUtils.get(getActivity(), "user_id", "");
        // The login check is repeated on every call, so the mode follows the user state at click
        // time, not at load time.
        if (!TextUtils.isEmpty(user)) {// 已登录
            shopCarAdapter.editChange(edit);
            shopCarAdapter.notifyDataSetChanged();
        } else {// 没登陆
            shopCartNoLoginAdapter.editChange(edit);
            shopCartNoLoginAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 全选
     */
    public void isCheck(boolean ischeck) {
        // Only the adapter for the current login state is updated.
        String user = (String) SpUtils.get(getActivity(), "user_id", "");
        if (!TextUtils.isEmpty(user)) {
            // Sets each store and each of its products, then recomputes the total from `grouds`.
            for (GroupBean bean : grouds) {
                bean.setIscheck(ischeck);
                List<ProductListBean> productList = bean.getProductList();
                for (ProductListBean product : productList) {
                    product.setIscheck(ischeck);
                }
            }
            shopCarAdapter.notifyDataSetChanged();
            getPrice(grouds);
        } else {
            // Sets both flags on every local item; the logged-out total is not recomputed because
            // `getNoLoginPrice` adds up all items whether checked or not.
            for (GoodsDetailEntity bean : goodsList) {
                bean.setIscheck(ischeck);
                bean.setCheckFlag(ischeck);
            }
            shopCartNoLoginAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 所有选中的店铺名对应的商品id(用于删除)
     */
    public String carIds() {
        // Local `sumid`, separate from the field, so building delete ids does not change the pay
        // selection.
        String sumid = "";
        for (int i = 0; i < grouds.size(); i++) {
            for (int j = 0; j < grouds.get(i).getProductList().size(); j++) {
                ProductListBean itembolean = grouds.get(i).getProductList().get(j);
                if (itembolean.isIscheck()) {
                    String eachid = itembolean.getiD();
                    // New ids are added at the front. Example: checked ids "5" then "9" give "5,"
                    // and then "9,5,". The list ends up in reverse order with a trailing comma.
                    sumid = eachid + "," + sumid;
                    Log.i(TAG, "打印出所选中的id  :    " + sumid);
                }
            }
        }
        if (sumid != null && !"".equals(sumid)) {
            // Removes the trailing comma, so "9,5," becomes "9,5". An empty result skips this and
            // stays "".
            sumid = sumid.substring(0, sumid.length() - 1);// 去除最后一位“，”
        }
        return sumid;
    }

    /**
     * 所有选中的信息的id(用于下单)
     */
    public String carPayIds() {
        // Same joining as `carIds`, but written to the `sumid` field so the pay click can read it.
        sumid = "";
        for (int i = 0; i < grouds.size(); i++) {
            for (int j = 0; j < grouds.get(i).getProductList().size(); j++) {
                ProductListBean itembolean = grouds.get(i).getProductList().get(j);
                if (itembolean.isIscheck()) {
                    String eachid = itembolean.getiD();
                    sumid = eachid + "," + sumid;
                    Log.i(TAG, "打印出所选中的id  :    " + sumid);
                }
            }
        }
        if (sumid != null && !"".equals(sumid)) {
            sumid = sumid.substring(0, sumid.length() - 1);// 去除最后一位“，”
        }
        return sumid;
    }

    /**
     * 店铺全选checkbox的listenner
     */
    @Override
    public void checkgroupItem(int position, boolean isSelect) {
        // Sets the store's flag first, so the scan below already sees the new state.
        grouds.get(position).setIscheck(isSelect);
        shopCarAdapter.notifyDataSetChanged();
        GroupBean bean = grouds.get(position);
        int j = 0;
        // Scans the adapter's list, which is the same list object as `grouds` as passed in
        // `initfalsedata`.
        List<GroupBean> tempList = shopCarAdapter.getData();
        int count = tempList.size();
        for (int i = 0; i < count; i++) {
            GroupBean bean1 = tempList.get(i);
            // When selecting, `cb_all` is checked only once every store counts as checked.
            // Example: 3 stores all checked makes `j` reach 3. An empty list leaves `cb_all` as it
            // was.
            if (isSelect) {
                if (bean1 != null && bean1.isIscheck()) {
                    j++;
                    if (count == j) {
                        cb_all.setChecked(true);
                        return;
                    }
                }
            } else {
                // When deselecting, the first unchecked store clears `cb_all` and ends the scan.
                if (bean1 != null && !bean1.isIscheck()) {
                    cb_all.setChecked(false);
                    return;
                }
            }
        }
    }

    @Override
    public void checkChildItem(int groupPosition, int position, boolean b) {

    }

    /**
     * 加减回调
     */
    @Override
    public void checkmath(int groupPosition, int childPosition, String num) {
        // Looks up the cart id by group and child position, then sends the new count as given by
        // the adapter.
        String shopCartId = grouds.get(groupPosition).getProductList().get(childPosition).getiD();
        getUpdateCart(shopCartId, num);
    }

    /**
     * 根据初始床里面的grouds，算出来最终的金额，并显示在界面
     */
    @Override
    public void getPrice(List<GroupBean> listGrouds) {
        // Starts again from zero each time, so `allpricesum` always matches the current selection.
        allpricesum = 0;
        // The sum reads the `grouds` field, not the list passed in.
        if (grouds != null && grouds.size() > 0) {
            for (int i = 0; i < grouds.size(); i++) {
                double itemPrice = 0;
                for (int j = 0; j < grouds.get(i).getProductList().size(); j++) {
                    ProductListBean itembolean = grouds.get(i).getProductList().get(j);
                    if (itembolean.isIscheck()) {
                        // Price and count are strings from the server; a value that cannot be
                        // parsed throws NumberFormatException.
                        double productPrice = Double.parseDouble(itembolean.getPrice());
                        int count = Integer.parseInt(itembolean.getCount());
                        itemPrice = itemPrice + productPrice * count;
                        Log.i(TAG, "打印出所选中的id  :    " + sumid);
                    }
                }

                allpricesum = allpricesum + itemPrice;
            }
            // Rounds to two decimals. Example: price "12.5" times count "2" gives 25.0, shown as
            // "¥25.00".
            DecimalFormat df1 = new DecimalFormat("0.00");
            String result = df1.format(allpricesum);
            tv_total_money.setText("¥" + result);
        } else {
            // An empty cart shows "¥0.0", with one decimal, not the two-decimal format used above.
            tv_total_money.setText("¥0.0");
        }
    }

    /**
     * 关闭progressDialog
     */
    protected void dismissProgressDialog() {
        // The field is nulled after dismissing, so the next show builds a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling here pairs with the null check in `showProgressDialog`.
            progressDialog = null;
        }
    }

    /**
     * 创建progressDialog
     *
     * @param context
     */
    protected void showProgressDialog(Context context) {
        // Reuses the dialog that is already showing when requests overlap, so only one dialog
        // appears.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
        progressDialog.show();
    }

    /**
     * 本地店铺全选cb
     */
    @Override
    public void ischekgroup(int position, boolean isSelect) {
        // The same "all selected" check as `checkgroupItem`, applied to whichever list belongs to
        // the current login state.
        String user = (String) SpUtils.get(getActivity(), "user_id", "");
        if (!TextUtils.isEmpty(user)) {
            int j = 0;
            int count = grouds.size();
            for (int i = 0; i < count; i++) {
                GroupBean bean = grouds.get(i);
                if (isSelect) {
                    if (bean != null && bean.isIscheck()) {
                        j++;
                        if (count == j) {
                            cb_all.setChecked(true);
                            return;
                        }
                    }
                } else {
                    if (bean != null && !bean.isIscheck()) {
                        cb_all.setChecked(false);
                        return;
                    }
                }
            }
        } else {
            // The logged-out branch checks the `iScheck` flag of each local item against
            // `goodsList`.
            int j = 0;
            int count = goodsList.size();
            for (int i = 0; i < count; i++) {
                GoodsDetailEntity bean = goodsList.get(i);
                if (isSelect) {
                    if (bean != null && bean.isIscheck()) {
                        j++;
                        if (count == j) {
                            cb_all.setChecked(true);
                            // `break` has the same effect as `return` here, because nothing
                            // follows the loop.
                            break;
                        }
                    }
                } else {
                    if (bean != null && !bean.isIscheck()) {
                        cb_all.setChecked(false);
                        break;
                    }
                }
            }
        }

    }


    /**
     * 没有登陆所有的信息累加到一起，根据本地数据库中的数据，算出来最终的金额，并显示在界面
     */
    @Override
    public void getNoLoginPrice() {
        // Adds up every local item whatever its check state. Example: count "2" and price "3.5"
        // add 7.0, shown as "¥7.00".
        double itemPrice = 0;
        if (goodsList != null && goodsList.size() > 0) {
            for (int l = 0; l < goodsList.size(); l++) {
                // Count and price are stored as strings; a value that cannot be parsed throws
                // NumberFormatException.
                int num = Integer.parseInt(goodsList.get(l).getCount());
                String unitprice = goodsList.get(l).getPrice();
                double pricesum = num * Double.parseDouble(unitprice);
                itemPrice = itemPrice + pricesum;
            }
            DecimalFormat df1 = new DecimalFormat("0.00");
            String result = df1.format(itemPrice);
            tv_total_money.setText("¥" + result);
        } else {
            // An empty local cart shows "¥0.0", the same as the logged-in empty case.
            tv_total_money.setText("¥0.0");
        }

    }
}
