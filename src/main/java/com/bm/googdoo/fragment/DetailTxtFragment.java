/*
 * Shows a product's rich-text description in a WebView. onCreateView configures the WebView, reads
 * uId, goodsId and city from the arguments, and requests GetProductDetails from the product web
 * service. The success handler takes each data item's Content HTML and strips every occurrence of
 * the text width. It then wraps the content in a fixed page with a mobile viewport and stylesheet
 * through getStringHtmlHead and loads it. Failures and non-zero status values are reported as
 * toasts.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.utils.JSONTool;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTxtFragment extends Fragment {
    private Context activity;
    private WebView wv;
    private String uId;
    private String goodsId;
    private String city;
    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_detailtxt, container, false);

        wv= (WebView)view.findViewById(R.id.tuwen_wv);
        // Must run after wv is looked up, because initView reads the WebView's settings.
        initView();
        Bundle mBundle = getArguments();//得到从Activity传来的数据
        // uId, goodsId and city come from the argument Bundle; if the Bundle is missing, this line
        // throws NullPointerException.
        uId=mBundle.getString("uId");
        goodsId = mBundle.getString("goodsId");
        city = mBundle.getString("city");
        getProductDetail(uId, goodsId,city );
        return view;
    }

    private void initView() {


        WebSettings webSettings = wv.getSettings();
        // Only window opening and the layout algorithm are changed; every other setting keeps its
        // WebView default.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 网络请求
     */

    private void getProductDetail(String Uid , String id,String city) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        InternetConfig config = new InternetConfig();
        // An empty uId is sent as "0". A null uId is not equal to "" and is passed through
        // unchanged.
        if("".equals(Uid)) {
            params.put("uId", "0");
        }else{params.put("uId", Uid);
        }
        // LinkedHashMap keeps insertion order, so the parameters are added as uId, id, city.
        params.put("id", id);
        params.put("city", city);
        config.setKey(0);
        FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/ProductWebService.asmx", "GetProductDetails", params, config, this);

    }

    /**
     * 请求成功调用
     */
    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        Log.e("图文详情ok---", entry.toString());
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
                    // Status "0" means success; any other value shows the server's msg in a toast.
                    if ("0".equals(status)) {
                        Log.e("tuwen~~~~~~~~~~","~~~~~~~~~~");

                        jsonArray = JSONTool.getJsonArray(jsonObj, "data");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject itemJsonObject = (JSONObject) jsonArray.opt(j);
                            String rawContent =itemJsonObject.optString("Content");
                            // Removing every occurrence of "width" strips width attributes and
                            // inline widths from the content (for example, width="800" becomes
                            // ="800"), so the stylesheet's max-width:100% can fit images to the
                            // screen.
                            String content = rawContent.replaceAll("width","");

                            Log.e("content~~~~~~",content);
                            // Each call replaces the WebView's page, so with several data items
                            // only the last one stays visible. With a null base URL, relative
                            // links in the content have no base to resolve against.
                            wv.loadDataWithBaseURL(null,getStringHtmlHead(content),"text/html","UTF-8",null);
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

    /**
     * Wraps content in a div of class wrapper inside a complete HTML document. The viewport meta
     * sizes the page to the device width, and the wrapper rules add 10px of padding and cap images
     * at the container width with automatic height. content is inserted unescaped, so it must
     * already be HTML, and a null content becomes the text null.
     */
    public static  String getStringHtmlHead(String content){
        final String htmlHead = "<!DOCTYPE html>"+"<html>"+"<head>"+"<meta charset=\"utf-8\">"+
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"+"<style type=\"text/css\">"+
                "body {" +
                " font-family: Arial,\"microsoft yahei\",Verdana; " +
                "padding:0;"+
                "\tmargin:0; "+
                "font-size:14px; "+
                "color:#000; "+
                "background: #fff; "+
                "overflow-x:hidden; "+
                "}"+
                "img {"+
                "padding:0; "+
                "margin:0; "+
                "vertical-align:top; "+
                "border: none"+
                "}"+
                "li,ul {"+
                "list-style: none outside none; "+
                "padding: 0; "+
                "margin: 0"+
                "}"+
                "input[type=text],select {"+
                "-webkit-appearance:none; "+
                "-moz-appearance: none; "+
                "margin:0; "+
                "padding:0; "+
                "background:none; "+
                "border:none; "+
                "font-size:14px; "+
                "text-indent:3px; "+
                "font-family: Arial,\"microsoft yahei\",Verdana;"+
                "}"+
                ".wrapper { "+
                "width:100%; "+
                "padding:10px; "+
                "box-sizing:border-box;"+
                "}"+
                "p { "+
                "color:#666; "+
                "line-height:1.6em;"+
                "}"+
                ".wrapper img { "+
                "display:block; "+
                "max-width:100%; "+
                "height:auto !important; "+
                "margin-bottom:10px;"+
                "} "+
                "p { "+
                "margin-bottom:10px;"+
                "}"+
                "</style></head>"+
                "<body>"+
                "<div class=\"wrapper\">"+
                content+
                "</div>"+
                "</body>"+"</html>";
        return htmlHead;
    }

}
