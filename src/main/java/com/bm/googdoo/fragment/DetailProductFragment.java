/*
 * Shows a product's parameter list. When the view is created it reads the goodsId argument and
 * asks the product web service's GetProductParameter method for that id. On success, each returned
 * ParameterName/ParameterValue pair becomes a DetailProductParamBean. The rows are inflated
 * through DetailProductParamAdapter and added one by one to a LinearLayout instead of being bound
 * to a list view. Replies arrive in the annotated ok and err methods, which rely on the Context
 * captured in onAttach.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.DetailProductParamAdapter;
import com.bm.googdoo.entity.DetailProductParamBean;
import com.bm.googdoo.utils.JSONTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailProductFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView starts the request, so the reply handlers
     * have a Context for the adapter and the toasts.
     */
    private Context activity;
    /**
     * Never cleared, so every successful reply appends its rows to whatever is already in the
     * list.
     */
    private List<DetailProductParamBean> list = new ArrayList<>();
    private DetailProductParamAdapter detailProductParamAdapter;
    private LinearLayout lv;
    private String goodsId;

    /**
     * Empty. onAttach calls it, so anything placed here runs before the view exists.
     */
    public void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_detailproduct, container, false);
        lv = (LinearLayout) v.findViewById(R.id.product_parameter_lv);
        // The fragment must be created with an argument Bundle holding goodsId; without a Bundle,
        // the next line throws NullPointerException.
        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        goodsId = bundle.getString("goodsId");
        getProductDetails();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        initData();
    }

    /**
     * 网络请求
     */

    private void getProductDetails() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        InternetConfig config = new InternetConfig();
        params.put("id", goodsId);
        config.setKey(0);
        // The fragment itself is passed as the receiver, and its InjectHttpOk and InjectHttpErr
        // methods handle the reply.
        FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", "GetProductParameter", params, config, this);

    }

    /**
     * 请求成功调用
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        Log.e("getProductDetailsok---", entry.toString());
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        String status;
        String msg;

        JSONArray jsonArray;

        // Only key 0, the one set in getProductDetails, is handled; a reply with any other key is
        // ignored.
        switch (entry.getKey()) {
            case 0:
                try {
                    jsonObj = new JSONObject(jsonString);
                    status = (JSONTool.getString(jsonObj, "status"));
                    // A status of "0" marks success. Any other value shows the server's msg text
                    // in a toast instead.
                    if ("0".equals(status)) {
                        jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemJsonObject = (JSONObject) jsonArray.opt(j);
                            // getString throws JSONException if either key is missing, which stops
                            // parsing of the whole reply before any row is added to the layout.
                            String ParameterName =itemJsonObject.getString("ParameterName");
                            String ParameterValue = itemJsonObject.getString("ParameterValue");

                            DetailProductParamBean detailProductParamBean = new DetailProductParamBean();
                            detailProductParamBean.setParameterName(ParameterName);
                            detailProductParamBean.setParameterValue(ParameterValue);

                            list.add(detailProductParamBean);

                        }
                        detailProductParamAdapter = new DetailProductParamAdapter(activity, list);

                        // Each row view is built without a recycled view and added directly, so
                        // the layout gains getCount() children; for example, 3 parameters append 3
                        // children.
                        for (int i = 0; i < detailProductParamAdapter.getCount(); i++) {
                            View item = detailProductParamAdapter.getView(i, null, lv);
                            lv.addView(item);
                        }
                    } else {
                        msg = (JSONTool.getString(jsonObj, "msg"));
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }


    /**
     * 请求网络失败时调用
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }

}
