// Stands in for the shop's backend: CartWebService, OrderWebService and UnionPayWebService.
// One static method per web method, named as the web method.
package backend;

import static backend.ShopServer.db;
import static backend.ShopServer.fail;
import static backend.ShopServer.img;
import static backend.ShopServer.money;
import static backend.ShopServer.now;
import static backend.ShopServer.o;
import static backend.ShopServer.ok;
import static backend.ShopServer.page;

import backend.Db.Address;
import backend.Db.CartLine;
import backend.Db.Goods;
import backend.Db.Line;
import backend.Db.Order;
import backend.Db.Sku;
import backend.Db.Store;
import backend.Db.User;
import backend.ShopServer.P;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Order objects (GetOrderInfoByUser; entity.Order.getPayOrderByJson):
 *   {ID (store order id: getId), OrderPayId (getOrderPayId), StoreId (getStoreId), StoreName (getShopName),
 *    Status "1".."5" (getStatus), IsCancel "True"/"False" (getIsCancel), TotalPrice goods+freight "0.00" (getTotalPrice),
 *    Freight "0.00" (getShipment), AddTime "yyyy-MM-ddTHH:mm:ss",
 *    ProductList (getOrderChild): [{ProductId (getProductId), ProductName (getContent), Src (getPic), Count (getCount),
 *                                  Price "0.00" (getPrice), SpeRemark HTML (getColor)}]}
 * Appraisal rows (GetOrderInfoByStoreOrderID; entity.AppraisalProduct.getAppraisalProductByJson):
 *   {ProductId, StoreName (getTitle), ProductName (getContent), Price, SpeRemark (getColor), Count, Src}
 * Cart / confirm groups: {StoreId, StoreName, Freight, ProductList: [{Count, ID, Inventory, Name, Price, ProductID, SpeText, Src}]}
 */
class OrderApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A goods, spec and count picked for the cart or an order; id is the cart line id ("" for buy-now). */
	private static class Pick {
		String id;
		Goods goods;
		Sku sku;
		int count;
	}

	// ---- CartWebService ----

	static Object AddCart(P p) {
		User u = p.user("uId");
		Goods g = p.goods("pId");
		Sku k = sku(g, p.get("speId"));
		int count = count(p);
		CartLine line = null;
		for (CartLine c : db().carts)
			if (c.userId.equals(u.id) && c.goodsId.equals(g.id) && c.spid.equals(k.spid))
				line = c;
		if ((line == null ? 0 : line.count) + count > k.inventory)
			throw fail("库存不足");
		if (line == null) {
			line = new CartLine();
			line.id = db().newId();
			line.userId = u.id;
			line.goodsId = g.id;
			line.spid = k.spid;
			db().carts.add(line);
		}
		line.count += count;
		return ok("已加入购物车", "");
	}

	static Object GetCartList(P p) {
		User u = p.user("uId");
		List<Pick> picks = new ArrayList<>();
		for (CartLine c : db().carts)
			if (c.userId.equals(u.id))
				picks.add(pick(c));
		return ok("获取成功", groups(picks));
	}

	static Object UpdateCart(P p) {
		CartLine c = db().cart(p.get("carId"));
		if (c == null)
			throw fail("购物车商品不存在");
		int count = count(p);
		if (count > pick(c).sku.inventory)
			throw fail("库存不足");
		c.count = count;
		return ok("修改成功", "");
	}

	static Object DelCart(P p) {
		List<CartLine> del = cartLines(p.get("carIds"), null);
		db().carts.removeAll(del);
		return ok("删除成功", "");
	}

	// ---- OrderWebService: confirm and submit ----

	static Object GetOrderConfirmInfo(P p) {
		User u = p.user("userId");
		List<Pick> picks = new ArrayList<>();
		for (CartLine c : cartLines(p.get("cartIds"), u))
			picks.add(pick(c));
		return ok("获取成功", confirm(u, picks));
	}

	static Object GetOrderConfirmInfoByProduct(P p) {
		User u = p.user("userId");
		return ok("获取成功", confirm(u, List.of(buyNow(p))));
	}

	static Object SubmitOrder(P p) {
		User u = p.user("userId");
		Address a = address(p, u);
		List<CartLine> lines = cartLines(p.get("cartIds"), u);
		List<Pick> picks = new ArrayList<>();
		for (CartLine c : lines)
			picks.add(pick(c));
		Object reply = submit(u, a, picks);
		db().carts.removeAll(lines);
		return reply;
	}

	static Object SubmitOrderByProduct(P p) {
		User u = p.user("userId");
		Address a = address(p, u);
		return submit(u, a, List.of(buyNow(p)));
	}

	// ---- OrderWebService: the user's orders ----

	static Object GetOrderCountByUserId(P p) {
		User u = p.user("userId");
		int[] n = new int[6];
		int all = 0;
		for (Order o : db().orders)
			if (o.userId.equals(u.id)) {
				all++;
				if (!o.cancelled)
					n[o.status]++;
			}
		return ok("获取成功", List.of(o("ALLOrder", String.valueOf(all), "DFK", String.valueOf(n[1]), "DFH", String.valueOf(n[2]),
				"DSH", String.valueOf(n[3]), "DPJ", String.valueOf(n[4]))));
	}

	static Object GetOrderInfoByUser(P p) {
		User u = p.user("userId");
		int tab = p.integer("status");
		if (tab < 0 || tab > 4)
			throw fail("参数错误：status");
		List<Order> all = new ArrayList<>();
		for (int i = db().orders.size() - 1; i >= 0; i--) {
			Order o = db().orders.get(i);
			if (o.userId.equals(u.id) && (tab == 0 || !o.cancelled && o.status == tab))
				all.add(o);
		}
		List<Object> list = new ArrayList<>();
		for (Order o : page(all, p)) {
			List<Object> lines = new ArrayList<>();
			for (Line l : o.lines)
				lines.add(o("ProductId", l.goodsId, "ProductName", l.name, "Src", l.src, "Count", String.valueOf(l.count),
						"Price", money(l.price), "SpeRemark", l.spec));
			list.add(o("ID", o.id, "OrderPayId", o.payId, "StoreId", o.storeId, "StoreName", db().store(o.storeId).name,
					"Status", String.valueOf(o.status), "IsCancel", o.cancelled ? "True" : "False", "TotalPrice",
					money(goodsTotal(o) + o.freight), "Freight", money(o.freight), "AddTime", o.addTime, "ProductList", lines));
		}
		return ok("获取成功", list);
	}

	static Object GetOrderDetailByOrderId(P p) {
		Order o = order(p.get("orderId"));
		String storeId = p.get("storeId");
		if (!storeId.isEmpty() && !storeId.equals(o.storeId))
			throw fail("订单不存在");
		List<Object> list = new ArrayList<>();
		for (Line l : o.lines)
			list.add(o("Status", String.valueOf(o.status), "AddTime", o.addTime, "StoreName", db().store(o.storeId).name,
					"ReceiveName", o.receiveName, "ReceiveMobile", o.receiveMobile, "Province", o.province, "City", o.city,
					"Area", o.area, "ReceiveAddress", o.receiveAddress, "PaymentTime", o.payTime, "PaymentCode", o.payCode,
					"ProductName", l.name, "Src", l.src, "Count", String.valueOf(l.count), "Price", money(l.price),
					"SpeRemark", l.spec, "ProductId", l.goodsId, "Freight", money(o.freight)));
		return ok("获取成功", list);
	}

	static Object CancelOrder(P p) {
		Order o = own(p.get("orderId"), p.user("userId"));
		if (o.cancelled || o.status != 1)
			throw fail("该订单不能取消");
		o.cancelled = true;
		for (Line l : o.lines) {
			Sku k = db().sku(db().goods(l.goodsId), l.spid);
			if (k != null)
				k.inventory += l.count;
		}
		return ok("订单取消成功", "");
	}

	static Object DelOrder(P p) {
		Order o = own(p.get("orderId"), p.user("userId"));
		if (!o.cancelled && o.status < 4)
			throw fail("该订单正在进行中，不能删除");
		db().orders.remove(o);
		return ok("订单删除成功", "");
	}

	static Object SetRemindSend(P p) {
		Order o = own(p.get("OrderID"), p.user("CustomerID"));
		if (!o.storeId.equals(p.get("StoreID")))
			throw fail("订单不存在");
		if (o.cancelled || o.status != 2)
			throw fail("该订单不需要提醒发货");
		if (o.reminded)
			throw fail("已提醒过卖家，请耐心等待");
		o.reminded = true;
		return ok("已提醒卖家尽快发货", "");
	}

	/** Moves the user's store orders under that pay order from the status before statusValue to statusValue. */
	static Object UpdateOrderStatus(P p) {
		User u = p.user("userId");
		String payId = p.get("orderId");
		int to = p.integer("statusValue");
		if (to < 2 || to > 5)
			throw fail("参数错误：statusValue");
		int n = 0;
		for (Order o : db().orders)
			if (o.payId.equals(payId) && o.userId.equals(u.id) && !o.cancelled && o.status == to - 1) {
				o.status = to;
				n++;
			}
		if (n == 0)
			throw fail("订单状态不允许此操作");
		return ok(to == 4 ? "确认收货成功" : "订单状态已更新", "");
	}

	static Object GetExpressByStoreOrderId(P p) {
		Order o = order(p.get("storyOrderId"));
		if (o.cancelled || o.status < 3 || o.expressNo.isEmpty())
			throw fail("暂无物流信息");
		return ok("获取成功", List.of(o("Express", o.express, "ExpressNo", o.expressNo)));
	}

	static Object GetOrderInfoByStoreOrderID(P p) {
		Order o = order(p.get("storeOrderId"));
		List<Object> list = new ArrayList<>();
		for (Line l : o.lines)
			list.add(o("ProductId", l.goodsId, "StoreName", db().store(o.storeId).name, "ProductName", l.name,
					"Price", money(l.price), "SpeRemark", l.spec, "Count", String.valueOf(l.count), "Src", l.src));
		return ok("获取成功", list);
	}

	static Object CustomerDiscuss(P p) {
		User u = p.user("userId");
		String payId = p.get("orderId"), storeId = p.get("storeId");
		Order order = null;
		for (Order o : db().orders)
			if (o.payId.equals(payId) && o.storeId.equals(storeId) && o.userId.equals(u.id))
				order = o;
		if (order == null)
			throw fail("订单不存在");
		if (order.cancelled || order.status != 4)
			throw fail("该订单不能评价");
		int score = p.integer("ProductScore");
		p.integer("ServiceMannerScore");
		p.integer("GiveOutSpeedScore");
		String[] goods = p.get("goodsId").split(",");
		String[] contents = p.get("content").split("&", -1);
		String[] files = p.get("files").split(";", -1);
		List<Db.Comment> made = new ArrayList<>();
		for (int i = 0; i < goods.length; i++) {
			Line line = null;
			for (Line l : order.lines)
				if (l.goodsId.equals(goods[i].trim()))
					line = l;
			if (line == null)
				throw fail("订单中没有该商品");
			Db.Comment c = new Db.Comment();
			c.id = db().newId();
			c.goodsId = line.goodsId;
			c.userName = u.userName;
			c.spec = line.spec;
			c.addTime = now();
			c.content = i < contents.length ? contents[i].trim() : "";
			c.type = score >= 4 ? 1 : score == 3 ? 2 : 3;
			String f = i < files.length ? files[i].trim() : "";
			if (!f.isEmpty() && !"0000".equals(f))
				for (String b : f.split(",")) {
					String name = b.trim().isEmpty() ? null : UserApi.upload(b);
					if (name == null)
						throw fail("图片格式错误");
					c.imgs.add(img(name));
				}
			made.add(c);
		}
		db().comments.addAll(made);
		order.status = 5;
		return ok("评价成功", "");
	}

	// ---- UnionPayWebService ----

	static Object GetUnionPayTN(P p) {
		String payId = p.get("orderId");
		boolean unpaid = false;
		for (Order o : db().orders)
			unpaid |= o.payId.equals(payId) && !o.cancelled && o.status == 1;
		if (!unpaid)
			throw fail("订单不存在或已支付");
		// The tn is made here from 21 random digits and kept in tns against the pay order id, with
		// no request to UnionPay; for a real merchant server, the tn is issued by UnionPay's
		// gateway.
		StringBuilder tn = new StringBuilder();
		for (int i = 0; i < 21; i++)
			tn.append(RANDOM.nextInt(10));
		db().tns.put(tn.toString(), payId);
		return ok("获取成功", tn.toString());
	}

	// ---- helpers ----

	private static Pick pick(CartLine c) {
		Pick k = new Pick();
		k.id = c.id;
		k.goods = db().goods(c.goodsId);
		k.sku = db().sku(k.goods, c.spid);
		k.count = c.count;
		return k;
	}

	private static Pick buyNow(P p) {
		Pick k = new Pick();
		k.id = "";
		k.goods = p.goods("pId");
		k.sku = sku(k.goods, p.get("speId"));
		k.count = count(p);
		return k;
	}

	private static Sku sku(Goods g, String spid) {
		Sku k = db().sku(g, spid);
		if (k == null)
			throw fail("规格不存在");
		return k;
	}

	private static int count(P p) {
		int n = p.integer("count");
		if (n < 1)
			throw fail("数量至少为1");
		return n;
	}

	/** The cart lines named by ids joined by ","; all must exist (and belong to u when u is given). */
	private static List<CartLine> cartLines(String ids, User u) {
		List<CartLine> list = new ArrayList<>();
		for (String id : ids.split(",")) {
			if (id.trim().isEmpty())
				continue;
			CartLine c = db().cart(id.trim());
			if (c == null || u != null && !c.userId.equals(u.id))
				throw fail("购物车商品不存在");
			if (!list.contains(c))
				list.add(c);
		}
		if (list.isEmpty())
			throw fail("请选择商品");
		return list;
	}

	private static Map<String, List<Pick>> byStore(List<Pick> picks) {
		Map<String, List<Pick>> map = new LinkedHashMap<>();
		for (Pick k : picks)
			map.computeIfAbsent(k.goods.storeId, s -> new ArrayList<>()).add(k);
		return map;
	}

	private static double freight(List<Pick> picks) {
		for (Pick k : picks)
			if (!k.goods.isFree)
				return db().store(k.goods.storeId).freight;
		return 0;
	}

	private static List<Object> groups(List<Pick> picks) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Pick>> e : byStore(picks).entrySet()) {
			List<Object> items = new ArrayList<>();
			for (Pick k : e.getValue())
				items.add(o("Count", String.valueOf(k.count), "ID", k.id, "Inventory", String.valueOf(k.sku.inventory),
						"Name", k.goods.name, "Price", money(k.sku.price), "ProductID", k.goods.id, "SpeText", k.sku.label,
						"Src", img(k.goods.images.get(0))));
			list.add(o("StoreId", e.getKey(), "StoreName", db().store(e.getKey()).name, "Freight", money(freight(e.getValue())),
					"ProductList", items));
		}
		return list;
	}

	private static Map<String, Object> confirm(User u, List<Pick> picks) {
		List<Address> as = db().addressesOf(u.id);
		Address a = as.isEmpty() ? null : as.get(0);
		double freight = 0;
		for (List<Pick> g : byStore(picks).values())
			freight += freight(g);
		String region = a == null ? "" : db().regionName(a.province) + db().regionName(a.city) + db().regionName(a.county);
		return o("ID", a == null ? "" : a.id, "Name", a == null ? "" : a.name, "Mobile", a == null ? "" : a.phone,
				"Address", a == null ? "" : a.detail, "City", region, "Freight", money(freight), "Integral", u.usable,
				"IntegralPercent", "0", "StoreList", groups(picks));
	}

	private static Address address(P p, User u) {
		Address a = db().address(p.get("addressId"));
		if (a == null || !a.userId.equals(u.id))
			throw fail("请选择收货地址");
		return a;
	}

	/** Creates one store order per store (status 1, one shared pay order id) and takes the goods out of stock. */
	private static Object submit(User u, Address a, List<Pick> picks) {
		Map<String, Integer> want = new LinkedHashMap<>();
		for (Pick k : picks)
			want.merge(k.goods.id + "/" + k.sku.spid, k.count, Integer::sum);
		for (Pick k : picks)
			if (want.get(k.goods.id + "/" + k.sku.spid) > k.sku.inventory)
				throw fail(k.goods.name + "库存不足");
		String payId = db().newId();
		double total = 0;
		List<String> names = new ArrayList<>();
		for (Map.Entry<String, List<Pick>> e : byStore(picks).entrySet()) {
			Order o = new Order();
			o.id = db().newId();
			o.payId = payId;
			o.userId = u.id;
			o.storeId = e.getKey();
			o.status = 1;
			o.addTime = now();
			for (Pick k : e.getValue()) {
				Line l = new Line();
				db().fillLine(l, k.goods, k.sku);
				l.count = k.count;
				o.lines.add(l);
				k.sku.inventory -= k.count;
				k.goods.buyCount += k.count;
				k.goods.monthBuyCount += k.count;
				names.add(k.goods.name);
			}
			db().fillReceiver(o, a);
			o.freight = freight(e.getValue());
			total += goodsTotal(o) + o.freight;
			db().orders.add(o);
		}
		return ok("订单提交成功", o("OrderPayId", payId, "TotalPrice", money(total), "ProductName", String.join(",", names)));
	}

	private static double goodsTotal(Order o) {
		double t = 0;
		for (Line l : o.lines)
			t += l.price * l.count;
		return t;
	}

	private static Order order(String id) {
		Order o = db().order(id);
		if (o == null)
			throw fail("订单不存在");
		return o;
	}

	private static Order own(String id, User u) {
		Order o = order(id);
		if (!o.userId.equals(u.id))
			throw fail("订单不存在");
		return o;
	}
}
