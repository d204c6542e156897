/*
 * Shows the products of one store order so the user can write a comment, attach photos and give
 * three star ratings, then submits everything as one review. initView reads the order ids from the
 * Intent and requests the product list (key 0), which ok fills into appraisalList. When the
 * adapter calls showChooseDialog for a product row, the row's position, photo adapter and bitmap
 * list are stored in fields, so the camera or gallery result can be scaled, rotated and added to
 * that row. The submit button checks the comments, then getImageString joins every product's ids,
 * comments and Base64 photos and sends them as the CustomerDiscuss request (key 1).
 */
package com.bm.googdoo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.adapter.AppraisalAdapter;
import com.bm.googdoo.adapter.PhotoAdapter;
import com.bm.googdoo.app.App;
import com.bm.googdoo.entity.AppraisalProduct;
import com.bm.googdoo.utils.Base64;
import com.bm.googdoo.utils.GetImg;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.SpUtils;
import com.bm.googdoo.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderUserGoAppraisalDetailActivity extends BaseActivity implements
		AppraisalAdapter.CallBack {

	private AppraisalAdapter appraisalAdapter;
	private ArrayList<AppraisalProduct> appraisalList;
	/**
	 * Store order id used only to load the product list; the review itself is sent with orderPayID
	 * as its "orderId".
	 */
	private String orderId;
	private String storeId;
	private String orderPayID;
	private Button bt_submit_review;
	private ListView list_appraisal_product;
	private RatingBar rb_review_level_des;
	private RatingBar rb_review_level_service;
	private RatingBar rb_review_level_speed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_go_appraisal_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initView();
	}

	private void initView() {
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("我要评价");
		bt_submit_review=(Button) findViewById(R.id.bt_submit_review);
		list_appraisal_product=(ListView) findViewById(R.id.list_appraisal_product);
		rb_review_level_des=(RatingBar) findViewById(R.id.rb_review_level_des);
		rb_review_level_service=(RatingBar) findViewById(R.id.rb_review_level_service);
		rb_review_level_speed=(RatingBar) findViewById(R.id.rb_review_level_speed);
		bt_submit_review.setOnClickListener(this);
		getImg=new GetImg(this);
		appraisalList=new ArrayList<AppraisalProduct>();
		// The activity passes itself as the callback, so the adapter's photo slots end up in
		// showChooseDialog.
		appraisalAdapter=new AppraisalAdapter(this, appraisalList,this);
		orderId=getIntent().getStringExtra("OrderID");
		storeId=getIntent().getStringExtra("StoreId");
		orderPayID=getIntent().getStringExtra("orderPayID");
		// The request runs asynchronously and its answer arrives in ok under key 0, so the adapter
		// can be attached after the call.
		getOrderInfoByStoreOrderID();
		list_appraisal_product.setAdapter(appraisalAdapter);
	}

	private void getOrderInfoByStoreOrderID() {
		showProgressDialog(OrderUserGoAppraisalDetailActivity.this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("storeOrderId", orderId);
		InternetConfig config=new InternetConfig();
		// The key set here comes back from entry.getKey() in ok and selects how the response is
		// parsed.
		config.setKey(0);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx", "GetOrderInfoByStoreOrderID", params,config,this);
	}
	
	private void customerDiscuss(String goodsIds,String comments,String imgAllStrings,String poductScore,String serviceMannerScore,String giveOutSpeedScore) {
		showProgressDialog(OrderUserGoAppraisalDetailActivity.this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// An empty string is sent when no user id is saved.
		params.put("userId", (String)SpUtils.get(this, "user_id", ""));
		params.put("orderId", orderPayID);
		params.put("storeId", storeId);
		params.put("goodsId", goodsIds);
		params.put("content", comments);
		params.put("files", imgAllStrings);
		params.put("ProductScore", poductScore);
		params.put("ServiceMannerScore", serviceMannerScore);
		params.put("GiveOutSpeedScore", giveOutSpeedScore);
		InternetConfig config=new InternetConfig();
		// Key 1 routes the answer to the submit branch of ok.
		config.setKey(1);
		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/OrderWebService.asmx", "CustomerDiscuss", params,config,this);
	}

	/**
	 * Row, photo adapter and bitmap list of the product whose photo is being picked; only set in
	 * showChooseDialog and read when the picture result arrives.
	 */
	private int position;
	List<Bitmap> dataList = new ArrayList<Bitmap>();
	private PhotoAdapter adapter;
	GetImg getImg;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the camera, whose picture GetImg wrote to file_save; 3 is the gallery,
		// whose path is read from the returned Intent. Other codes and cancelled results are
		// ignored.
		if (Activity.RESULT_OK == resultCode) {
			String img_path = null;
			switch (requestCode) {
			case 1: // 拍照
				img_path = getImg.file_save.getAbsolutePath();
				LogUtils.e("拍照数据:" + img_path);
				this.getSmallBitmap(img_path);
				break;
			case 3: // 相册
				img_path = getImg.getGalleryPath(data);
				this.getSmallBitmap(img_path);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit_review:
			// Every product needs a non-empty comment; the first empty one shows a toast and stops
			// the submit.
			for (int i = 0; i < appraisalList.size(); i++) {
				String content=appraisalList.get(i).getComment();
				if(content==null||"".equals(content)||content.length()<1){
					ToastUtil.showToast(this, "请输入评论内容");
					return;
				}
			}
			getImageString();
			break;
		}
	}
	/**
	 * Reads the bounds first to pick a sample size, decodes the scaled image, turns it upright
	 * from its EXIF angle and writes it back to the same path as a JPEG at quality 35. It is then
	 * put before the last entry of the current row's list, so that last entry stays at the end;
	 * getImageString never encodes it.
	 */
	private void getSmallBitmap(String imagePath) {
		File file_save = new File(imagePath);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		Bitmap img = BitmapFactory.decodeFile(imagePath, op); // 获取尺寸信息
		op.inSampleSize = calculateInSampleSize(op, 480, 800);
		op.inJustDecodeBounds = false;
		int degree = readPictureDegree(imagePath);
		img = BitmapFactory.decodeFile(imagePath, op);
		// A file that cannot be decoded adds nothing to the list.
		if (img == null) return; // 不是图片：不添加
		img = rotaingImageView(degree, img);
		if (img != null) {
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file_save));
				img.compress(Bitmap.CompressFormat.JPEG, 35, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// adapter is only set in showChooseDialog, so a result must follow that dialog.
		dataList.add(dataList.size() - 1, img);
		appraisalList.get(position).setDataList(dataList);
		adapter.notifyDataSetChanged();
		appraisalAdapter.notifyDataSetChanged();
	}

	/*** 图片旋转角度 **/
	public static int readPictureDegree(String path) {
		// Stays 0 when the file has no EXIF data, cannot be read, or holds a flipped or unrotated
		// orientation.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/***
	 * 将图片按照指定的角度进行旋转
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片动作
		Matrix matrix = new Matrix();
		// With angle 0 the matrix is the identity, so the new bitmap keeps the decoded
		// orientation.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Builds the submit fields in product order. With two products 11 and 12 commented "a" and
	 * "b", goodsIds becomes "11,12" and comments "a&b". Each product's photos become Base64
	 * strings joined by ",", and the products' photo groups are joined by ";". A product with no
	 * list adds a fixed marker instead. RatingBar values are cut to whole numbers, so 3.5 stars is
	 * sent as 3.
	 */
	private void getImageString() {
		List<Bitmap> imgList=new ArrayList<Bitmap>();
		String imgAllStrings="";
		String goodsIds="";
		String comments="";
		int poductScore=(int)rb_review_level_des.getRating();
		int serviceMannerScore=(int)rb_review_level_service.getRating();
		int giveOutSpeedScore=(int)rb_review_level_speed.getRating();
		for (int i = 0; i < appraisalList.size(); i++) {
			imgList = appraisalList.get(i).getDataList();
			String imgStrings="";
			String goodId=appraisalList.get(i).getProductId();
			String comment=appraisalList.get(i).getComment();
			goodsIds+=goodId+",";
			comments+=comment+"&";
			if(imgList!=null){
				// Stops before the last entry, which is the one getSmallBitmap always keeps at the
				// end of the list.
				for (int j = 0; j < imgList.size()-1; j++) {
					imgStrings+=bitmapToBase64(imgList.get(j))+",";
				}
				imgStrings=getStrings(imgStrings,",");
				imgAllStrings+=imgStrings+";";
			}else {
				imgAllStrings+="0000"+";";
			}
		}
		goodsIds=getStrings(goodsIds, ",");
		comments=getStrings(comments, "&");
		imgAllStrings=getStrings(imgAllStrings, ";");
		// Trims a second trailing ";" left when the last product had no photos to encode.
		if(imgAllStrings.endsWith(";")){
			imgAllStrings = imgAllStrings.substring(0,imgAllStrings.length()-1);
		}
		customerDiscuss(goodsIds,comments,imgAllStrings,poductScore+"",serviceMannerScore+"",giveOutSpeedScore+"");
	}
	
	/**
	 * Removes one trailing delimiter of a single character, for example "11,12," becomes "11,12";
	 * any other string is returned as it is.
	 */
	private String getStrings(String str,String code){
		if( str.endsWith(code)){
			str = str.substring(0,str.length()-1);
		}
		return str;
	}

	/**
	 * Returns null for a null bitmap; otherwise the bitmap is compressed at quality 100, so the
	 * upload is larger than the quality-35 file written earlier.
	 */
	private String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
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

	/**
	 * 计算图片尺寸N倍
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Only shrinks when a side is over the target, using the smaller rounded ratio. A
		// 1920×2560 picture against 480×800 gives a height ratio of round(3.2)=3 and a width ratio
		// of 4, so every third pixel is kept, about 640×853. Pictures within 480×800 keep 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String json = entry.getContentAsString();
		switch (entry.getKey()) {
		case 0:
			try {
				JSONObject jsonObj=new JSONObject(json);
				String status=JSONTool.getString(jsonObj, "status");
				// Status "0" means success; any other status shows the server's msg. A JSON parse
				// failure is dropped without a message and leaves the list as it was.
				if("0".equals(status)){
					JSONArray jsonArray=JSONTool.getJsonArray(jsonObj, "data");
					appraisalList.addAll(AppraisalProduct.getAppraisalProductByJson(jsonArray));
					appraisalAdapter.notifyDataSetChanged();
				}else {
					String msg=JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;
		case 1:
			try {
				JSONObject jsonObj=new JSONObject(json);
				String status=JSONTool.getString(jsonObj, "status");
				String msg=JSONTool.getString(jsonObj, "msg");
				if("0".equals(status)){
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					// Sets the shared App.isOrderChange flag before closing this screen.
					App.isOrderChange=true;
					finish();
				}else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
		dismissProgressDialog();
		ToastUtil.showToast(this, "网络请求错误");
		Ioc.getIoc().getLogger().d("请求错误！" + entry.toString());
	}

	@Override
	public void showChooseDialog(int position, PhotoAdapter adapter,List<Bitmap> datalist) {
		this.adapter=adapter;
		this.position=position;
		// The adapter's own list is kept, so bitmaps added in getSmallBitmap land in the list that
		// the row shows.
		dataList=datalist;
		new AlertDialog.Builder(this).setItems(new String[] { "从相册选择图片", "拍照" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getImg.goToGallery();
							break;
						case 1:
							getImg.goToCamera();
							break;
						}
						dialog.dismiss();
					}
				}).show();
	}
}
