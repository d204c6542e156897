// Stands in for the shop's backend: its whole state, held in memory and seeded from backend/seed.json.
package backend;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

	public static class User {
		public String id, phone, password, userName = "", sex = "", email = "", headPic = "", usable = "0";
	}

	public static class Category {
		public String id, name, icon;
		public List<Category> children = new ArrayList<>();
	}

	public static class StoreType {
		public String id, name;
	}

	public static class Store {
		public String id, name, pic, province, city;
		public double freight;
		public List<String> banners = new ArrayList<>();
		public List<StoreType> types = new ArrayList<>();
	}

	public static class SpecValue {
		public String value;
		public double add;
		public int stock;
		public transient String id; // SVID
	}

	public static class Spec {
		public String name;
		public List<SpecValue> values = new ArrayList<>();
		public transient String id; // SpEID
	}

	/** One combination of spec values: its own price and inventory. */
	public static class Sku {
		public String id, spid, label;
		public double price;
		public int inventory;
	}

	public static class Param {
		public String name, value;
	}

	public static class Goods {
		public String id, name, intro, categoryId, storeId, typeId, addTime, content;
		public double price, marketPrice, productScore, serviceScore, speedScore;
		public int buyCount, monthBuyCount, score, stock; // stock: inventory of goods without spec groups
		public boolean isFree, service;
		public List<String> images = new ArrayList<>();
		public List<Param> params = new ArrayList<>();
		public List<Spec> specs = new ArrayList<>();
		public transient List<Sku> skus = new ArrayList<>();
	}

	public static class Comment {
		public String id, goodsId, userName, spec, addTime, content;
		public List<String> imgs = new ArrayList<>(); // image names (seed) or URLs (reviews)
		public int type; // 1 good, 2 medium, 3 bad
	}

	public static class Region {
		public String id, code, name;
		public List<Region> children = new ArrayList<>();
	}

	public static class Version {
		public int code;
		public String file;
	}

	public static class Address {
		public String id, userId, name, phone, province, city, county, detail; // province/city/county: sz codes
	}

	public static class CartLine {
		public String id, userId, goodsId, spid;
		public int count;
	}

	public static class Line {
		public String goodsId, spid, name, src, spec;
		public double price;
		public int count;
	}

	/** A store order; the store orders of one submit share payId. */
	public static class Order {
		public String id, payId, userId, storeId, addTime, payTime = "", payCode = "", express = "", expressNo = "";
		public String receiveName = "", receiveMobile = "", province = "", city = "", area = "", receiveAddress = "";
		public int status; // 1 to pay, 2 to ship, 3 to receive, 4 to review, 5 reviewed
		public boolean cancelled, reminded;
		public double freight;
		public List<Line> lines = new ArrayList<>();
	}

	public List<User> users = new ArrayList<>();
	public List<Category> categories = new ArrayList<>();
	public List<Store> stores = new ArrayList<>();
	public List<Goods> goods = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<String> adverts = new ArrayList<>();
	public List<Region> regions = new ArrayList<>();
	public Map<String, String> configs = new HashMap<>();
	public List<Version> versions = new ArrayList<>();
	public List<Address> addresses = new ArrayList<>(); // per user in list order, the first is the default
	public List<Order> orders = new ArrayList<>();
	public List<CartLine> carts = new ArrayList<>();
	public Map<String, List<String>> goodsCollects = new HashMap<>(); // user id -> goods ids, newest first
	public Map<String, List<String>> storeCollects = new HashMap<>(); // user id -> store ids, newest first
	public Map<String, List<String>> history = new HashMap<>(); // user id -> goods ids, latest first
	public List<Map<String, String>> feedback = new ArrayList<>();
	public List<Map<String, String>> applications = new ArrayList<>();
	public Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
	public Map<String, String> tns = new HashMap<>(); // UnionPay tn -> pay order id
	public Map<String, byte[]> uploads = new HashMap<>(); // image name, or the path of any other file served, -> bytes
	public int nextId = 1000;

	static Db load() {
		Db db = new Gson().fromJson(new InputStreamReader(Db.class.getResourceAsStream("/backend/seed.json"),
				StandardCharsets.UTF_8), Db.class);
		for (Region p : db.regions) {
			p.id = db.newId();
			for (Region c : p.children) {
				c.id = db.newId();
				for (Region a : c.children)
					a.id = db.newId();
			}
		}
		for (Goods g : db.goods)
			db.buildSkus(g);
		for (Comment c : db.comments)
			c.id = db.newId();
		for (Address a : db.addresses)
			a.id = db.newId();
		for (Order o : db.orders) {
			o.id = db.newId();
			o.payId = db.newId();
			o.storeId = db.goods(o.lines.get(0).goodsId).storeId;
			if (o.status >= 2)
				o.payTime = o.addTime;
			if (o.status >= 2)
				o.payCode = "UP" + o.payId;
			for (Line l : o.lines)
				db.fillLine(l, db.goods(l.goodsId), db.sku(db.goods(l.goodsId), ""));
			db.fillReceiver(o, db.addressesOf(o.userId).get(0));
			o.freight = db.freight(db.store(o.storeId), o.lines);
		}
		return db;
	}

	public String newId() {
		return String.valueOf(nextId++);
	}

	/** Gives the spec groups and values their ids (SpEID = goods id*10+n, SVID = SpEID*10+n) and builds every combination. */
	void buildSkus(Goods g) {
		List<Sku> skus = new ArrayList<>();
		skus.add(new Sku());
		skus.get(0).spid = "";
		skus.get(0).label = "";
		skus.get(0).price = g.price;
		skus.get(0).inventory = Integer.MAX_VALUE;
		for (int i = 0; i < g.specs.size(); i++) {
			Spec s = g.specs.get(i);
			s.id = String.valueOf(Integer.parseInt(g.id) * 10 + i + 1);
			List<Sku> next = new ArrayList<>();
			for (int j = 0; j < s.values.size(); j++) {
				SpecValue v = s.values.get(j);
				v.id = s.id + (j + 1);
				for (Sku k : skus) {
					Sku n = new Sku();
					n.spid = (k.spid.isEmpty() ? "" : k.spid + "-") + s.id + "_" + v.id;
					n.label = k.label + "<span>" + s.name + ":" + v.value + "</span>";
					n.price = k.price + v.add;
					n.inventory = Math.min(k.inventory, v.stock);
					next.add(n);
				}
			}
			skus = next;
		}
		for (int i = 0; i < skus.size(); i++)
			skus.get(i).id = newId();
		if (g.specs.isEmpty())
			skus.get(0).inventory = g.stock;
		g.skus = skus;
	}

	public User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	public Goods goods(String id) {
		for (Goods g : goods)
			if (g.id.equals(id))
				return g;
		return null;
	}

	public Store store(String id) {
		for (Store s : stores)
			if (s.id.equals(id))
				return s;
		return null;
	}

	public Order order(String id) {
		for (Order o : orders)
			if (o.id.equals(id))
				return o;
		return null;
	}

	public CartLine cart(String id) {
		for (CartLine c : carts)
			if (c.id.equals(id))
				return c;
		return null;
	}

	public Address address(String id) {
		for (Address a : addresses)
			if (a.id.equals(id))
				return a;
		return null;
	}

	public List<Address> addressesOf(String userId) {
		List<Address> list = new ArrayList<>();
		for (Address a : addresses)
			if (a.userId.equals(userId))
				list.add(a);
		return list;
	}

	/** The combination named by a spid ("SpEID_SVID-..." in any group order); "" means the default one. Null if none. */
	public Sku sku(Goods g, String spid) {
		if (spid == null || spid.trim().isEmpty())
			return g.skus.get(0);
		Map<String, String> picked = new LinkedHashMap<>();
		for (String part : spid.split("-")) {
			String[] kv = part.trim().split("_");
			if (kv.length != 2)
				return null;
			picked.put(kv[0], kv[1]);
		}
		StringBuilder key = new StringBuilder();
		for (Spec s : g.specs)
			key.append(key.length() == 0 ? "" : "-").append(s.id).append('_').append(picked.get(s.id));
		if (picked.size() != g.specs.size())
			return null;
		for (Sku k : g.skus)
			if (k.spid.equals(key.toString()))
				return k;
		return null;
	}

	public int inventory(Goods g) {
		int n = 0;
		for (Sku k : g.skus)
			n += k.inventory;
		return n;
	}

	/** The store's freight, or 0 when every line ships free. */
	public double freight(Store s, List<Line> lines) {
		for (Line l : lines)
			if (!goods(l.goodsId).isFree)
				return s.freight;
		return 0;
	}

	void fillLine(Line l, Goods g, Sku k) {
		l.goodsId = g.id;
		l.spid = k.spid;
		l.name = g.name;
		l.src = ShopServer.img(g.images.get(0));
		l.spec = k.label;
		l.price = k.price;
	}

	void fillReceiver(Order o, Address a) {
		o.receiveName = a.name;
		o.receiveMobile = a.phone;
		o.province = regionName(a.province);
		o.city = regionName(a.city);
		o.area = regionName(a.county);
		o.receiveAddress = a.detail;
	}

	public Region region(String code) {
		for (Region p : regions) {
			if (p.code.equals(code))
				return p;
			for (Region c : p.children) {
				if (c.code.equals(code))
					return c;
				for (Region a : c.children)
					if (a.code.equals(code))
						return a;
			}
		}
		return null;
	}

	public String regionName(String code) {
		Region r = region(code);
		return r == null ? "" : r.name;
	}
}
