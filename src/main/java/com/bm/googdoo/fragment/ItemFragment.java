/*
 * Lists the products of one second-level category in a pull-to-refresh grid, loaded page by page
 * from the GetProductList web service. onCreateView reads the category id, page size and sort
 * settings from the arguments, binds ClassifyGridItemAdapter to a Vector of row maps and sends the
 * first request. Pulling down restarts at page 1 with empty data, and pulling up asks for the next
 * page. The IOC library passes the response to ok, which parses the page into secondProductList
 * and lets setAdapter append its rows to the Vector, or to err, which takes back the page step.
 * Tapping a row opens GoodsDetailActivity for that row's id.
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
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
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

/**
 * Item二级分类条目页面
 */
public class ItemFragment extends Fragment {

    private static final String TAG = "ItemFragment";
    
    /** 二级分类id */
    private String sid;
    /** 当前页 */
    private String pageIndex;
    /**
     * A 1-based page number, sent as "pageIndex". It is reset to 1 on pull-down and on a new sort,
     * and incremented on pull-up (and given back when that page fails to load).
     */
    private int page = 1;
    /** 每页大小 */
    private String pageSize;
    /**
     * Sort field and direction strings, passed unchanged as the sort and sortType parameters.
     */
    private String sort;
    private String sortType;
    /** 获取分类中的产品集合 */
    List<SecondProductListEntity> secondProductList;
    
    /** 获取组合分类中的产品集合 */
    private Vector<HashMap<String, Comparable>> vector;
    /** 显示产品GridView */
    private PullToRefreshGridView mPullRefreshListView;
    private GridView gv_goods_browse_list;
    private ClassifyGridItemAdapter classifyGridItemAdapter;
    
