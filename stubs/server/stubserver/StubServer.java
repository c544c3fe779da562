/*
 * Stand-in for the app's backend (appapi.shopmall.example, 惠品折 服务端), which is not available: a small JDK-only
 * HTTP server (com.sun.net.httpserver) that serves both generations of the app's API from a plain seed data file.
 *
 * - Current generation (fastjson, errno==1): /mobapi/info/index, /brandgrouplist, /catelist, /aggregates (GET and POST).
 * - Legacy generation (URLConfig.getTransPath): the key -> path table is stubs/server/PATHS.txt.
 * - /img/<name>... answers a tiny generated PNG (any suffix, e.g. "_160x160.jpg"), /download/<file> the update package.
 *
 * Seed data: the file named by the system property "huipinzhe.seed", else stubs/server/seed.txt relative to the working
 * directory (the project root, where Maven runs). Its format is described at the top of seed.txt.
 * Paging, filters, toggles and stored posts are computed from the seed and from what clients post; reset() restores
 * the seed state. Start: StubServer.start(port) (binds 127.0.0.1, port 0 = any free port) or main [port] (default 18765).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

	public static final int PAGE_SIZE = 10;          // 首页/聚合页商品每页条数
	public static final int BRAND_PAGE_SIZE = 3;     // 品牌团每页条数
	public static final int COMMENT_PAGE_SIZE = 5;   // 评论每页条数
	public static final int FAV_PAGE_SIZE = 6;       // 喜欢每页条数
	public static final int POST_PAGE_SIZE = 3;      // 达人推荐每页条数

	private static final String[] NP_STR = {"id", "title", "subtitle", "pic_url", "item_id", "mix_id", "detail_url",
			"detail_url_android", "detail_url_ios", "hint_word", "c_price", "o_price", "brand_id", "brand_name", "discount",
			"share_url"};
	private static final String[] NP_INT = {"event_type", "request_type", "sort", "start_time", "end_time", "cell_type",
			"from_source", "mark_type"};

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private final String base;

	// 种子数据（每条记录一个 Map，"kind" 为记录类型）和运行状态
	private final List<Map<String, String>> seed = new ArrayList<>();
	private final List<Map<String, String>> comments = new ArrayList<>();          // 提交的评论，最新在前
	private final Map<String, LinkedHashMap<String, Long>> favs = new HashMap<>();   // uid -> pid -> 加入时间(秒)
	private final Map<String, Set<String>> follows = new HashMap<>();               // openuid -> 关注的达人 uid
	private final List<Map<String, String>> feedback = new ArrayList<>();           // 意见反馈
	private int commentSeq;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		reset();
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public String url() {
		return base;
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
		System.out.println("stub server on " + s.url());
		Thread.currentThread().join();
	}

	// ---- 测试用：读取与重置状态 ----

	/** 重新读种子文件，清空评论、反馈，恢复种子里的喜欢和关注 */
	public synchronized void reset() throws IOException {
		seed.clear();
		comments.clear();
		favs.clear();
		follows.clear();
		feedback.clear();
		commentSeq = 0;
		loadSeed(Paths.get(System.getProperty("huipinzhe.seed", "stubs/server/seed.txt")));
		for (Map<String, String> f : all("fav")) {
			favs.computeIfAbsent(f.get("uid"), k -> new LinkedHashMap<>()).put(f.get("pid"), Long.parseLong(f.get("added")));
		}
		for (Map<String, String> f : all("follow")) {
			follows.computeIfAbsent(f.get("openuid"), k -> new LinkedHashSet<>()).add(f.get("uid"));
		}
	}

	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<>(feedback);
	}

	public synchronized List<Map<String, String>> postedComments() {
		return new ArrayList<>(comments);
	}

	/** uid 喜欢的商品 id，按加入顺序 */
	public synchronized List<String> favourites(String uid) {
		return new ArrayList<>(favs.getOrDefault(uid, new LinkedHashMap<>()).keySet());
	}

	public synchronized Set<String> follows(String openuid) {
		return new LinkedHashSet<>(follows.getOrDefault(openuid, Collections.emptySet()));
	}

	// ---- 种子文件 ----
	// 行格式：kind|key=value|key=value…；"now-26h"/"now+3d" 换成 unix 秒；以 / 开头的值加上本服务器地址；
	// "defaults|for=<kind>|…" 给其后该类记录补缺省值，缺省值里的 {key} 换成记录自己的值。

	private void loadSeed(java.nio.file.Path file) throws IOException {
		Map<String, Map<String, String>> defaults = new HashMap<>();
		long now = now();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] parts = line.split("\\|");
			Map<String, String> r = new LinkedHashMap<>();
			r.put("kind", parts[0].trim());
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				String v = parts[i].substring(eq + 1).trim();
				if (v.matches("now[+-]\\d+[hd]")) {
					long n = Long.parseLong(v.substring(4, v.length() - 1)) * (v.endsWith("h") ? 3600 : 86400);
					v = String.valueOf(v.charAt(3) == '+' ? now + n : now - n);
				} else if (v.startsWith("/")) {
					v = base + v;
				}
				r.put(parts[i].substring(0, eq).trim(), v);
			}
			if ("defaults".equals(r.get("kind"))) {
				r.remove("kind");
				defaults.put(r.remove("for"), r);
				continue;
			}
			for (Map.Entry<String, String> d : defaults.getOrDefault(r.get("kind"), Collections.emptyMap()).entrySet()) {
				String v = d.getValue();
				for (Map.Entry<String, String> e : r.entrySet()) v = v.replace("{" + e.getKey() + "}", e.getValue());
				r.putIfAbsent(d.getKey(), v);
			}
			seed.add(r);
		}
	}

	private List<Map<String, String>> all(String kind) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : seed) if (kind.equals(r.get("kind"))) out.add(r);
		return out;
	}

	private List<Map<String, String>> all(String kind, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : all(kind)) if (value.equals(r.get(key))) out.add(r);
		return out;
	}

	private Map<String, String> find(String kind, String id) {
		List<Map<String, String>> l = all(kind, "id", String.valueOf(id));
		return l.isEmpty() ? null : l.get(0);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			Object answer;
			synchronized (this) {
				answer = route(path, p, ex.getRemoteAddress().getAddress().getHostAddress());
			}
			if (answer instanceof byte[]) {
				send(ex, 200, path.startsWith("/img/") ? "image/png" : "application/vnd.android.package-archive", (byte[]) answer);
			} else if (answer == null) {
				send(ex, 404, "application/json; charset=utf-8", bytes(json(m("errno", 0, "msg", "not found"))));
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", bytes((String) answer));
			} else {
				send(ex, 200, "application/json; charset=utf-8", bytes(json(answer)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", bytes(String.valueOf(e)));
		}
	}

	private Object route(String path, Map<String, String> p, String ip) throws IOException {
		if (path.startsWith("/img/")) return png(path.substring(5));
		if (path.equals("/download/" + version().get("file"))) {
			byte[] apk = new byte[Integer.parseInt(version().get("size"))];
			for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
			return apk;
		}
		switch (path) {
			// 当前一代
			case "/mobapi/info/index": return index(p);
			case "/mobapi/info/brandgrouplist": return brands(p);
			case "/mobapi/info/catelist": return m("errno", 1, "msg", "ok", "data", m("category_info", m("items", cats())));
			case "/mobapi/info/aggregates": return aggregates(p);
			// 旧一代（路径表见 PATHS.txt）
			case "/mobapi/hpz/item/detail": return itemDetail(p.get("id"));
			case "/mobapi/hpz/comment/list": return commentPage(p.get("pid"), num(p.get("page")));
			case "/mobapi/hpz/comment/add": return addComment(obj(p.get("data")), ip);
			case "/mobapi/hpz/comment/defaults": return values(all("default_comment"), "text");
			case "/mobapi/hpz/fav/toggle": return toggleFav(obj(p.get("data")));
			case "/mobapi/hpz/fav/list": return favList(p.get("uid"), num(p.get("day")), num(p.get("page")));
			case "/mobapi/hpz/introducer/posts": return posts(p.get("openuid"), p.get("uid"), num(p.get("page")));
			case "/mobapi/hpz/introducer/follow": return toggleFollow(p.get("openuid"), p.get("uid"));
			case "/mobapi/hpz/suggest": return suggest(obj(p.get("data")));
			case "/mobapi/hpz/version": {
				Map<String, String> v = version();
				return m("version", v.get("version"), "desc", v.get("desc"), "url", base + "/download/" + v.get("file"));
			}
			default:
				if (path.startsWith("/mobapi/hpz/page/")) {
					List<Map<String, String>> l = all("html", "name", path.substring(17));
					if (l.isEmpty()) return null;
					return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + l.get(0).get("title")
							+ "</title></head><body><h2>" + l.get(0).get("title") + "</h2>" + l.get(0).get("body") + "</body></html>";
				}
				return null;
		}
	}

	// ---- 当前一代 ----

	private Map<String, Object> index(Map<String, String> p) {
		String cat = p.getOrDefault("category_id", "0");
		List<Map<String, String>> prods = new ArrayList<>();
		for (Map<String, String> r : all("product")) {
			if ("0".equals(cat) || cat.equals(r.get("cat"))) prods.add(r);
		}
		Map<String, Object> data = m(
				"banner_info", info(all("slot", "slot", "banner")),
				"sub_banner_info", info(all("slot", "slot", "sub_banner")),
				"category_info", info(all("cat")),
				"event_info", info(all("slot", "slot", "event")),
				"module_info", info(all("slot", "slot", "module")),
				"search_key_info", info(all("slot", "slot", "search_key")),
				"product_info", products(prods, num(p.get("page"))));
		return m("errno", 1, "msg", "ok", "data", data);
	}

	/** 品牌团类型：1 新上线，2 即将下线（48 小时内结束），3 预告（未开始）；已结束的为 0 */
	private int brandType(Map<String, String> g) {
		long now = now(), start = Long.parseLong(g.get("start_time")), end = Long.parseLong(g.get("end_time"));
		if (start > now) return 3;
		if (end <= now) return 0;
		return end - now <= 48 * 3600 ? 2 : 1;
	}

	private Map<String, Object> brands(Map<String, String> p) {
		int type = num(p.get("type"));
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> g : all("group", "brand", "1")) if (brandType(g) == type) l.add(g);
		int page = Math.max(1, num(p.get("page")));
		Map<String, Object> info = m("total_page", pages(l.size(), BRAND_PAGE_SIZE));
		List<Object> items = nps(slice(l, page, BRAND_PAGE_SIZE));
		if (!items.isEmpty()) info.put("items", items);
		return m("errno", 1, "msg", "ok", "data", m("brand_info", info));
	}

	/** 聚合页：type 1 时 id 是分类（0 = 全部），否则 id 是品牌团/专题；筛选参数 <hint_word>=<选项 id> 真正缩小商品范围 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> aggregates(Map<String, String> p) {
		String id = p.getOrDefault("id", "");
		int type = num(p.get("type"));
		Map<String, String> group = type == 1 ? null : find("group", id);
		List<Map<String, String>> prods = new ArrayList<>();
		for (Map<String, String> r : all("product")) {
			if (type == 1 ? (find("cat", id) != null && ("0".equals(id) || id.equals(r.get("cat"))))
					: group != null && Arrays.asList(r.getOrDefault("groups", "").split(",")).contains(id)) {
				prods.add(r);
			}
		}
		// 筛选：按 hint_word 分组，选项 0 不筛选
		Map<String, Map<String, Object>> lists = new LinkedHashMap<>();
		for (Map<String, String> f : all("filter")) {
			Map<String, Object> fl = lists.computeIfAbsent(f.get("hint_word"), k -> m("title", f.get("group"), "items", new ArrayList<>()));
			((List<Object>) fl.get("items")).add(m("title", f.get("title"), "hint_word", f.get("hint_word"), "id", f.get("id")));
			if (f.get("id").equals(p.get(f.get("hint_word")))) prods = narrow(prods, f.getOrDefault("rule", ""));
		}
		Map<String, Object> banner = m("is_enable", 0);
		if (group != null && group.containsKey("banner")) {
			Map<String, String> b = new LinkedHashMap<>(group);
			b.put("pic_url", group.get("banner"));
			banner = m("is_enable", 1, "items", nps(Collections.singletonList(b)));
		}
		Map<String, Object> data = m("banner_info", banner,
				"filter_info", m("is_enable", lists.isEmpty() ? 0 : 1, "items", new ArrayList<>(lists.values())),
				"product_info", products(prods, num(p.get("page"))),
				"request_type", type,
				"share_url", group != null && group.containsKey("share_url") ? group.get("share_url") : base + "/share/" + id);
		return m("errno", 1, "msg", "ok", "data", data);
	}

	/** 规则：field:a~b 数值区间 [a,b)，field:v 等于 v，sort:field / sort:-field 排序，空 = 不变 */
	private List<Map<String, String>> narrow(List<Map<String, String>> in, String rule) {
		if (rule.isEmpty()) return in;
		String field = rule.substring(0, rule.indexOf(':')), v = rule.substring(rule.indexOf(':') + 1);
		List<Map<String, String>> out = new ArrayList<>(in);
		if (field.equals("sort")) {
			final String key = v.replace("-", "");
			Comparator<Map<String, String>> c = Comparator.comparingDouble(r -> Double.parseDouble(r.getOrDefault(key, "0")));
			out.sort(v.startsWith("-") ? c.reversed() : c);
			return out;
		}
		out.removeIf(r -> {
			String x = r.getOrDefault(field, "");
			if (!v.contains("~")) return !x.equals(v);
			if (x.isEmpty()) return true;
			double d = Double.parseDouble(x);
			return d < Double.parseDouble(v.split("~")[0]) || d >= Double.parseDouble(v.split("~")[1]);
		});
		return out;
	}

	private Map<String, Object> info(List<Map<String, String>> l) {
		Map<String, Object> o = m("is_enable", l.isEmpty() ? 0 : 1);
		if (!l.isEmpty()) o.put("items", nps(l));
		return o;
	}

	/** Product_Info：空列表时不给 products（app 以 null 判断显示“没有数据”） */
	private Map<String, Object> products(List<Map<String, String>> l, int page) {
		Map<String, Object> o = m("total_count", l.size(), "total_page", pages(l.size(), PAGE_SIZE));
		List<Object> items = nps(slice(l, Math.max(1, page), PAGE_SIZE));
		if (!items.isEmpty()) o.put("products", items);
		return o;
	}

	private List<Object> cats() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : all("cat")) out.add(m("id", c.get("id"), "request_type", num(c.get("request_type")), "title", c.get("title")));
		return out;
	}

	/** NewProduct 的字段 */
	private Map<String, Object> np(Map<String, String> r) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String k : NP_STR) if (r.containsKey(k)) o.put(k, r.get(k));
		for (String k : NP_INT) o.put(k, Long.parseLong(r.getOrDefault(k, "0")));
		o.put("is_sellout", "true".equals(r.get("is_sellout")));
		o.put("is_expire", r.containsKey("end_time") && Long.parseLong(r.get("end_time")) < now());
		return o;
	}

	private List<Object> nps(List<Map<String, String>> l) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : l) out.add(np(r));
		return out;
	}

	// ---- 旧一代 ----

	private Map<String, Object> itemDetail(String id) {
		Map<String, String> r = find("product", id);
		if (r == null) return null;
		Map<String, Object> o = itemRef(r);
		o.put("fav_count", String.valueOf(likes(id)));
		o.put("detail_url", r.get("detail_url"));
		o.put("comments", commentPage(id, 1));
		return o;
	}

	/** 旧接口里的商品：{id, imgurl, item_name, price, taobao_price, openauctioniid, source}；imgurl 后面 app 会拼 _460x460.jpg 等 */
	private Map<String, Object> itemRef(Map<String, String> r) {
		return m("id", r.get("id"), "imgurl", r.get("pic_url").replaceFirst("\\.png$", ""), "item_name", r.get("title"),
				"price", r.get("c_price"), "taobao_price", r.get("o_price"), "openauctioniid", r.get("item_id"),
				"source", r.get("from_source"));
	}

	private int likes(String pid) {
		int n = num(find("product", pid).get("likes"));
		for (Map<String, Long> f : favs.values()) if (f.containsKey(pid)) n++;
		return n;
	}

	private Map<String, Object> commentPage(String pid, int page) {
		List<Map<String, String>> l = new ArrayList<>(all("comment", "pid", String.valueOf(pid)));
		List<Map<String, String>> posted = new ArrayList<>();
		for (Map<String, String> c : comments) if (c.get("pid").equals(pid)) posted.add(c);
		l.addAll(0, posted);
		List<Object> list = new ArrayList<>();
		for (Map<String, String> c : slice(l, Math.max(1, page), COMMENT_PAGE_SIZE)) {
			list.add(m("id", c.get("id"), "nick", c.get("nick"), "comments", c.get("comments"), "createtime", time(c.get("createtime")),
					"createip", c.getOrDefault("createip", ""), "pid", c.get("pid"), "ip", c.getOrDefault("createip", ""),
					"photo", c.getOrDefault("photo", "")));
		}
		return m("total", String.valueOf(l.size()), "pagesize", String.valueOf(COMMENT_PAGE_SIZE), "list", list);
	}

	private Map<String, Object> addComment(Map<String, String> d, String ip) {
		if (d.getOrDefault("comments", "").trim().isEmpty()) return m("msg", "评论内容不能为空");
		if (find("product", d.get("pid")) == null) return m("msg", "商品不存在");
		Map<String, String> c = new LinkedHashMap<>();
		c.put("id", "u" + (++commentSeq));
		c.put("pid", d.get("pid"));
		c.put("nick", d.getOrDefault("nick", ""));
		c.put("comments", d.get("comments").trim());
		c.put("photo", d.getOrDefault("avator", ""));
		c.put("createtime", String.valueOf(now()));
		c.put("createip", ip);
		comments.add(0, c);
		return m("msg", "评论成功");
	}

	private Map<String, Object> toggleFav(Map<String, String> d) {
		String uid = d.getOrDefault("uid", ""), pid = d.getOrDefault("pid", "");
		if (find("product", pid) == null) return m("msg", "商品不存在", "count", "0");
		LinkedHashMap<String, Long> f = favs.computeIfAbsent(uid, k -> new LinkedHashMap<>());
		boolean added = f.remove(pid) == null;
		if (added) f.put(pid, now());
		return m("msg", added ? "已加入喜欢" : "已取消喜欢", "count", String.valueOf(likes(pid)));
	}

	/** 最近 day 天内加入的喜欢，新加的在前 */
	private Map<String, Object> favList(String uid, int day, int page) {
		List<Map.Entry<String, Long>> l = new ArrayList<>(favs.getOrDefault(uid, new LinkedHashMap<>()).entrySet());
		l.removeIf(e -> e.getValue() < now() - day * 86400L);
		Collections.reverse(l); // 同一秒加入的，后加的在前
		l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, Long> e : slice(l, Math.max(1, page), FAV_PAGE_SIZE)) list.add(itemRef(find("product", e.getKey())));
		return m("pagecount", String.valueOf(pages(l.size(), FAV_PAGE_SIZE)), "list", list);
	}

	/** 达人 uid 的推荐，新的在前；attention 表示 openuid 是否已关注该达人 */
	private Map<String, Object> posts(String openuid, String uid, int page) {
		List<Map<String, String>> l = all("post", "uid", String.valueOf(uid));
		l.sort((a, b) -> Long.compare(Long.parseLong(b.get("createtime")), Long.parseLong(a.get("createtime"))));
		Map<String, String> who = all("recommender", "uid", String.valueOf(uid)).stream().findFirst().orElse(new HashMap<>());
		List<Object> list = new ArrayList<>();
		for (Map<String, String> post : slice(l, Math.max(1, page), POST_PAGE_SIZE)) {
			List<Object> items = new ArrayList<>();
			for (String pid : post.get("items").split(",")) items.add(itemRef(find("product", pid)));
			list.add(m("id", post.get("id"), "recommendation", post.get("recommendation"), "createtime", time(post.get("createtime")),
					"uid", uid, "createip", "", "nick", who.get("nick"), "photo", who.get("photo"),
					"attention", follows(openuid).contains(uid) ? "1" : "0", "list", items));
		}
		return m("pagecount", String.valueOf(pages(l.size(), POST_PAGE_SIZE)), "list", list);
	}

	private Map<String, Object> toggleFollow(String openuid, String uid) {
		List<Map<String, String>> who = all("recommender", "uid", String.valueOf(uid));
		if (who.isEmpty()) return m("msg", "达人不存在", "count", "0");
		Set<String> s = follows.computeIfAbsent(openuid, k -> new LinkedHashSet<>());
		boolean added = s.add(uid);
		if (!added) s.remove(uid);
		int fans = num(who.get(0).get("fans"));
		for (Set<String> f : follows.values()) if (f.contains(uid)) fans++;
		return m("msg", added ? "关注成功" : "已取消关注", "count", String.valueOf(fans));
	}

	/** 意见反馈：只回 {state, message}（app 用 Jackson 严格读取） */
	private Map<String, Object> suggest(Map<String, String> d) {
		if (d.getOrDefault("content", "").trim().isEmpty()) return m("state", "fail", "message", "反馈内容不能为空");
		Map<String, String> f = new LinkedHashMap<>();
		f.put("content", d.get("content").trim());
		f.put("email", d.getOrDefault("email", ""));
		f.put("time", String.valueOf(now()));
		feedback.add(f);
		return m("state", "ok", "message", "感谢您的反馈，我们会尽快处理");
	}

	private Map<String, String> version() {
		return all("version").get(0);
	}

	// ---- 小工具 ----

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int pages(int total, int size) {
		return Math.max(1, (total + size - 1) / size);
	}

	private static <T> List<T> slice(List<T> l, int page, int size) {
		int from = Math.min(l.size(), (page - 1) * size);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String time(String unixSec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(unixSec) * 1000));
	}

	private static List<String> values(List<Map<String, String>> l, String key) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> r : l) out.add(r.get(key));
		return out;
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return p;
		for (String kv : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq < 0) continue;
			p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** 极简 JSON 输出：Map、Collection、Number、Boolean、null，其余按字符串 */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object x : (Collection<?>) o) {
				if (b.charAt(b.length() - 1) != '[') b.append(',');
				write(b, x);
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	/** 读客户端提交的 data=<JSON>：只需一层对象，值按字符串取 */
	static Map<String, String> obj(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null) return m;
		int i = s.indexOf('{') + 1;
		while ((i = s.indexOf('"', i)) >= 0) {
			StringBuilder k = new StringBuilder(), v = new StringBuilder();
			i = str(s, i + 1, k);
			i = s.indexOf(':', i) + 1;
			while (Character.isWhitespace(s.charAt(i))) i++;
			if (s.charAt(i) == '"') i = str(s, i + 1, v);
			else while (i < s.length() && ",}".indexOf(s.charAt(i)) < 0) v.append(s.charAt(i++));
			m.put(k.toString(), v.toString().trim());
		}
		return m;
	}

	private static int str(String s, int i, StringBuilder out) {
		while (s.charAt(i) != '"') {
			char c = s.charAt(i++);
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if ("nrtbf".indexOf(c) >= 0) {
					c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
				}
			}
			out.append(c);
		}
		return i + 1;
	}

	/** 64x64 纯色 PNG，颜色由图片名（到第一个 _ 或 . 为止）决定 */
	private static byte[] png(String name) throws IOException {
		int rgb = name.split("[_.]")[0].hashCode() | 0x808080;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < 64; y++) {
				z.write(0);
				for (int x = 0; x < 64; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(d, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
