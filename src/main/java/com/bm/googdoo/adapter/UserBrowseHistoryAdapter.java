/*
 * Binds a list of browsed goods, held as a Vector of HashMap rows, to recycled list rows. Each row
 * shows a square picture with the title, price, comment count and purchase count. The screen width
 * is read once in the constructor, and each bind sizes the picture from it. The picture loads
 * asynchronously through the shared ImageLoader with the app-wide display options.
 */
package com.bm.googdoo.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.holder.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Vector;

public class UserBrowseHistoryAdapter extends BaseAdapter {

    private Vector vector;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Width of the default display in pixels, captured once at construction and never read again
     * afterwards.
     */
    private int width;

    public UserBrowseHistoryAdapter(Context context, Vector vector) {

        this.context = context;
        this.vector = vector;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
    }

    @Override
    public int getCount() {
        return vector == null ? 0 : vector.size();
    }

    @Override
    public Object getItem(int position) {
        return vector == null ? 0 : vector.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each element must be a HashMap whose pic, title, price, comments and buy entries are all
        // non-null, because every one is turned into text with toString().
        HashMap hashMap = (HashMap) vector.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_goods_browse, parent, false);
        }

        ImageView iv_browse_pic = ViewHolder.get(convertView, R.id.iv_browse_pic);
        TextView tv_browser_goods_title = ViewHolder.get(convertView, R.id.tv_browser_goods_title);
        TextView tv_browser_goods_price = ViewHolder.get(convertView, R.id.tv_browser_goods_price);
        TextView tv_browser_goods_comments = ViewHolder.get(convertView, R.id.tv_browser_goods_comments);
        TextView tv_browser_goods_buy = ViewHolder.get(convertView, R.id.tv_browser_goods_buy);

        ViewGroup.LayoutParams lp = iv_browse_pic.getLayoutParams();
        // The picture width is half of the screen width after 30 pixels are taken off, and the
        // height is set equal so the picture is square. For a 1080-pixel display this gives (1080
        // - 30) / 2 = 525, so the picture is 525 by 525.
        lp.width = (width - 30) / 2;
        lp.height = lp.width;
        iv_browse_pic.setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(hashMap.get("pic").toString(), iv_browse_pic, App.app.getOptions());
        tv_browser_goods_title.setText(hashMap.get("title").toString());
        // The price is shown with a leading yuan sign, so a stored 99.00 appears as ¥99.00.
        tv_browser_goods_price.setText("¥" + hashMap.get("price").toString());
        tv_browser_goods_comments.setText(hashMap.get("comments").toString());
        tv_browser_goods_buy.setText(hashMap.get("buy").toString());

        return convertView;
    }
}
