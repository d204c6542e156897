// Stands in for the shop's backend: ProductWebService, TypeWebService, AdvertWebService, StoreWebService and
// CollectWebService. One static method per web method, named as the web method.
package backend;

import static backend.ShopServer.db;
import static backend.ShopServer.fail;
import static backend.ShopServer.img;
import static backend.ShopServer.money;
import static backend.ShopServer.num;
import static backend.ShopServer.o;
import static backend.ShopServer.ok;
import static backend.ShopServer.page;

import backend.Db.Category;
import backend.Db.Comment;
import backend.Db.Goods;
import backend.Db.Sku;
import backend.Db.Spec;
import backend.Db.SpecValue;
import backend.Db.Store;
import backend.Db.User;
import backend.ShopServer.P;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/*
 * Keys handed out here:
 *   first type   {ID, Name, HeadImg}          (GetFirstTypeAll)
 *   second type  {ID, Name}                   (GetSecondTypeAll; ID is the sid for GetProductList)
 *   advert       {ID, ImgUrl}                 (GetHomePageAdvert)
 *   store        {ID, StoreName, Pic}         (GetUserStoreCollectList)
 *   goods lists  {ID, Name, Intro, Price, MarketPrice, HeadImgAPP, BuyCount, DiscussCount, ProCategoryId, StoreId}
 */
class GoodsApi {

	// ---- ProductWebService ----

	static Object GetHomePageProduct(P p) {
		return ok("获取成功", items(page(db().goods, p)));
	}

	static Object GetNewProductList(P p) {
		List<Goods> all = new ArrayList<>(db().goods);
		all.sort(Comparator.comparing((Goods g) -> g.addTime).reversed());
		return ok("获取成功", items(page(all, p)));
	}

	static Object GetProductList(P p) {
		String name = p.opt("name"), sid = p.opt("sid");
		List<Goods> all = new ArrayList<>();
		if (name != null) {
			String kw = name.toLowerCase();
			for (Goods g : db().goods)
				if (g.name.toLowerCase().contains(kw) || g.intro.toLowerCase().contains(kw))
					all.add(g);
		} else if (sid != null) {
			for (Goods g : db().goods)
				if (g.categoryId.equals(sid))
					all.add(g);
		} else {
			throw fail("缺少参数：name");
		}
		Comparator<Goods> by;
		switch (p.get("sort")) {
		case "0":
			by = null;
			break;
		case "1":
			by = Comparator.comparing((Goods g) -> g.addTime);
			break;
		case "2":
			by = Comparator.comparingInt((Goods g) -> g.buyCount);
			break;
		case "3":
			by = Comparator.comparingDouble((Goods g) -> g.price);
			break;
		case "4":
			by = Comparator.comparingInt(GoodsApi::discussCount);
			break;
		default:
			throw fail("参数错误：sort");
		}
		if (by != null)
			all.sort("1".equals(p.get("sortType")) ? by : by.reversed());
		return ok("获取成功", items(page(all, p)));
	}

	static Object GetProductDetails(P p) {
		String uId = p.get("uId");
		User u = uId.isEmpty() || "0".equals(uId) ? null : p.user("uId");
		Goods g = p.goods("id");
		p.get("city");
		Store s = db().store(g.storeId);
		if (u != null) {
			List<String> h = db().history.computeIfAbsent(u.id, k -> new ArrayList<>());
			h.remove(g.id);
			h.add(0, g.id);
		}
		boolean collected = u != null && db().goodsCollects.getOrDefault(u.id, List.of()).contains(g.id);
		Map<String, Object> d = o("ID", g.id, "Name", g.name, "Intro", g.intro, "AdImgAPP", img(g.images.get(0)),
				"Price", money(g.price), "MarketPrice", money(g.marketPrice), "Inventory", String.valueOf(db().inventory(g)),
				"BuyCount", String.valueOf(g.buyCount), "MonthBuyCount", String.valueOf(g.monthBuyCount),
				"Freight", money(g.isFree ? 0 : s.freight), "IsFree", String.valueOf(g.isFree), "Service", String.valueOf(g.service),
				"IsCollect", collected ? "1" : "0", "StoreId", s.id, "StoreName", s.name, "ProvinceName", s.province,
				"CityName", s.city, "Score", String.valueOf(g.score), "ProductScore", num(g.productScore),
				"ServiceMannerScore", num(g.serviceScore), "GiveOutSpeedScore", num(g.speedScore),
				"HpCount", String.valueOf(count(g, 1)), "ZpCount", String.valueOf(count(g, 2)), "CpCount", String.valueOf(count(g, 3)),
				"Content", g.content);
		return ok("获取成功", List.of(d));
	}

