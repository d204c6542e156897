/*
 * Shows the goods-category screen: a pull-to-refresh list whose header holds a grid and a paged
 * grid of first-level types, followed by new products loaded one page at a time. onCreateView
 * builds the header and adapters, then sends two web-service requests tagged with keys 1 (types)
 * and 2 (products). The single ok callback routes each response by key into listFirstType or
 * classifyNewProduct, and from there into the vectors the adapters read. Pull-down refresh clears
 * both vectors and reloads from page 1, while pull-up asks for the next page and appends it. Taps
 * on types, products, search, messages and the category buttons open other activities, and the
 * back icon sends a message to the host activity's handler.
 */
package com.bm.googdoo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.activity.ClassifyGridActivity;
import com.bm.googdoo.activity.GoodsDetailActivity;
import com.bm.googdoo.activity.GoodsSearchResult;
import com.bm.googdoo.activity.LoginActivity;
import com.bm.googdoo.activity.MainActivity;
import com.bm.googdoo.activity.UserChatHistoryActivity;
import com.bm.googdoo.adapter.AppAdapter;
import com.bm.googdoo.adapter.ClassifyNewAdapter;
import com.bm.googdoo.adapter.HomeFirstTypeAdapter;
import com.bm.googdoo.adapter.homeSwitchGridviewAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.base.BaseOperator;
import com.bm.googdoo.control.PageControl;
import com.bm.googdoo.entity.ClassifyNewProductEntity;
import com.bm.googdoo.entity.HomeFirstTypeEntity;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.MyLoger;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.view.CustomProgressDialog;
import com.bm.googdoo.view.MyGridView;
import com.bm.googdoo.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and refresh listener, and it also receives the HTTP
 * callbacks, because each request passes this as the target.
 */
public class MainClassifyFragment extends Fragment implements BaseOperator, AdapterView.OnItemClickListener, RefreshListView.OnRefreshListViewListener, android.view.View.OnClickListener {
    private static final String TAG = "MainClassifyFragment";
    public RefreshListView rlv_custom;
    private View rootView;
    /**
     * Rows of the product list, each a HashMap with the keys pic, id, intro, name, nowPrice and
     * buyCount. classifyNewAdapter reads this vector directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    private Vector productVector;
    public View root;
    private MyGridView gv_firstList;

    private ClassifyNewAdapter classifyNewAdapter;
    private HomeFirstTypeAdapter homeFirstTypeAll;
    private ViewGroup group;
    /**
     * Maps each ViewPager page index to the GridView shown on that page; initViews rebuilds it
     * after each successful type response.
     */
    private Map<Integer, GridView> map;
    private homeSwitchGridviewAdapter adapter;

