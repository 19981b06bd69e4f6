/*
 * Resolves file paths from URIs and turns jump URLs into in-app navigation. Both parseUrlAction
 * methods split the query string into a key-value map and pick a branch by the path marker in the
 * URL, checking product list, then product detail, then topic. A list URL posts a SortEvent on the
 * default EventBus with the category, search key or view id. A detail URL opens
 * CommodityDetailActivity with id and SKU extras, and a topic URL opens the page in WebActivity
 * through WebViewHelper.
 */
package org.zl.jtapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.model.Events;

public class PathUtil {
	
	private PathUtil(){
		
	}

	/**
	 * Returns the URL unchanged; UploadUtils passes its upload address through here.
	 */
	public static String getUrl(String url){
		return url;
	}


	/**
	 * 根据Uri获取文件的绝对路径
	 *
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		// A URI without a scheme is treated like a file URI, and its path is returned as is.
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// For content URIs the path comes from the MediaStore DATA column of the first row; if
			// the provider lacks that column, index is -1 and null is returned.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was found; a null cursor or empty
				// result also leaves data null.
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * Web-page variant: its SortEvents carry the source label 网页, and a list URL also posts
	 * DispalyButton and brings HomeActivity forward.
	 */
	public static void parseUrlActionWeb(BaseActivity context, String jumpUrl){
		String url = jumpUrl;
		if(!TextUtils.isEmpty(url))
		{
			
			Log.i("home url", "jumpUrl:" + url);
            Map<String, String> argusMap = new HashMap<String, String>();
            // Markers are matched anywhere in the URL, so one containing several markers takes the
            // first branch in list, detail, topic order.
            int listIndex = url.indexOf("product_list.jsp");
            int detailIndex = url.indexOf("product/detail");
            int topIndex = url.indexOf("product/topic");
            // Only the text after the first ? is parsed as parameters.
            int questionIndex = url.indexOf("?");
            if (questionIndex != -1) {
                String paramString = url.substring(questionIndex + 1);
                String[] paramArray = paramString.split("&");
                for (int i = 0; i < paramArray.length; i++) {
                    // Pairs without exactly one = are skipped: "a=b=c" splits into three parts and
                    // "a=" into one, because split drops trailing empty strings. A repeated key
                    // keeps its last value, and values are not URL-decoded.
                    String[] temp = paramArray[i].split("=");
                    if (temp.length == 2) {
                        argusMap.put(temp[0], temp[1]);
                    }
                }
            }
            if (listIndex != -1) {
                // Only the first key present among category_id, searchkey and view_id is used,
                // e.g. "?searchkey=tea&view_id=3" posts SortEvent("key", "tea", ...).
                if (argusMap.get("category_id") != null) {
                    // 分类
                    EventBus.getDefault().post(new Events.SortEvent("id",argusMap.get("category_id") == null ?  "" : argusMap.get("category_id"), "网页"));
                } else if(argusMap.get("searchkey") != null){
                	//关键字
                    EventBus.getDefault().post(new Events.SortEvent("key",argusMap.get("searchkey") == null ?  "" : argusMap.get("searchkey"), "网页"));
                	
                }else if(argusMap.get("view_id") != null){
                	//view
                    EventBus.getDefault().post(new Events.SortEvent("view_id",argusMap.get("view_id") == null ?  "" : argusMap.get("view_id"), "网页"));
                }
                
                //发送EventBus通知
                EventBus.getDefault().post(new Events.DispalyButton());
                
                //打开首页
                Intent intent = new Intent(context, HomeActivity.class);
            	// REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a
            	// new one; this runs even when no list parameter matched.
            	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }else if(detailIndex != -1){
                // A missing id or product_sku_id is passed on as a null extra.
                String _id = argusMap.get("id");
                String product_sku_id = argusMap.get("product_sku_id");
                context.startActivity(new Intent(context,CommodityDetailActivity.class)
                        .putExtra("_id", _id)
                        .putExtra("_product_sku_id", product_sku_id));
            }else if(topIndex != -1){
            	//专题
            	WebViewHelper.startWebPage(context,url);
            }
		}
	}
	
	/**
	 * Home-page variant with the same parsing; its SortEvents carry the label 首页, and a list URL
	 * only posts the event, without DispalyButton or starting HomeActivity.
	 */
	public static void parseUrlAction(BaseActivity context, String jumpUrl){
		String url = jumpUrl;
		if(!TextUtils.isEmpty(url))
		{
			
			Log.i("home url", "jumpUrl:" + url);
            Map<String, String> argusMap = new HashMap<String, String>();
            int listIndex = url.indexOf("product_list.jsp");
            int detailIndex = url.indexOf("product/detail");
            int topIndex = url.indexOf("product/topic");
            int questionIndex = url.indexOf("?");
            if (questionIndex != -1) {
                String paramString = url.substring(questionIndex + 1);
                String[] paramArray = paramString.split("&");
                for (int i = 0; i < paramArray.length; i++) {
                    String[] temp = paramArray[i].split("=");
                    if (temp.length == 2) {
                        argusMap.put(temp[0], temp[1]);
                    }
                }
            }
            if (listIndex != -1) {
                if (argusMap.get("category_id") != null) {
                    // 分类
                    EventBus.getDefault().post(new Events.SortEvent("id",argusMap.get("category_id") == null ?  "" : argusMap.get("category_id"), "首页"));
                } else if(argusMap.get("searchkey") != null){
                    EventBus.getDefault().post(new Events.SortEvent("key",argusMap.get("searchkey") == null ?  "" : argusMap.get("searchkey"), "首页"));
                	
                }else if(argusMap.get("view_id") != null){
                    EventBus.getDefault().post(new Events.SortEvent("view_id",argusMap.get("view_id") == null ?  "" : argusMap.get("view_id"), "首页"));
                }
            }else if(detailIndex != -1){
                String _id = argusMap.get("id");
                String product_sku_id = argusMap.get("product_sku_id");
                context.startActivity(new Intent(context,CommodityDetailActivity.class)
                        .putExtra("_id", _id)
                        .putExtra("_product_sku_id", product_sku_id));
            }else if(topIndex != -1){
            	//专题
            	WebViewHelper.startWebPage(context,url);
            }
		}
	}
}