	static Object GetProductImgUrlList(P p) {
		List<Object> list = new ArrayList<>();
		for (String i : p.goods("id").images)
			list.add(o("ImagePathAPP", img(i)));
		return ok("获取成功", list);
	}

	static Object GetProductParameter(P p) {
		List<Object> list = new ArrayList<>();
		for (Db.Param a : p.goods("id").params)
			list.add(o("ParameterName", a.name, "ParameterValue", a.value));
		return ok("获取成功", list);
	}

	static Object GetDiscussList(P p) {
		Goods g = p.goods("id");
		int type = p.integer("type");
		if (type < 0 || type > 3)
			throw fail("参数错误：type");
		List<Comment> all = new ArrayList<>();
		for (Comment c : db().comments)
			if (c.goodsId.equals(g.id) && (type == 0 || c.type == type))
				all.add(c);
		all.sort(Comparator.comparing((Comment c) -> c.addTime).reversed());
		List<Object> list = new ArrayList<>();
		for (Comment c : page(all, p)) {
			List<String> urls = new ArrayList<>();
			for (String i : c.imgs)
				urls.add(i.startsWith("http") ? i : img(i));
			list.add(o("ID", c.id, "CustomerName", c.userName, "SpeRemark", c.spec, "AddTime", c.addTime, "Content", c.content,
					"ImgUrl", urls.isEmpty() ? null : String.join(",", urls), "StoreLevelPic", img("level" + (4 - c.type))));
		}
		return ok("获取成功", list);
	}

	static Object GetSimilarProduceList(P p) {
		Goods g = p.goods("id");
		String first = firstOf(g.categoryId);
		List<Goods> all = new ArrayList<>();
		for (Goods x : db().goods)
			if (x != g && first.equals(firstOf(x.categoryId)))
				all.add(x);
		return ok("获取成功", items(all));
	}

	static Object GetProductSpeList(P p) {
		List<Object> list = new ArrayList<>();
		for (Spec s : p.goods("id").specs) {
			List<Object> values = new ArrayList<>();
			for (SpecValue v : s.values)
				values.add(o("Id", v.id, "SPEID", s.id, "SVID", v.id, "Value", v.value));
			list.add(o("SpEID", s.id, "SVID", s.values.get(0).id, "SpeName", s.name, "ProductSpeValueList", values));
		}
		return ok("获取成功", list);
	}

	static Object GetProductSpeChangeInfor(P p) {
		Goods g = p.goods("pId");
		Sku k = db().sku(g, p.get("speID"));
		if (k == null)
			throw fail("规格不存在");
		if (g.specs.isEmpty())
			return ok("获取成功", List.of());
		return ok("获取成功", List.of(o("ID", k.id, "Inventory", String.valueOf(k.inventory), "Price", money(k.price),
				"Src", img(g.images.get(0)), "SpeName", k.label)));
	}

	static Object GetBrowseHistoryList(P p) {
		User u = p.user("uId");
		List<Goods> all = new ArrayList<>();
		for (String id : db().history.getOrDefault(u.id, List.of()))
			if (db().goods(id) != null)
				all.add(db().goods(id));
		return ok("获取成功", items(page(all, p)));
	}

	// ---- TypeWebService / AdvertWebService ----

	static Object GetFirstTypeAll(P p) {
		List<Object> list = new ArrayList<>();
		for (Category c : db().categories)
			list.add(o("ID", c.id, "Name", c.name, "HeadImg", img(c.icon)));
		return ok("获取成功", list);
	}

	static Object GetSecondTypeAll(P p) {
		String parent = p.get("parentId");
		for (Category c : db().categories)
			if (c.id.equals(parent)) {
				List<Object> list = new ArrayList<>();
				for (Category s : c.children)
					list.add(o("ID", s.id, "Name", s.name));
				return ok("获取成功", list);
			}
		throw fail("分类不存在");
	}

