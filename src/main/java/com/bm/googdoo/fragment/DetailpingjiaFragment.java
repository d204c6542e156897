/*
 * Shows a paged list of comments for one product, filtered by one of four categories chosen with
 * radio buttons. The fragment takes the product id and three category counts from its arguments,
 * sends a GetDiscussList web-service request for category "0" as soon as its view is built, and
 * writes the counts into the button labels. Each button click empties the shared comment list,
 * resets page to 1 and requests that button's category. FastHttpHander then calls ok or err, which
 * close the progress dialog that getProductDiscuss opened; ok turns each returned item into a
 * CommentBean and binds a new adapter over the list.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.comment_item_adapter;
import com.bm.googdoo.entity.CommentBean;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.view.CustomProgressDialog;
import com.bm.googdoo.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailpingjiaFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the first request shows
     * its dialog and when ok builds the adapter or shows a toast.
     */
    private Context activity;

    public View rootView;
    private RadioButton tv_all, tv_haoping, tv_zhongping, tv_chaping;
    private MyListView lv;
    private TextView tv_nothing;
    private RadioGroup rg_item;
    private RadioButton rb_button;
    

    /**
     * The category chosen by the last click, 0 to 3, matching the type string sent with the
     * request; getType exposes it.
     */
    private int type;
    /** 存放评论信息列表 */
    private List<CommentBean> list = new ArrayList<CommentBean>();
    private comment_item_adapter myadapter;
    public CustomProgressDialog progressDialog = null;
    /**
     * Count strings from the arguments, shown inside the parentheses of three button labels.
     */
    private String hpCount, zpCount, cpCount;
    private String goodsId;
    /**
     * Child index of rg_item to check at start, read from the host intent's "activityId" extra.
     */
    private int frag = 0;
    /**
     * 1-based page number sent as pageIndex; each category click resets it to 1, and err lowers it
     * by one when it is above 1.
     */
    public int page = 1;

    public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_detailpingjia, container,
                false);
        lv = ((MyListView) rootView.findViewById(R.id.comment_lv));
        // The arguments must hold goodsId and the three counts; getArguments returns null if none
        // were set, and the next line would then throw.
        Bundle mBundle = getArguments();// 从activity传过来的Bundle
        hpCount = mBundle.getString("hpCount");
        zpCount = mBundle.getString("zpCount");
        cpCount = mBundle.getString("cpCount");
        
        goodsId = mBundle.getString("goodsId");
        // Category "0" is the unfiltered list loaded on open, the same value the first button
        // sends.
        getProductDiscuss(goodsId, "0");//默认获取全部
        init();
        initlisten();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        initData();
    }
    
    public void init() {
        tv_all = (RadioButton) rootView.findViewById(R.id.tv_all);
        tv_haoping = (RadioButton) rootView.findViewById(R.id.tv_haoping);
        tv_zhongping = (RadioButton) rootView.findViewById(R.id.tv_zhongping);
        tv_chaping = (RadioButton) rootView.findViewById(R.id.tv_chaping);
        rg_item = (RadioGroup) rootView.findViewById(R.id.rg_item);
        tv_nothing = (TextView) rootView.findViewById(R.id.tv_nothing);

        // When hpCount is "5" the label ends in (5); a missing count is concatenated as (null).
        tv_haoping.setText("好评(" + hpCount + ")");
        tv_zhongping.setText("中评(" + zpCount + ")");
        tv_chaping.setText("差评(" + cpCount + ")");
        
        initRadioButtonDrawableSize();
        
        // Without the extra, the default 0 checks the first child; any value must be a valid child
        // index, because getChildAt returns null otherwise and setChecked would throw.
        frag = getActivity().getIntent().getIntExtra("activityId", 0);

        // Checking a button here only changes its state; loading is driven by click listeners, so
        // no request is sent for this selection.
        rb_button = (RadioButton) (rg_item.getChildAt(frag));
        rb_button.setChecked(true);
        rg_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                default:
                    return;
                }
            }
        });
    }
    /**
     * Clicks, not the group's checked-change listener, trigger loading, so clicking the button
     * that is already checked reloads its category too.
     */
    public void initlisten() {
        tv_all.setOnClickListener(this);
        tv_haoping.setOnClickListener(this);
        tv_zhongping.setOnClickListener(this);
        tv_chaping.setOnClickListener(this);
    }
    
    private void initRadioButtonDrawableSize() {
		for (int i = 0; i < rg_item.getChildCount(); i++) {
			RadioButton childAt = (RadioButton) rg_item.getChildAt(i);
		}
	}
    
    public void initData() {
    }
    /**
     * 产品评论列表
     */
    public void getProductDiscuss(String id, String type) {
    	// Opens or reuses the dialog before sending; ok and err both close it.
    	showProgressDialog(activity);
    	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    	InternetConfig config = new InternetConfig();
    	params.put("id", id);
    	params.put("type", type);
    	// Each request asks for at most 20 items.
    	params.put("pageIndex", page + "");
    	params.put("pageSize", "20");
    	// Key 0 tags this request, and ok dispatches on the same key, so a response with any other
    	// key is not handled.
    	config.setKey(0);
    	FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx",
                "GetDiscussList", params, config,
                DetailpingjiaFragment.this);
    }
    
    /**
     * Called by the IOC library with the response to a request this fragment started; status "0"
     * means success, and any other status shows the server's msg text as a toast.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        dismissProgressDialog();
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
        case 0:
        	try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String status = JSONTool.getString(jsonObj, "status");
                if ("0".equals(status)) {
                	Log.e("pinglunok~~~~~~~~~~", "~~~~~~~~~~");
                	JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                	// Each element is cast to JSONObject; getString throws JSONException when a
                	// key is absent, which ends parsing before the adapter is rebuilt.
                	for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemJsonObject = (JSONObject) jsonArray.opt(i);
						String ID = itemJsonObject.getString("ID");
						String CustomerName = itemJsonObject.getString("CustomerName");
						String SpeRemark = itemJsonObject.getString("SpeRemark");
						String AddTime = itemJsonObject.getString("AddTime");
						String Content = itemJsonObject.getString("Content");
						String ImgUrl = itemJsonObject.getString("ImgUrl");
						String[] urlStr = new String[]{};
						// getString returns the text "null" for a JSON null, so either that text
						// or a null reference leaves urlStr empty; "a.jpg,b.jpg" becomes two URLs.
						if (ImgUrl != null && !"null".equals(ImgUrl)) {
							urlStr = ImgUrl.split(",");
						}
						String HeadImg = itemJsonObject.getString("StoreLevelPic");
						CommentBean commentBean = new CommentBean();
						commentBean.setID(ID);
						commentBean.setCustomerName(CustomerName);
						commentBean.setSpeRemark(SpeRemark);
						commentBean.setAddTime(AddTime);
						commentBean.setContent(Content);
						commentBean.setUrlStr(urlStr);
						commentBean.setHeadImg(HeadImg);
						
						// Items are appended, so list holds everything fetched since the last
						// button click cleared it.
						list.add(commentBean);
					}
                	// Every successful response binds a new adapter over the same list rather than
                	// notifying the old adapter.
                	myadapter = new comment_item_adapter(activity, list);
                	lv.setAdapter(myadapter);
                	// tv_nothing becomes visible only when the list holds no comments after this
                	// response.
                	if (list==null || list.size() == 0) {
                		tv_nothing.setVisibility(View.VISIBLE);
					}else {
						tv_nothing.setVisibility(View.GONE);
					}

                } else {
                    String msg = JSONTool.getString(jsonObj, "msg");
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {

            }
        	
            break;
        }
    }
    
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        dismissProgressDialog();
        // Takes back a page step made before a failed request, keeping page at 1 or more; the user
        // sees a network-error toast.
        if (page > 1) {
            page--;
        }
        Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) { 
        case R.id.tv_all:
            // Each case clears the list first, because ok only appends, so only the newly chosen
            // category is shown.
            list.clear();
            type = 0;
            page = 1;
            getProductDiscuss(goodsId, "0");
            break;
        case R.id.tv_haoping:
            type = 1;
            list.clear();
            page = 1;
            getProductDiscuss(goodsId, "1");
            tv_haoping.setClickable(true);
            break;
        case R.id.tv_zhongping:
            type = 2;
            list.clear();
            page = 1;
            getProductDiscuss(goodsId, "2");
            break;
        case R.id.tv_chaping:
            type = 3;
            list.clear();
            page = 1;
            getProductDiscuss(goodsId, "3");
            break;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    /** 取消加载对话框 **/
    protected void dismissProgressDialog() {
        // Clearing the reference after dismiss makes the next showProgressDialog build a new
        // dialog; a dialog that is not showing is kept and reused.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    protected void showProgressDialog(Context context) {
        // A dialog that is still held is reused, so requests in quick succession show a single
        // dialog.
        if (progressDialog == null) {
          progressDialog = CustomProgressDialog.createDialog(context);
        }
        progressDialog.show();
    }
}
