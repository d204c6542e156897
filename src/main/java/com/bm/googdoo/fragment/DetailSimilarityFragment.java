/*
 * Shows products similar to the one whose goodsId arrives in the fragment arguments. onCreateView
 * requests them from the web service's GetSimilarProduceList method and wires up item clicks. The
 * success handler turns each returned item into a HashMap keyed goodId, title, price, pic,
 * comments and buy, collects the maps in a Vector, and gives that Vector to
 * UserBrowseHistoryAdapter for the grid. Clicking a cell reads the same position from the Vector
 * and opens GoodsDetailActivity with that product's id and the current App.city.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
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

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.adapter.UserBrowseHistoryAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.productSimilarityBean;
import com.bm.googdoo.utils.JSONTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSimilarityFragment extends Fragment {
    private String goodsId;
    private GridView gv_goods_browse_list;
    private UserBrowseHistoryAdapter userBrowseHistoryAdapter;
    /**
     * The cast in onAttach means this fragment can only be attached to a GoodsDetailActivity; any
     * other host throws ClassCastException.
     */
    private GoodsDetailActivity activity;
    private List<productSimilarityBean> list = new ArrayList<>();
    /**
     * Null until the first successful reply. The click listener reads positions from it and relies
     * on the grid's adapter having been built from this same Vector.
     */
    private Vector<HashMap<String, Comparable>> vector;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (GoodsDetailActivity) activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_detail_similarity, container, false);
        gv_goods_browse_list = (GridView) view.findViewById(R.id.gv_goods_browse_list);
        // An argument Bundle holding goodsId is required; if the Bundle is missing, the next line
        // throws NullPointerException.
        Bundle bundle = DetailSimilarityFragment.this.getArguments();
        goodsId = bundle.getString("goodsId");
        // This only sends the request. The listener installed by initView does not need the data
        // yet, because the grid has no cells to click until the adapter is set.
        getProductSimilarity(goodsId);
        initView();

        return view;
    }
    private void initView() {

        gv_goods_browse_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(activity,GoodsDetailActivity.class);
                // Grid positions match Vector indexes because the adapter received this Vector in
                // the same order. toString turns the stored Comparable back into the id string.
                intent.putExtra("id",vector.get(position).get("goodId").toString());
                intent.putExtra("city", App.city);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 网络请求
     */

    private void getProductSimilarity(String id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        InternetConfig config = new InternetConfig();
        params.put("id", id);
        // Key 0 ties the reply to case 0 in ok.
        config.setKey(0);
        FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", "GetSimilarProduceList", params, config, this);

    }

    /**
     * 请求成功调用
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        Log.e("getProductDiscussok---", entry.toString());
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        String status;
        String msg;

        JSONArray jsonArray;

        switch (entry.getKey()) {
            case 0:
                try {
                    jsonObj = new JSONObject(jsonString);
                    status = (JSONTool.getString(jsonObj, "status"));
                    if ("0".equals(status)) {
                        jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        // Each successful reply creates a fresh Vector that replaces the previous
                        // one, so the click lookup always uses the latest result.
                        vector = new Vector<HashMap<String, Comparable>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemJsonObject = (JSONObject) jsonArray.opt(i);
                            // getString throws JSONException if any of these keys is missing,
                            // which abandons the rest of the reply, and no adapter is set for it.
                            String goodId=  itemJsonObject.getString("ID");
                            String Name=  itemJsonObject.getString("Name");
                            String pic = itemJsonObject.getString("HeadImgAPP");
                            String Price = itemJsonObject.getString("Price");
                            String DiscussCount = itemJsonObject.getString("DiscussCount");
                            String BuyCount = itemJsonObject.getString("BuyCount");

                            // Values are typed as Comparable so the String values fit. goodId is
                            // the key the click handler reads back.
                            HashMap<String, Comparable> hashMap = new HashMap<String, Comparable>();
                            hashMap.put("goodId",goodId);
                            hashMap.put("buy",BuyCount);
                            hashMap.put("title",Name);
                            hashMap.put("price",Price);
                            hashMap.put("pic", pic);
                            hashMap.put("comments",DiscussCount);
                            hashMap.put("buy",BuyCount);
                            vector.add(hashMap);

                        }
                        // getActivity() is used here while the toasts use the activity field; once
                        // attached, both refer to the same host.
                        userBrowseHistoryAdapter = new UserBrowseHistoryAdapter(getActivity(),vector);
                        gv_goods_browse_list.setAdapter(userBrowseHistoryAdapter);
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