	static Object GetHomePageAdvert(P p) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < db().adverts.size(); i++)
			list.add(o("ID", String.valueOf(i + 1), "ImgUrl", img(db().adverts.get(i))));
		return ok("获取成功", list);
	}

	// ---- StoreWebService ----

	static Object GetStoreTypeAll(P p) {
		Store s = store(p.get("storeId"));
		String userId = p.get("userId");
		User u = userId.isEmpty() || "0".equals(userId) ? null : p.user("userId");
		List<Object> types = new ArrayList<>();
		types.add(o("TabName", "全部商品", "ID", "0"));
		for (Db.StoreType t : s.types)
			types.add(o("TabName", t.name, "ID", t.id));
		List<Object> imgs = new ArrayList<>();
		for (String b : s.banners)
			imgs.add(o("UrlAPP", img(b), "Url", img(b)));
		boolean collected = u != null && db().storeCollects.getOrDefault(u.id, List.of()).contains(s.id);
		return ok("获取成功", o("typeList", types, "imgList", imgs, "isCollect", collected));
	}

	static Object GetStoreProductList(P p) {
		Store s = store(p.get("id"));
		String type = p.get("typeId");
		boolean all = type.isEmpty() || "0".equals(type);
		if (!all && s.types.stream().noneMatch(t -> t.id.equals(type)))
			throw fail("商品分类不存在");
		List<Goods> list = new ArrayList<>();
		for (Goods g : db().goods)
			if (g.storeId.equals(s.id) && (all || g.typeId.equals(type)))
				list.add(g);
		return ok("获取成功", items(page(list, p)));
	}

	// ---- CollectWebService ----

	static Object AddGoodsCollect(P p) {
		User u = p.user("userId");
		Goods g = p.goods("goodsId");
		List<String> c = db().goodsCollects.computeIfAbsent(u.id, k -> new ArrayList<>());
		if (c.contains(g.id))
			throw fail("您已收藏过该商品");
		c.add(0, g.id);
		return ok("收藏成功", "");
	}

	static Object DelGoodsCollect(P p) {
		User u = p.user("userId");
		Goods g = p.goods("goodsId");
		if (!db().goodsCollects.getOrDefault(u.id, new ArrayList<>()).remove(g.id))
			throw fail("您未收藏该商品");
		return ok("已取消收藏", "");
	}

	static Object GetUserGoodsCollectList(P p) {
		User u = p.user("userId");
		List<Object> list = new ArrayList<>();
		for (String id : page(db().goodsCollects.getOrDefault(u.id, List.of()), p)) {
			Goods g = db().goods(id);
			Store s = db().store(g.storeId);
			list.add(o("ID", g.id, "Name", g.name, "Price", money(g.price), "MarketPrice", money(g.marketPrice),
					"AdImg", img(g.images.get(0)), "StoreName", s.name, "Address", s.province + s.city));
		}
		return ok("获取成功", list);
	}

	static Object AddStoreCollect(P p) {
		User u = p.user("userId");
		Store s = store(p.get("storeId"));
		List<String> c = db().storeCollects.computeIfAbsent(u.id, k -> new ArrayList<>());
		if (c.contains(s.id))
			throw fail("您已收藏过该店铺");
		c.add(0, s.id);
		return ok("收藏成功", "");
	}

	static Object DelStoreCollect(P p) {
		User u = p.user("userId");
		Store s = store(p.get("storeId"));
		if (!db().storeCollects.getOrDefault(u.id, new ArrayList<>()).remove(s.id))
			throw fail("您未收藏该店铺");
		return ok("已取消收藏", "");
	}

	static Object GetUserStoreCollectList(P p) {
		User u = p.user("userId");
		List<Object> list = new ArrayList<>();
		for (String id : page(db().storeCollects.getOrDefault(u.id, List.of()), p)) {
			Store s = db().store(id);
			list.add(o("ID", s.id, "StoreName", s.name, "Pic", img(s.pic)));
		}
		return ok("获取成功", list);
	}

	// ---- helpers ----

	static List<Object> items(List<Goods> goods) {
		List<Object> list = new ArrayList<>();
		for (Goods g : goods)
			list.add(o("ID", g.id, "Name", g.name, "Intro", g.intro, "Price", money(g.price), "MarketPrice", money(g.marketPrice),
					"HeadImgAPP", img(g.images.get(0)), "BuyCount", String.valueOf(g.buyCount),
					"DiscussCount", String.valueOf(discussCount(g)), "ProCategoryId", g.categoryId, "StoreId", g.storeId));
		return list;
	}

	static int discussCount(Goods g) {
		return count(g, 0);
	}

	/** The number of comments of that type (0: all). */
	static int count(Goods g, int type) {
		int n = 0;
		for (Comment c : db().comments)
			if (c.goodsId.equals(g.id) && (type == 0 || c.type == type))
				n++;
		return n;
	}

	private static String firstOf(String secondId) {
		for (Category c : db().categories)
			for (Category s : c.children)
				if (s.id.equals(secondId))
					return c.id;
		return "";
	}

	private static Store store(String id) {
		Store s = db().store(id);
		if (s == null)
			throw fail("店铺不存在");
		return s;
	}
}
