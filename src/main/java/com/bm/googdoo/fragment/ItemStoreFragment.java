/*
 * Shows one store's products from a single second-level category in a paged, pull-to-refresh grid.
 * getProductList sends a web service request for the current page, and ok parses the JSON reply
 * into SecondProductListEntity objects. setAdapter then appends those objects as maps to the
 * vector that the grid adapter reads. Pulling down starts again from page 1 with empty rows,
 * pulling up asks for the next page, and err steps the page back after a failed request. Tapping a
 * cell opens GoodsDetailActivity for that product.
 */
package com.bm.googdoo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;
import com.bm.googdoo.R;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.adapter.ClassifyGridItemAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.SecondProductListEntity;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ToastUtil;
import com.bm.googdoo.view.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemStoreFragment extends Fragment {

    /**
     * 二级商品展示控件
     */
    @InjectView(down = true,pull = true)
    PullToRefreshGridView gv_store_product;
    /**
     * 二级商品展示适配器
     */
    private ClassifyGridItemAdapter classifyGridItemAdapter;
    /**
     * 店铺id
     */
    private String id;
    /**
     * 二级商品查询id
     */
    private String typeId;


    /**
     * One-based page index sent as pageIndex; only the refresh listeners and err change it.
     */
    private int page=1;
    /**
     * Holds one HashMap per grid cell and is the same instance given to the adapter, so adding or
     * clearing rows followed by notifyDataSetChanged redraws the grid.
     */
    private Vector vector;
    ProgressDialog proDialog;
    /**
     * 二级商品列表动态实体类
     */
    List<SecondProductListEntity> secondProductList;
    /**
     * 自定义带进度条对话框控件
     */
    private CustomProgressDialog progressDialog = null;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {


        View contextView = inflater.inflate(R.layout.item_store_product_list, container,false);

        // Injection has to run before the lines below use gv_store_product, because that field is
        // filled in by the annotation.
        Handler_Inject.injectFragment(this, contextView);
        // The caller must supply arguments containing "id" and "typeId"; without a Bundle the next
        // line throws.
        Bundle mBundle = getArguments();
        id = mBundle.getString("id");
        typeId = mBundle.getString("typeId");


        vector=new Vector();


        gv_store_product.getmIndicatorIvBottom().getmArrowImageView().setVisibility(View.GONE);
        gv_store_product.getmIndicatorIvTop().getmArrowImageView().setVisibility(View.GONE);

        //商品展示适配器初始化
        classifyGridItemAdapter = new ClassifyGridItemAdapter(getActivity(), vector);

        gv_store_product.setAdapter(classifyGridItemAdapter);
        // Loads page 1 straight away; the rows appear only once ok receives a reply.
        getProductList();

        gv_store_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);

                Bundle b = new Bundle();
                intent.putExtra("activityId", b);
                // position indexes the vector directly, and the value stored under "iD" in
                // setAdapter is what the detail screen receives as its product id.
                intent.putExtra("id", ((HashMap) vector.get(position)).get("iD").toString());
                intent.putExtra("city", App.city);
                getActivity().startActivity(intent);
            }
        });

        gv_store_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                // Resetting to 1 and clearing the rows before the request keeps page 1 from being
                // appended after rows that are already shown.
                page = 1;
                // the list is only set once the first response has arrived
                if (secondProductList != null) {
                    secondProductList.clear();
                }
                vector.clear();
                classifyGridItemAdapter.notifyDataSetChanged();
                getProductList();
                // The spinner is stopped straight away; the reply arrives later through ok or err.
                gv_store_product.onRefreshComplete();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                // The page is advanced before the request. If it fails, err moves it back, so the
                // next pull-up asks for the same page again.
                page++;
                getProductList();
                gv_store_product.onRefreshComplete();
            }
        });


        return contextView;
    }

    /**
     * Appends rather than replaces, so each reply adds to the rows already shown. It needs
     * secondProductList to be set, which ok does first.
     */
    public void setAdapter() {
        for (int i = 0; i < secondProductList.size(); i++) {
            HashMap<String, Comparable> map = new HashMap<String, Comparable>();
            map.put("pic", secondProductList.get(i).getHeadImgAPP());
            map.put("title", secondProductList.get(i).getName());
            map.put("price", secondProductList.get(i).getPrice());
            map.put("evaluate", secondProductList.get(i).getDiscussCount());
            map.put("buy", secondProductList.get(i).getBuyCount());
            map.put("iD",secondProductList.get(i).getiD());

            vector.add(map);
        }
        classifyGridItemAdapter.notifyDataSetChanged();
    }

    /**
     * 查询二级商品列表
     */
    private void getProductList() {
        showProgressDialog(getActivity());
        LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        maps.put("id", id);
        maps.put("typeId", typeId);
        // Together with pageSize 10, page 3 asks for the third group of ten products.
        maps.put("pageIndex", page + "");
        maps.put("pageSize", "10");

        // Key 0 marks this request so that case 0 in ok handles its reply.
        config.setKey(0);
        config.setTimeout(10 * 1000);
        // Passing this fragment makes the library deliver the reply to the @InjectHttpOk or
        // @InjectHttpErr method below.
        FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/StoreWebService.asmx", "GetStoreProductList", maps, config, ItemStoreFragment.this);

    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        dismissProgressDialog();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    // A status of "0" means success. Any other status shows the server's msg
                    // instead.
                    if ("0".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // A new list is built for each reply, so it holds only the current page,
                        // and setAdapter copies it into vector.
                        secondProductList = new ArrayList<SecondProductListEntity>();
                        secondProductList.addAll(SecondProductListEntity.getProductListByJson(jsonArray));
                        this.setAdapter();
                    } else {
                        String msg = JSONTool.getString(jsonObj, "msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                }
                break;
        }
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        dismissProgressDialog();
        // Page 1 is never decremented. A failure on page 3 leaves page at 2.
        if (page > 1) {
            page--;
        }
        ToastUtil.showToast(getActivity(),"网络请求错误");
        Ioc.getIoc().getLogger().d("请求错误！"+entry.toString());
    }




    private void showProgressDialog(Context context) {
        // The dialog is created on first use, and again after each dismissal, because
        // dismissProgressDialog sets it to null.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
        progressDialog.show();
    }
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropping the reference means the next request builds a new dialog for the current
            // context.
            progressDialog = null;
        }
    }

}