    private CustomProgressDialog progressDialog = null;
    private ViewPager viewPager;
    private PageControl pageControl;
    /**
     * Number of types per pager page. It is a float so the division in initViews keeps its
     * fraction for ceil. The grid click handler uses the same value as the int 8.
     */
    private static final float APP_PAGE_SIZE = 8.0f;
    /**
     * Type rows with the keys HeadImg and name. homeFirstTypeAll and every AppAdapter in the pager
     * share this one vector.
     */
    private Vector<HashMap<String, Object>> vector;
    //当前页，默认从第一页开始
    private int page = 1;
    //每页显示的条目个数
    private int num = 10;
    private ListView lv;
    private ImageView ivlogo_or_back;
    private ImageButton classify_women_dress;/*商品分类-女士服装*/
    private ImageButton classify_man_tshirt;/*商品分类-男士服装*/
    private ImageButton classify_beauty_makeup;/*商品分类-美妆*/
    private ImageButton classify_furnishing;/*商品分类-家饰*/
    private ImageButton classify_shose;/*商品分类-鞋子*/
    private ImageButton classify_digital_camera;/*商品分类-数码*/
    private ImageButton classify_bag;/*商品分类-包包*/
    private ImageButton classify_electric;/*商品分类-家电*/
    private ImageView iv_move_up;
    private ImageView search;
    private EditText et_search;
    private Button btn_message;
    private String searchContent;
    /**
     * Replaced on each successful type response. A grid tap maps its index into this list, so it
     * must stay in the same order as vector.
     */
    List<HomeFirstTypeEntity> listFirstType;
    List<ClassifyNewProductEntity> classifyNewProduct;
    ProgressDialog proDialog;
    /**
     * The host activity's handler, taken in onCreateView; message 100 is sent on it when the back
     * icon is tapped.
     */
    private Handler handler;
    MainActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast means the fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_classify, container,
                false);
        rlv_custom = (RefreshListView) rootView.findViewById(R.id.rlv_custom);
        iv_move_up = (ImageView) rootView.findViewById(R.id.iv_move_up);
        btn_message = (Button) rootView.findViewById(R.id.btn_message);
        btn_message.setOnClickListener(this);
        iv_move_up.setVisibility(View.GONE);
        // initView must run before the requests, because their responses fill vector and productVector
        // and call rlv_custom, which initView sets up.
        initView();
        // Both requests are sent before init and initClassfiyGoods run; their results come back
        // through ok and err, tagged with keys 1 and 2.
        getHomeFirstType();
        GetHomePageProduct();
        handler = activity.hander;
        // init must come before initClassfiyGoods, which sets listeners on the views that init
        // looks up.
        init();
        initClassfiyGoods();
        return rootView;
    }

    /**
     * Makes this fragment the click listener of the back icon, the eight category buttons and the
     * search icon. It needs init to have run first.
     */
    private void initClassfiyGoods() {
        ivlogo_or_back.setOnClickListener(this);
        classify_women_dress.setOnClickListener(this);/*商品分类-女士服装*/
        classify_man_tshirt.setOnClickListener(this);/*商品分类-男士服装*/
        classify_beauty_makeup.setOnClickListener(this);/*商品分类-美妆*/
        classify_furnishing.setOnClickListener(this);/*商品分类-家饰*/
        classify_shose.setOnClickListener(this);/*商品分类-鞋子*/
        classify_digital_camera.setOnClickListener(this);/*商品分类-数码*/
        classify_bag.setOnClickListener(this);/*商品分类-包包*/
        classify_electric.setOnClickListener(this);/*商品分类-家电*/
        search.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {
        // Looks up the search box and the category buttons in rootView, and shows the back image
        // on the logo view.
        search = (ImageView) rootView.findViewById(R.id.search);
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        ivlogo_or_back = (ImageView) rootView.findViewById(R.id.ivlogo_or_back);
        ivlogo_or_back.setImageResource(R.drawable.back);

        classify_women_dress = (ImageButton) rootView.findViewById(R.id.classify_women_dress);/*商品分类-女士服装*/
        classify_man_tshirt = (ImageButton) rootView.findViewById(R.id.classify_man_tshirt);/*商品分类-男士服装*/
        classify_beauty_makeup = (ImageButton) rootView.findViewById(R.id.classify_beauty_makeup);/*商品分类-美妆*/
        classify_furnishing = (ImageButton) rootView.findViewById(R.id.classify_furnishing);/*商品分类-家饰*/
        classify_shose = (ImageButton) rootView.findViewById(R.id.classify_shose);/*商品分类-鞋子*/
        classify_digital_camera = (ImageButton) rootView.findViewById(R.id.classify_digital_camera);/*商品分类-数码*/
        classify_bag = (ImageButton) rootView.findViewById(R.id.classify_bag);/*商品分类-包包*/
        classify_electric = (ImageButton) rootView.findViewById(R.id.classify_electric);/*商品分类-家电*/
    }

    @Override
    public void loadData() {

    }

    @Override
    public void processData(String result) {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    public void setTitle(int position) {

    }

    @Override
    public void addView(View view) {

    }


    @Override
    public void initView() {
        MyLoger.i(TAG, "我的主页部分加载");
        // The header layout is inflated separately and added as an extra list view. Because of
        // that, the type grid, the pager and the page-indicator group scroll with the products.
        View extraView = View.inflate(getActivity(), R.layout.frag_classify_up, null);
        gv_firstList = (MyGridView) extraView.findViewById(R.id.gv_first_type_all1);
        viewPager = (ViewPager) extraView.findViewById(R.id.classifyviewpager);
        group = (ViewGroup) extraView.findViewById(R.id.viewGroup2);
        // The header becomes the list's first row, which is why product clicks subtract one.
        rlv_custom.addExtraView(extraView);
        rlv_custom.setOnRefreshListViewListener(this);

        // Both vectors are created here, empty, and keep the same identity from then on. Refresh
        // clears them in place, so the adapters built here stay valid.
        vector = new Vector<HashMap<String, Object>>();
        homeFirstTypeAll = new HomeFirstTypeAdapter(getActivity(), vector);
        gv_firstList.setAdapter(homeFirstTypeAll);

        productVector = new Vector();
        classifyNewAdapter = new ClassifyNewAdapter(getActivity(), productVector);
        rlv_custom.setAdapter(classifyNewAdapter);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Must run after listFirstType and vector are filled, because initViews sizes the pages from
     * listFirstType and each page adapter reads vector.
     */
    public void switchGridView() {
        initViews();
        adapter = new homeSwitchGridviewAdapter(getActivity(), map);
        viewPager.setOnPageChangeListener(new MyListener());
        viewPager.setAdapter(adapter);
    }

    public void initViews() {
        // Page count is rounded up. For example, 19 types give 19 / 8.0 = 2.375, so 3 pages; an
        // empty list gives 0 pages and no grids.
        int PageCount = (int) Math.ceil(listFirstType.size() / APP_PAGE_SIZE);

        map = new HashMap<Integer, GridView>();
        for (int i = 0; i < PageCount; i++) {
            View view = ((LayoutInflater) getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.home_switch_gridview, null);

            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            // Each page's AppAdapter gets the whole vector plus its page index i, and the click
            // handler reads that index back through getPage.
            final AppAdapter adapter = new AppAdapter(getActivity(), vector, i);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(4);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Turns a cell on a page into an index in listFirstType; position 3 on page 1
                    // gives 1 * 8 + 3 = 11.
                    int positionnum = adapter.getPage() * 8
                            + position;
                    Intent intent = new Intent(activity, ClassifyGridActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("activityId", bundle);
                    // The user id stored in preferences, or an empty string when none is stored.
                    intent.putExtra("uId", (String) SpUtils.get(getActivity(), "user_id", ""));
                    intent.putExtra("id", listFirstType.get(positionnum).getId());
                    Log.i(TAG, "-----------点击GridView条目，显示的每个选项的id------------" + listFirstType.get(positionnum).getId());
                    startActivity(intent);
                }
            });
            map.put(i, gridView);
        }
        // The indicator is built in group with one entry per page; MyListener keeps it in step
        // with the pager.
        pageControl = new PageControl(getActivity(), (LinearLayout) group, PageCount);
    }

    /**
     * Copies each type into a row of vector. Rows are appended without clearing, so
     * loadHeadDataInfo empties vector before asking for types again.
     */
    private void initData() {
        //将要展示的数据整合到表格里
        for (int i = 0; i < listFirstType.size(); i++) {
            HashMap<String, Object> attr = new HashMap<String, Object>();
            attr.put("HeadImg", listFirstType.get(i).getHeadImg());
            attr.put("name", listFirstType.get(i).getName());
            vector.add(attr);
        }

        //通知适配器，集合里面的数据有更新
        homeFirstTypeAll.notifyDataSetChanged();

    }

    /**
     * Turns the latest product page into rows of productVector, refreshes the list and installs
     * the product click handler.
     */
    private void classifyNewPro() {
        for (int i = 0; i < classifyNewProduct.size(); i++) {
            HashMap<String, Object> attr = new HashMap<String, Object>();
            attr.put("pic", classifyNewProduct.get(i).getHeadImgAPP());//HeadImgAPP
            attr.put("id", classifyNewProduct.get(i).getID());//ID
            attr.put("intro", classifyNewProduct.get(i).getIntro());
            attr.put("name", classifyNewProduct.get(i).getName());
            attr.put("nowPrice", classifyNewProduct.get(i).getPrice());
            attr.put("buyCount", classifyNewProduct.get(i).getBuyCount());
            // Rows are appended, never replaced. loadHeadDataInfo is the only place that clears
            // productVector.
            productVector.add(attr);
        }
        //通知ListView适配器，集合里面的数据有更新
        classifyNewAdapter.notifyDataSetChanged();
        // A new listener replaces the previous one on each page load. It reads productVector when
        // the tap happens, so it covers rows from every loaded page.
        rlv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {//注意：position减1是为了跳过headView
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int clickPosition, long id) {

                // For example, a tap on list row 3 opens the product at productVector index 2.
                int position = clickPosition - 1;


                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("activityId", bundle);

                intent.putExtra("id", ((HashMap) productVector.get(position)).get("id").toString());//得到的id

                intent.putExtra("city", App.city);
                startActivity(intent);

            }
        });

    }

    /**
     * Requests the products for the current page, 10 per page, with key 2. The page value set by
     * loadHeadDataInfo or loadFootDataInfo decides which page is fetched.
     */
    private void GetHomePageProduct() {

        showProgressDialog(activity);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        params.put("pageIndex", page + "");
        params.put("pageSize", num + "");
        config.setKey(2);
        config.setTimeout(10000);
        FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", "GetNewProductList", params, config, this);
    }

    /**
     * Requests all first-level types with no parameters; key 1 sends the response to the type
     * branch of ok.
     */
    private void getHomeFirstType() {
        showProgressDialog(activity);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        config.setTimeout(10000);

        FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/TypeWebService.asmx", "GetFirstTypeAll", params, config, this);
    }

    /**
     * Success callback for both requests. It first ends the dialog and the pull-down and pull-up
     * indicators, then parses the body according to the request key.
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        dismissProgressDialog();
        rlv_custom.hideHeader();
        rlv_custom.hideFooter();
        String jsonString;
        jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 1:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    Log.e("TAG", "11111111111-----------" + jsonObj.toString());
                    String status = JSONTool.getString(jsonObj, "status");
                    // A status of "0" marks success; any other status shows the server's msg as a
                    // toast and leaves the current data in place.
                    if ("0".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        listFirstType = new ArrayList<HomeFirstTypeEntity>();
                        listFirstType.addAll(HomeFirstTypeEntity.getHomeFirstTypeByJson(jsonArray));
                        initData();
                        switchGridView();
                    } else {
                        String msg = JSONTool.getString(jsonObj, "msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
                break;
            case 2:
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    Log.e(TAG, "222222222-----------" + jsonObj.toString());
                    String status = JSONTool.getString(jsonObj, "status");
                    if ("0".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        classifyNewProduct = new ArrayList<ClassifyNewProductEntity>();
                        classifyNewProduct.addAll(ClassifyNewProductEntity.getClassifyNewProductByJson(jsonArray));
                        classifyNewPro();

                    } else {
                        String msg = JSONTool.getString(jsonObj, "msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    /**
     * Failure callback for both requests. Like ok, it ends the dialog and the refresh indicators.
     */
    @InjectHttpErr
    private void err(ResponseEntity entry) {
        dismissProgressDialog();
        rlv_custom.hideHeader();
        rlv_custom.hideFooter();
        // Undoes the increment from loadFootDataInfo so the next pull-up asks for the same page
        // again. For example, if page 3 fails, page goes back to 2 and the next pull-up requests
        // 3. Page 1 and type failures are left as they are.
        if (entry.getKey() == 2 && page > 1) {
            page--;
        }
        Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
    }

    @Override
    public void loadHeadDataInfo() {
        page = 1;
        productVector.clear();
        classifyNewAdapter.notifyDataSetChanged();
        GetHomePageProduct();
        vector.clear();
        // The page indicators are removed so that the PageControl built again in initViews starts
        // from an empty group.
        group.removeAllViews();
        getHomeFirstType();

    }

    @Override
    public void loadFootDataInfo() {
        // The next page's products are appended to productVector by classifyNewPro, so earlier pages
        // stay in the list.
        page++;
        GetHomePageProduct();
    }

    @Override
    public void onClick(View v) {
        // Handles the back icon, the message button, search and the eight category buttons, each
        // identified by its view id.
        switch (v.getId()) {
            case R.id.ivlogo_or_back:
                handler.sendEmptyMessage(100);
                break;
            case R.id.btn_message://消息列表
                // With a stored user id the chat history opens; without one the login screen opens
                // with tag 5.
                String user = (String) SpUtils.get(getActivity(), "user_id", "");
                if (!TextUtils.isEmpty(user)) {
                    startActivity(new Intent(getActivity(), UserChatHistoryActivity.class));
                    return;
                }
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("tag", 5);
                startActivity(intent);
                break;
            case R.id.search:
                searchContent = et_search.getText().toString();
                // getText().toString() does not return null, so only an empty box falls through to
                // the prompt; a box holding only spaces is still searched.
                if (searchContent != null && searchContent.length() > 0) {
                    Intent searchIntent = new Intent(activity, GoodsSearchResult.class);
                    Bundle bundle = new Bundle();
                    searchIntent.putExtra("searchContent", searchContent);
                    startActivity(searchIntent);
                } else {
                    Toast.makeText(getActivity(), "请输入您想搜索的内容", 1000).show();
                }
                break;
            // Each category button opens ClassifyGridActivity with no extras, unlike grid taps,
            // which pass id and uId.
            case R.id.classify_women_dress:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-女士服装*/
            case R.id.classify_man_tshirt:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-男士服装*/
            case R.id.classify_beauty_makeup:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-美妆*/
            case R.id.classify_furnishing:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-家饰*/
            case R.id.classify_shose:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-鞋子*/
            case R.id.classify_digital_camera:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-数码*/
            case R.id.classify_bag:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-包包*/
            case R.id.classify_electric:
                startActivity(new Intent(getActivity(), ClassifyGridActivity.class));

                break;/*商品分类-家电*/
            default:
                break;
        }

    }

    /**
     * Both requests call this, so the second call shows the dialog that the first one created.
     */
    private void showProgressDialog(Context context) {

        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }

        progressDialog.show();

    }

    /**
     * The first response to arrive dismisses the dialog and clears the field, so the response that
     * follows finds null and does nothing here.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Moves the page indicator to the selected pager page; the other two callbacks are not needed.
     */
    class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            pageControl.selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

}
