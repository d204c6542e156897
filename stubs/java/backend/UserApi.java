// Stands in for the shop's backend: CommonWebService, UserInfoWebService, AddressWebService, ConfigWebService,
// FeedBackWebService and StoreApplyWebService. One static method per web method, named as the web method.
package backend;

import static backend.ShopServer.db;
import static backend.ShopServer.fail;
import static backend.ShopServer.img;
import static backend.ShopServer.now;
import static backend.ShopServer.o;
import static backend.ShopServer.ok;
import static backend.ShopServer.page;

import backend.Db.Address;
import backend.Db.Region;
import backend.Db.User;
import backend.ShopServer.P;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/*
 * Keys handed out here:
 *   user      {ID, UserName, Phone, HeadPic, Sex, Email, Usable}   (Login, UserManage)
 *   region    {ID, AreaName, sz_code}                              (GetProvinceAll, GetCityByProvinceId, GetCountyByCityId)
 *   address   {ID, Name, Phone, ProvinceId, CityId, AreaId, Address, AddressDetail}   (UserAddressManager)
 *             ProvinceId/CityId/AreaId are sz codes; Address is the one-line text (region names + detail);
 *             AddressDetail is "<province> <city> <county>,<detail>" (the text after the first "," is the detail).
 */
class UserApi {

	private static final SecureRandom RANDOM = new SecureRandom();

	// ---- CommonWebService ----

	static Object SendSms(P p) {
		String phone = phone(p.get("phone")), type = p.get("type");
		boolean known = db().userByPhone(phone) != null;
		if ("1".equals(type) && known)
			throw fail("该手机号已注册");
		if ("2".equals(type) && !known)
			throw fail("该手机号未注册");
		if (!"1".equals(type) && !"2".equals(type))
			throw fail("参数错误：type");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		db().smsCodes.put(phone, code);
		System.out.println("[backend] SMS code for " + phone + ": " + code);
		return ok("验证码已发送", code);
	}

	static Object GetProvinceAll(P p) {
		return ok("获取成功", regions(db().regions));
	}

	static Object GetCityByProvinceId(P p) {
		return ok("获取成功", regions(children(p.get("szCode"), 0)));
	}

	static Object GetCountyByCityId(P p) {
		return ok("获取成功", regions(children(p.get("szCode"), 1)));
	}

	// ---- UserInfoWebService ----

	static Object Login(P p) {
		User u = db().userByPhone(p.get("phone"));
		if (u == null)
			throw fail("用户不存在");
		if (!u.password.equals(p.get("password")))
			throw fail("密码错误");
		return ok("登录成功", List.of(user(u)));
	}

	static Object OnRegister(P p) {
		String phone = phone(p.get("phone")), password = password(p.get("password"));
		if (db().userByPhone(phone) != null)
			throw fail("该手机号已注册");
		String code = db().smsCodes.get(phone);
		if (code == null || !code.equals(p.get("code")))
			throw fail("验证码错误");
		p.get("codeAddTime");
		User u = new User();
		u.id = db().newId();
		u.phone = phone;
		u.password = password;
		u.userName = phone;
		db().users.add(u);
		db().smsCodes.remove(phone);
		return ok("注册成功", new ArrayList<>());
	}

	static Object ForgetPassword(P p) {
		User u = db().userByPhone(p.get("phone"));
		if (u == null)
			throw fail("该手机号未注册");
		u.password = password(p.get("newPwd"));
		return ok("密码重置成功", new ArrayList<>());
	}

	static Object UpdatePassword(P p) {
		User u = p.user("id");
		if (!u.password.equals(p.get("oldpwd")))
			throw fail("原密码错误");
		String pwd = password(p.get("pwd"));
		if (!pwd.matches("[0-9A-Za-z]+"))
			throw fail("密码只能由字母和数字组成");
		u.password = pwd;
		return ok("密码修改成功", "");
	}

	static Object UserManage(P p) {
		return ok("获取成功", List.of(user(p.user("userId"))));
	}

	static Object UpdateUser(P p) {
		User u = p.user("userId");
		String name = p.get("userName"), email = p.get("email"), sex = p.get("sex");
		if (name.isEmpty())
			throw fail("请输入昵称");
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw fail("邮箱格式不正确");
		if (!"男".equals(sex) && !"女".equals(sex))
			throw fail("请选择性别");
		u.userName = name;
		u.email = email;
		u.sex = sex;
		return ok("信息修改成功", "");
	}

	static Object UpdateUserPic(P p) {
		User u = p.user("userId");
		String name = upload(p.get("file"));
		if (name == null)
			throw fail("图片格式错误");
		u.headPic = img(name);
		return ok("头像上传成功", u.headPic);
	}

	// ---- AddressWebService ----

	static Object UserAddressManager(P p) {
		User u = p.user("userId");
		List<Object> list = new ArrayList<>();
		for (Address a : page(db().addressesOf(u.id), p))
			list.add(address(a));
		return ok("获取成功", list);
	}

