// Stands in for the shop's backend: a small HTTP server for its fourteen .asmx web services
// (ASMX plain HTTP POST binding: form-encoded UTF-8 parameters in, the JSON text {status,msg,data} out).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

	/** The host the app's URLs name; the app reaches this server through the JVM proxy setting. */
	public static final String HOST = "http://203.0.113.10:9007/";
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Pattern ASMX = Pattern.compile("/(\\w+)\\.asmx/(\\w+)/?");
	private static final Map<String, Class<?>> SERVICES = new HashMap<>();
	private static HttpServer server;
	private static Db db;
	private static byte[] placeholder;

	static {
		for (String s : new String[] { "Common", "UserInfo", "Address", "Config", "FeedBack", "StoreApply" })
			SERVICES.put(s + "WebService", UserApi.class);
		for (String s : new String[] { "Product", "Type", "Advert", "Store", "Collect" })
			SERVICES.put(s + "WebService", GoodsApi.class);
		for (String s : new String[] { "Cart", "Order", "UnionPay" })
			SERVICES.put(s + "WebService", OrderApi.class);
	}

	/** The state every reply is computed from; tests may read and arrange it (synchronized on ShopServer.class). */
	public static synchronized Db db() {
		if (db == null)
			db = Db.load();
		return db;
	}

	/** Drops all changes and loads the seed again. */
	public static synchronized void reset() {
		db = Db.load();
	}

	/** Starts the server on 127.0.0.1 (port 0: a free one) and returns its port; a running server's port otherwise. */
	public static synchronized int start(int port) {
		if (server == null) {
			try {
				db();
				placeholder = ShopServer.class.getResourceAsStream("/backend/placeholder.png").readAllBytes();
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", ShopServer::handle);
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		System.out.println("[backend] " + ex.getRequestMethod() + " " + path);
		try {
			if (path.startsWith("/images/")) {
				byte[] up;
				synchronized (ShopServer.class) {
					up = db().uploads.get(path.substring(8));
				}
				byte[] body = up != null ? up : placeholder;
				send(ex, 200, (body[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", body);
				return;
			}
			byte[] file;
			synchronized (ShopServer.class) {
				file = db().uploads.get(path.substring(1));
			}
			if (file != null) {
				send(ex, 200, "application/octet-stream", file);
				return;
			}
			Matcher m = ASMX.matcher(path);
			Class<?> api = m.matches() ? SERVICES.get(m.group(1)) : null;
			Method method = null;
			if (api != null && Character.isUpperCase(m.group(2).charAt(0))) {
				try {
					method = api.getDeclaredMethod(m.group(2), P.class);
				} catch (NoSuchMethodException e) {
					method = null;
				}
			}
			if (method == null || !Modifier.isStatic(method.getModifiers())) {
				send(ex, 404, "text/plain; charset=utf-8", ("Unknown web method: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			P p = new P();
			parse(ex.getRequestURI().getRawQuery(), p.params);
			try (InputStream in = ex.getRequestBody()) {
				parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p.params);
			}
			Object reply;
			synchronized (ShopServer.class) {
				try {
					reply = method.invoke(null, p);
				} catch (InvocationTargetException e) {
					if (!(e.getCause() instanceof Fail))
						throw e.getCause();
					reply = o("status", "1", "msg", e.getCause().getMessage(), "data", "");
				}
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!k.isEmpty())
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- helpers for the service classes ----

	/** A failed call: answered as status "1" with this msg. */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	static Fail fail(String msg) {
		return new Fail(msg);
	}

	static Map<String, Object> ok(String msg, Object data) {
		return o("status", "0", "msg", msg, "data", data);
	}

	/** A JSON object from key, value pairs, in that order. */
	static Map<String, Object> o(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	/** The URL of an image name; names without an extension are placeholder PNGs. */
	static String img(String name) {
		return HOST + "images/" + name + (name.contains(".") ? "" : ".png");
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String num(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	static <T> List<T> page(List<T> all, P p) {
		int index = p.integer("pageIndex"), size = p.integer("pageSize");
		if (index < 1 || size < 1)
			throw fail("分页参数错误");
		long from = (long) (index - 1) * size;
		if (from >= all.size())
			return Collections.emptyList();
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	/** The request parameters. */
	static class P {
		final Map<String, String> params = new HashMap<>();

		/** A parameter that must be sent (it may be empty). */
		String get(String k) {
			String v = params.get(k);
			if (v == null)
				throw fail("缺少参数：" + k);
			return v.trim();
		}

		String opt(String k) {
			String v = params.get(k);
			return v == null ? null : v.trim();
		}

		int integer(String k) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				throw fail("参数错误：" + k);
			}
		}

		/** The user named by parameter k. */
		Db.User user(String k) {
			String id = get(k);
			if (id.isEmpty() || "0".equals(id))
				throw fail("请先登录");
			Db.User u = db().user(id);
			if (u == null)
				throw fail("用户不存在");
			return u;
		}

		Db.Goods goods(String k) {
			Db.Goods g = db().goods(get(k));
			if (g == null)
				throw fail("商品不存在");
			return g;
		}
	}
}
