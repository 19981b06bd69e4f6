/*
 * Holds the home-screen data lists that arrive as one JSON object, one nested bean per row.
 * AdListBean and HotListBean also parse their own url. initArgus must run first: it builds a map
 * of the query parameters plus a "type" entry. After that, canJump reports whether the map exists
 * and query reads from it.
 */
package org.zl.jtapp.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppIndexDataInfo {

	public List<AdListBean> adList;
	public List<FoodListBean> foodList;
	public List<GoodListBean> goodList;
	public List<HotListBean> hotList;
	public List<LunboListBean> lunboList;
	public List<NewsListBean> newsList;

	public static class AdListBean {

		/**
		 * Built lazily by initArgus and stays null while url is null, so canJump() returning false
		 * means query() has no map to read.
		 */
		private Map<String, String> argusMap;

		public long city_id;
		public long create_time;
		public long id;
		public String img;
		public String img_view;
		public String module;
		public int seq_num;
		public int status;
		public String title;
		public String url;

		/**
		 * Runs at most once per bean; a map already built is kept even if url changes later.
		 * "product/detail" is checked before "search", so a url containing both gets type
		 * "product/detail". Query parameters are put after type, so a parameter named type
		 * overwrites it.
		 */
		public void initArgus() {
			if (argusMap == null && this.url != null) {
				argusMap = new HashMap<>();
				int detailIndex = this.url.indexOf("product/detail");
				int searchIndex = this.url.indexOf("search");
				if (detailIndex != -1) {
					argusMap.put("type", "product/detail");
				}else if (searchIndex != -1) {
					argusMap.put("type", "search");
				}
				int i = this.url.indexOf("?");
				// Example: "x/search?kw=tea&page=2&flag" gives type=search, kw=tea, page=2 and
				// flag="". In "a=b=c" the key a gets only "b". A repeated key keeps its last
				// value, and an empty piece from "&&" maps "" to "".
				String[] arr = i == -1 ? new String[0] : url.substring(i + 1).split("&");
				for (int index = 0; index < arr.length; index++) {
					String[] sArr = arr[index].split("=");
					argusMap.put(sArr[0], sArr.length > 1 ? sArr[1] : "");
				}
			}
		}

		/**
		 * Dereferences argusMap directly, so it can run only after initArgus has built the map,
		 * that is, when canJump() is true.
		 */
		public String query(String id) {
			return argusMap.get(id);
		}

		public boolean canJump() {
			return argusMap != null;
		}
	}

	public static class FoodListBean {
		public long city_id;
		public long create_time;
		public long id;
		public String img;
		public String img_view;
		public String module;
		public int seq_num;
		public int status;
		public String sub_title;
		public String title;
		public String url;
	}

	public static class GoodListBean {
		public long city_id;
		public long create_time;
		public long id;
		public String img;
		public String img_view;
		public String module;
		public int seq_num;
		public int status;
		public String sub_title;
		public String title;
		public String url;
	}

	public static class HotListBean {

		private Map<String, String> argusMap;

		public long city_id;
		public long create_time;
		public long id;
		public String img;
		public String img_view;
		public String module;
		public int seq_num;
		public int status;
		public String sub_title;
		public String title;
		public String url;

		/**
		 * Parses the url the same way as AdListBean.initArgus. The difference is that type is set,
		 * to "product_list", only when the url contains "product_list.jsp"; otherwise the map
		 * holds just the query parameters.
		 */
		public void initArgus() {
			if (argusMap == null && this.url != null) {
				argusMap = new HashMap<>();
				if (this.url.indexOf("product_list.jsp") != -1) {
					argusMap.put("type", "product_list");
				}
				int i = this.url.indexOf("?");
				String[] arr = i == -1 ? new String[0] : url.substring(i + 1).split("&");
				for (int index = 0; index < arr.length; index++) {
					String[] sArr = arr[index].split("=");
					argusMap.put(sArr[0], sArr.length > 1 ? sArr[1] : "");
				}
			}
		}

		public String query(String id) {
			return argusMap.get(id);
		}

		public boolean canJump() {
			return argusMap != null;
		}

		/**
		 * Returns null when the url carried no category_id parameter.
		 */
		public String getCategoryId() {
			return query("category_id");
		}

	}

	public static class LunboListBean {
		public long city_id;
		public long create_time;
		public long id;
		public String img;
		public String img_view;
		public String module;
		public int seq_num;
		public int status;
		public String title;
		public String url;
	}

	public static class NewsListBean {
		public long city_id;
		public long create_time;
		public long id;
		public String module;
		public int seq_num;
		public int status;
		public String title;
	}
}