	static Object DelUserAddress(P p) {
		String ids = p.get("addressIds");
		if (ids.isEmpty())
			throw fail("请选择要删除的地址");
		List<Address> del = new ArrayList<>();
		for (String id : ids.split(",")) {
			Address a = db().address(id.trim());
			if (a == null)
				throw fail("地址不存在");
			del.add(a);
		}
		db().addresses.removeAll(del);
		return ok("删除成功", "");
	}

	static Object SetAddressToFirst(P p) {
		User u = p.user("userId");
		Address a = db().address(p.get("addressId"));
		if (a == null || !a.userId.equals(u.id))
			throw fail("地址不存在");
		db().addresses.remove(a);
		db().addresses.add(0, a);
		return ok("已设为默认地址", "");
	}

	static Object AddOrUpdateAddress(P p) {
		User u = p.user("userId");
		String id = p.get("id"), name = p.get("receiverName"), phone = p.get("receiverPhone"), detail = p.get("detailAddress");
		String province = p.get("provinceId"), city = p.get("cityId"), county = p.get("countyId");
		if (name.length() < 2 || name.length() > 16)
			throw fail("收货人姓名为2-16个字符");
		if (!phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}"))
			throw fail("请输入正确的联系电话");
		if (detail.isEmpty())
			throw fail("请输入详细地址");
		if (!children(province, 0).contains(db().region(city)) || !children(city, 1).contains(db().region(county)))
			throw fail("请选择省市区");
		Address a;
		if (id.isEmpty()) {
			a = new Address();
			a.id = db().newId();
			a.userId = u.id;
			db().addresses.add(a);
		} else {
			a = db().address(id);
			if (a == null || !a.userId.equals(u.id))
				throw fail("地址不存在");
		}
		a.name = name;
		a.phone = phone;
		a.province = province;
		a.city = city;
		a.county = county;
		a.detail = detail;
		return ok(id.isEmpty() ? "地址添加成功" : "地址修改成功", "");
	}

	// ---- ConfigWebService ----

	static Object GetAgreementAll(P p) {
		String html = db().configs.get(p.get("id"));
		if (html == null)
			throw fail("内容不存在");
		return ok("获取成功", html);
	}

	static Object GetVersionsInfor(P p) {
		List<Object> list = new ArrayList<>();
		for (Db.Version v : db().versions)
			list.add(o("Code", v.code, "filepath", v.file));
		return ok("获取成功", list);
	}

	// ---- FeedBackWebService / StoreApplyWebService ----

	static Object FeedBack(P p) {
		User u = p.user("userId");
		String content = p.get("content");
		if (content.isEmpty())
			throw fail("请输入反馈内容");
		db().feedback.add(Map.of("userId", u.id, "content", content, "addTime", now()));
		return ok("感谢您的反馈", "");
	}

	static Object StoreApply(P p) {
		User u = p.user("userId");
		String phone = p.get("phone"), storeName = p.get("storeName"), remark = p.get("remark");
		if (storeName.isEmpty())
			throw fail("请输入店铺名称");
		if (!phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}"))
			throw fail("请输入正确的联系电话");
		db().applications.add(Map.of("userId", u.id, "phone", phone, "storeName", storeName, "remark", remark, "addTime", now()));
		return ok("提交成功", "");
	}

	// ---- helpers ----

	static Map<String, Object> user(User u) {
		return o("ID", u.id, "UserName", u.userName, "Phone", u.phone, "HeadPic", u.headPic, "Sex", u.sex, "Email",
				u.email, "Usable", u.usable);
	}

	static Map<String, Object> address(Address a) {
		String region = db().regionName(a.province) + " " + db().regionName(a.city) + " " + db().regionName(a.county);
		return o("ID", a.id, "Name", a.name, "Phone", a.phone, "ProvinceId", a.province, "CityId", a.city, "AreaId", a.county,
				"Address", region.replace(" ", "") + a.detail, "AddressDetail", region + "," + a.detail);
	}

	private static List<Object> regions(List<Region> rs) {
		List<Object> list = new ArrayList<>();
		for (Region r : rs)
			list.add(o("ID", r.id, "AreaName", r.name, "sz_code", r.code));
		return list;
	}

	/** The children of the region with that code at that level (0 province, 1 city). */
	private static List<Region> children(String code, int level) {
		for (Region pr : db().regions) {
			if (level == 0 && pr.code.equals(code))
				return pr.children;
			for (Region c : pr.children)
				if (level == 1 && c.code.equals(code))
					return c.children;
		}
		throw fail("地区不存在");
	}

	private static String phone(String phone) {
		if (!phone.matches("1\\d{10}"))
			throw fail("请输入正确的手机号");
		return phone;
	}

	private static String password(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 16)
			throw fail("密码长度为6-16位");
		return pwd;
	}

	/** Stores a Base64 JPEG or PNG; returns its image name, null when it is not one. */
	static String upload(String base64) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
		boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
		if (!jpeg && !png)
			return null;
		String name = "up" + db().newId() + (jpeg ? ".jpg" : ".png");
		db().uploads.put(name, bytes);
		return name;
	}
}