    private String name;
    ProgressDialog proDialog;
    /** 进度条 */
    private CustomProgressDialog progressDialog = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.activity_ptr_grid, container, false);
        mPullRefreshListView = (PullToRefreshGridView) contextView.findViewById(R.id.pull_refresh_grid);
        // Only the arrow images of the top and bottom indicators are hidden; the rest of each
        // indicator stays.
        mPullRefreshListView.getmIndicatorIvBottom().getmArrowImageView().setVisibility(View.GONE);
        mPullRefreshListView.getmIndicatorIvTop().getmArrowImageView().setVisibility(View.GONE);

        // getArguments returns null when no arguments were set, and the next line would then
        // throw.
        Bundle mBundle = getArguments();// 从activity传过来的Bundle
        sid = mBundle.getString("sid");
        pageIndex = mBundle.getString("pageIndex");
        pageSize = mBundle.getString("pageSize");
        sort = mBundle.getString("sort");
        sortType = mBundle.getString("sortType");
        // The adapter is built over this Vector, and rows are later appended to it in place,
        // followed by notifyDataSetChanged.
        vector = new Vector<HashMap<String, Comparable>>();
        secondProductList = new ArrayList<SecondProductListEntity>();
        
        classifyGridItemAdapter = new ClassifyGridItemAdapter(getActivity(), vector);
        mPullRefreshListView.setAdapter(classifyGridItemAdapter);

        getProductList();
        
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {       	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
			    Bundle bundle = new Bundle();
			    // The activityId extra is an empty Bundle, not an int.
			    intent.putExtra("activityId", bundle);
			    // position indexes vector directly, and the row's iD value, copied from the entity
			    // in setAdapter, names the product to open.
			    intent.putExtra("id", vector.get(position).get("iD").toString());
			    intent.putExtra("city", App.city);
			    getActivity().startActivity(intent);
			}
		});
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				//刷新产品列表
				page = 1;
				secondProductList.clear();
				vector.clear();
				classifyGridItemAdapter.notifyDataSetChanged();
				getProductList();
				
				
				// The refresh indicator closes as soon as the request is sent, without waiting for
				// the response; the progress dialog covers the wait.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// 加载更多数据
				Log.e("TAG", "onPullUpToRefresh");
				// After page 1, a pull-up sends pageIndex 2; if that fails, err sets page back to
				// 1, so the next pull-up asks for page 2 again.
				page++;
				getProductList();
				
				mPullRefreshListView.onRefreshComplete();
			}
		});
        return contextView;
    }

    

	public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
        // A new sort restarts paging at 1 but neither clears the Vector nor sends a request.
        page = 1;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        // Unlike setSort, this leaves page unchanged.
        this.sortType = sortType;
    }

    public List<SecondProductListEntity> getSecondProductList() {
        return secondProductList;
    }

    public void setSecondProductList(
            List<SecondProductListEntity> secondProductList) {
        this.secondProductList = secondProductList;
    }

    public ClassifyGridItemAdapter getClassifyGridItemAdapter() {
        return classifyGridItemAdapter;
    }

    public void setClassifyGridItemAdapter(
            ClassifyGridItemAdapter classifyGridItemAdapter) {
        this.classifyGridItemAdapter = classifyGridItemAdapter;
    }

    public Vector getVector() {
        return vector;
    }

    public void setVector(Vector vector) {
        this.vector = vector;
    }

    /**
     * Turns each entity of the current page into a row map under the keys title, price, evaluate,
     * buy, pic and iD and appends it, leaving earlier rows in place. Two responses of 10 products
     * each leave 20 rows in vector, while secondProductList holds only the last 10.
     */
    public void setAdapter() {
        for (int i = 0; i < secondProductList.size(); i++) {
            HashMap<String, Comparable> hashMap = new HashMap<String, Comparable>();
            hashMap.put("title", secondProductList.get(i).getName());
            hashMap.put("price", secondProductList.get(i).getPrice());
            hashMap.put("evaluate", secondProductList.get(i).getDiscussCount());
            hashMap.put("buy", secondProductList.get(i).getBuyCount());
            hashMap.put("pic", secondProductList.get(i).getHeadImgAPP());
            hashMap.put("iD", secondProductList.get(i).getiD());
            vector.add(hashMap);
        }
        classifyGridItemAdapter.notifyDataSetChanged();
    }
    
    /**
     * 展示二级分类下的产品、
     **/
    public void getProductList() {
    	// The dialog opened here is closed by ok or err.
    	showProgressDialog(getActivity());
    	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    	InternetConfig config = new InternetConfig();
    	params.put("sid", sid);
    	// The page counter, not the pageIndex argument, decides which page is requested.
    	params.put("pageIndex", page + "");
    	params.put("pageSize", pageSize);
    	params.put("sort", sort);
    	params.put("sortType", sortType);
    	// Key 0 marks this request, and ok handles only key 0.
    	config.setKey(0);
    	Log.i(TAG,"-----------获取二级分类的产品，显示的每个选项的二级分类id------------"+sid+"名称");
    	FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", 
    			"GetProductList", params, config,ItemFragment.this);
    }
    
    
	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();	
		Log.e("ok---",entry.toString()); 
		String jsonString = entry.getContentAsString();
		switch (entry.getKey()) {
        case 0:
        	try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = JSONTool.getString(jsonObj, "status");
                // A status other than "0" shows the server's msg text as a toast; malformed JSON
                // throws JSONException, which is caught, so the grid keeps its rows.
                if ("0".equals(status)) {
                	JSONArray jsonArray = JSONTool.getJsonArray(jsonObj,
							"data");
					// Clearing first makes secondProductList hold only this response's page, so
					// setAdapter appends just the new rows.
					secondProductList.clear();
					secondProductList.addAll(SecondProductListEntity.getSecondProductListByJson(jsonArray));					
					setAdapter();
        
                } else {
                    String msg = JSONTool.getString(jsonObj, "msg");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
            }
            break;
            
        default:
        	break;
		}
	}

	/**
	 * 返回的错误信息
	 */
	@InjectHttpErr
	private void err(ResponseEntity entry) {
		dismissProgressDialog();
		// Takes back the step of a pull-up whose request failed; page never drops below 1.
		if (page > 1) {
			page--;
		}
		ToastUtil.showToast(getActivity(), "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！"+entry.toString());		
		
        
	 }
		/**
	     * 显示进度条
	     */
		private void showProgressDialog(Context con) {
			// A dialog that is still held is reused, so overlapping requests share one dialog.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(con);
			}
			progressDialog.show();

		}

		/**
		 * 取消进度条
		 */
		private void dismissProgressDialog() {
			// Clearing the reference after dismiss makes the next showProgressDialog build a new
			// dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
}
