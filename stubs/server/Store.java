// Stands in for the app's HTTP server (the real one can't be had): the stand-in's data and the
// work behind each API call. The catalogue comes from the data file; what the app writes (users,
// comments, scores, avatars, reports) lives in memory for the life of the server.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

final class Store {
	/** The placeholder secrets the app's code holds (DataManager). */
	static final String SIGN_SALT = "YOUR_SIGN_SALT";
	static final String API_SECRET = "YOUR_API_SECRET";
	static final String PARTNER_SIGN_KEY = "YOUR_PARTNER_SIGN_KEY";

	/** The rewards the app's popups announce (RewardPopup): a guest visit, the daily login, 10 and 30 login days. */
	static final int GOLDS_VISIT = 10, GOLDS_LOGIN = 100, GOLDS_TEN_DAYS = 2000, GOLDS_THIRTY_DAYS = 10000,
			GOLDS_SCORE = 2, GOLDS_COMMENT = 3;
	static final int EXPERIENCE_VISIT = 2, EXPERIENCE_LOGIN = 10, EXPERIENCE_TEN_DAYS = 30, EXPERIENCE_THIRTY_DAYS = 200;
	static final int EXPERIENCE_PER_LEVEL = 50;
	static final int MAX_COMMENT_LENGTH = 200;
	static final long COMMENT_INTERVAL_SECONDS = 30;
	static final int MAX_SCORES_PER_DAY = 10;

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern MD5_HEX = Pattern.compile("[0-9a-fA-F]{32}");

	static final class Wealth {
		int type, golds, aid;
		long time;
	}

	static final class Event {
		int type, golds, aid = -1, level, score;
		long time;
	}

	static final class User {
		int uid, gender = 1;
		String kind = "renvilin"; // renvilin (email), qq or aipai
		String email, pwHash, nickname, openid, qqToken, aipaiName;
		int loginCount, golds, experience, visitCount;
		final Set<LocalDate> loginDays = new TreeSet<>();
		final List<Wealth> wealth = new ArrayList<>();
		final List<Event> events = new ArrayList<>();
		final Map<Integer, Integer> scores = new HashMap<>();
		final List<Long> scoreTimes = new ArrayList<>();
		long lastCommentAt;
		final LinkedHashSet<Integer> games = new LinkedHashSet<>(); // oldest first
		final Set<Integer> downloaded = new LinkedHashSet<>();
		final Map<String, Integer> installed = new HashMap<>();
		final Set<Long> creditedVisits = new TreeSet<>();
		final Set<Integer> visitors = new LinkedHashSet<>();
		byte[] avatar; // uploaded avatar, or null for the placeholder art

		int level() {
			return Math.min(100, 1 + experience / EXPERIENCE_PER_LEVEL);
		}
	}

	static final class Comment {
		int aid, uid;
		String text;
		long time;
	}

	/** One update report (E11) or download report (E13), kept for inspection. */
	static final class Report {
		final String kind;
		final int uid;
		final String what;
		final long time;

		Report(String kind, int uid, String what, long time) {
			this.kind = kind;
			this.uid = uid;
			this.what = what;
			this.time = time;
		}
	}

	/** An API error that is answered with an HTTP status instead of a "code". */
	static final class HttpError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	final Catalogue cat;
	final Map<String, byte[]> apks = new HashMap<>(); // package -> game APK
	final Map<String, byte[]> releaseApks = new HashMap<>(); // package -> newest release APK
	final Map<Integer, User> users = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Report> reports = new ArrayList<>();
	final Map<String, String> aipaiAccounts = new HashMap<>(); // aipai name -> md5(password)
	final Map<String, String> aipaiTokens = new HashMap<>(); // token -> aipai name
	private int nextUid;
	private final SecureRandom random = new SecureRandom();

	Store(Catalogue cat) throws IOException {
		this.cat = cat;
		for (Catalogue.Game g : cat.games.values())
			apks.put(g.pkg, Apks.build(g.pkg, g.version, g.versionName, g.name, g.size));
		for (Catalogue.Release r : newestFirst(cat.releases))
			if (!releaseApks.containsKey(r.pkg))
				releaseApks.put(r.pkg, Apks.build(r.pkg, r.version, r.versionName, r.pkg, 0));
		long now = now();
		int maxUid = 1000;
		for (Catalogue.SeedUser s : cat.users) {
			User u = new User();
			u.uid = s.uid;
			u.email = s.email.toLowerCase(Locale.ROOT);
			u.pwHash = md5(s.password);
			u.nickname = s.nickname;
			u.gender = s.gender == 1 ? 1 : 2;
			users.put(u.uid, u);
			maxUid = Math.max(maxUid, u.uid);
		}
		nextUid = maxUid + 1;
		for (Catalogue.Game g : cat.games.values()) {
			for (Catalogue.SeedComment sc : g.comments) {
				User u = users.get(sc.uid);
				if (u == null)
					throw new IOException("catalogue: comment on game " + g.aid + " by unknown user " + sc.uid);
				long t = now - sc.daysAgo * 86400L;
				Comment c = new Comment();
				c.aid = g.aid;
				c.uid = u.uid;
				c.text = sc.text;
				c.time = t;
				comments.add(c);
				u.scores.put(g.aid, Math.max(1, Math.min(5, sc.score)));
				u.games.add(g.aid);
				u.downloaded.add(g.aid);
				event(u, 1, g.aid, 0, 0, t - 3600);
				event(u, 3, g.aid, 0, sc.score, t - 60);
				event(u, 2, g.aid, 0, 0, t);
			}
		}
		comments.sort(Comparator.comparingLong(c -> c.time));
		for (User u : users.values())
			u.events.sort(Comparator.comparingLong(e -> e.time));
	}

	static List<Catalogue.Release> newestFirst(List<Catalogue.Release> list) {
		List<Catalogue.Release> l = new ArrayList<>(list);
		l.sort((a, b) -> a.version != b.version ? Integer.compare(b.version, a.version)
				: Long.compare(b.timestamp, a.timestamp));
		return l;
	}

	// ------------------------------------------------------------------ helpers

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 255));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's buildEmailSign: md5 of md5(e + salt) + "11" with three pairs of chars swapped. */
	static String emailSign(String e) {
		char[] s = (md5(e + SIGN_SALT) + "11").toCharArray();
		char[] t = s.clone();
		t[1] = s[5];
		t[5] = s[1];
		t[2] = s[30];
		t[30] = s[2];
		t[3] = s[15];
		t[15] = s[3];
		return md5(new String(t));
	}

	/** Whether signed metadata (buildSignedParams) was signed for uid: sign = md5(uid + time + "11"). */
	static boolean signedBy(Map<String, Object> meta, long uid) {
		String time = Json.str(meta, "time"), sign = Json.str(meta, "sign");
		return time != null && sign != null && sign.equalsIgnoreCase(md5(uid + time + "11"));
	}

	private static Json.Obj code(int code) {
		return Json.obj().with("code", code);
	}

	private Catalogue.Game game(String id) {
		if (id == null)
			return null;
		try {
			Catalogue.Game g = cat.games.get(Integer.parseInt(id.trim()));
			if (g != null)
				return g;
		} catch (NumberFormatException e) {
			// not an aid: maybe a package name
		}
		for (Catalogue.Game g : cat.games.values())
			if (g.pkg.equals(id.trim()))
				return g;
		return null;
	}

	private Catalogue.Game gameByPackage(String pkg) {
		for (Catalogue.Game g : cat.games.values())
			if (g.pkg.equals(pkg))
				return g;
		return null;
	}

	private User userByEmail(String email) {
		for (User u : users.values())
			if (u.email != null && u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	private static String shortName(String name) {
		String n = name == null ? "" : name.trim();
		return n.length() > 8 ? n.substring(0, 8) : n;
	}

	private User newUser(String kind, String nickname, int gender) {
		User u = new User();
		u.uid = nextUid++;
		u.kind = kind;
		u.nickname = shortName(nickname).isEmpty() ? "Player" + u.uid : shortName(nickname);
		u.gender = gender == 2 ? 2 : 1;
		users.put(u.uid, u);
		return u;
	}

	private static void event(User u, int type, int aid, int golds, int score, long time) {
		Event e = new Event();
		e.type = type;
		e.aid = aid;
		e.golds = golds;
		e.score = score;
		e.level = u.level();
		e.time = time;
		u.events.add(e);
	}

	/** Gives golds (a wealth record of type wealthType) and experience; a level reached on the way is an event. */
	private static void award(User u, int golds, int experience, int wealthType, int aid, long time) {
		int before = u.level();
		u.golds += golds;
		u.experience += experience;
		Wealth w = new Wealth();
		w.type = wealthType;
		w.golds = golds;
		w.aid = aid;
		w.time = time;
		u.wealth.add(w);
		if (u.level() > before)
			event(u, 4, -1, 0, 0, time);
	}

	private double rating(Catalogue.Game g) {
		double sum = g.stars * g.votes;
		int n = g.votes;
		for (User u : users.values()) {
			Integer s = u.scores.get(g.aid);
			if (s != null) {
				sum += s;
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	private int ratingCount(Catalogue.Game g) {
		int n = g.votes;
		for (User u : users.values())
			if (u.scores.containsKey(g.aid))
				n++;
		return n;
	}

	private static double half(double x) {
		return Math.round(x * 2) / 2.0;
	}

	private static double tenth(double x) {
		return Math.round(x * 10) / 10.0;
	}

	/** Users who have the game, scored it or commented on it. */
	private List<User> players(Catalogue.Game g) {
		List<User> l = new ArrayList<>();
		for (User u : users.values())
			if (u.games.contains(g.aid) || u.scores.containsKey(g.aid) || u.installed.containsKey(g.pkg))
				l.add(u);
		return l;
	}

	/** The user's games, newest first: asked for (download info) or reported installed. */
	private List<Catalogue.Game> gamesOf(User u) {
		List<Catalogue.Game> l = new ArrayList<>();
		List<Integer> ids = new ArrayList<>(u.games);
		for (int i = ids.size() - 1; i >= 0; i--) {
			Catalogue.Game g = cat.games.get(ids.get(i));
			if (g != null)
				l.add(g);
		}
		for (Catalogue.Game g : cat.games.values())
			if (u.installed.containsKey(g.pkg) && !l.contains(g))
				l.add(g);
		return l;
	}

	private String categoryNames(Catalogue.Game g) {
		StringBuilder sb = new StringBuilder();
		for (String key : g.categories) {
			if (sb.length() > 0)
				sb.append('/');
			sb.append(cat.categories.get(key).name);
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ URLs of served files

	static String iconPath(Catalogue.Game g) {
		return "img/icon/" + g.aid + ".png";
	}

	static String hdPath(String image) {
		int dot = image.lastIndexOf('.');
		return image.substring(0, dot) + "_hd" + image.substring(dot);
	}

	static String apkPath(Catalogue.Game g) {
		return "apk/" + g.pkg + ".apk";
	}

	static String avatarPath(User u) {
		return "img/avatar/" + u.uid + ".png";
	}

	static String pagePath(Catalogue.Game g) {
		return "game/" + g.aid + ".html";
	}

	private static final String[] WEALTH_ICONS = {"", "visit", "login", "ten", "thirty", "score", "comment"};

	// ------------------------------------------------------------------ JSON shapes

	private Json.Obj startsItem(String base, Catalogue.Game g) {
		Catalogue.Cover c = g.covers.get(0);
		List<Object> avatars = new ArrayList<>();
		for (User u : players(g)) {
			if (avatars.size() == 4)
				break;
			avatars.add(Json.obj().with("uid", u.uid).with("avatar", base + avatarPath(u)));
		}
		return Json.obj().with("aid", g.aid).with("package", g.pkg).with("name", g.name)
				.with("cover", base + c.image).with("width", c.width).with("height", c.height)
				.with("isVideo", c.video != null ? 1 : 0).with("icon", base + iconPath(g)).with("hot", g.hot)
				.with("buff", new ArrayList<>()).with("category", categoryNames(g)).with("avatar", avatars)
				.with("score_num", ratingCount(g)).with("stars_level", half(rating(g)))
				.with("apk", base + apkPath(g)).with("down_num", g.downloads);
	}

	private List<Object> startsItems(String base, List<Catalogue.Game> games) {
		List<Object> l = new ArrayList<>();
		for (Catalogue.Game g : games)
			l.add(startsItem(base, g));
		return l;
	}

	private List<Object> rankItems(String base, List<Catalogue.Game> games) {
		List<Object> l = new ArrayList<>();
		int rank = 1;
		for (Catalogue.Game g : games)
			l.add(Json.obj().with("rank", rank++).with("aid", g.aid).with("package", g.pkg).with("name", g.name)
					.with("icon", base + iconPath(g)).with("buff", new ArrayList<>()).with("stars", half(rating(g)))
					.with("hot", g.hot).with("down_num", g.downloads).with("dev_version", g.version));
		return l;
	}

	private List<Catalogue.Game> sorted(List<Catalogue.Game> games, String by) {
		List<Catalogue.Game> l = new ArrayList<>(games);
		Comparator<Catalogue.Game> c;
		switch (by) {
		case "score": c = Comparator.comparingDouble(this::rating).reversed(); break;
		case "downNums": c = Comparator.comparingLong((Catalogue.Game g) -> g.downloads).reversed(); break;
		case "new": c = Comparator.comparingLong((Catalogue.Game g) -> g.added).reversed(); break;
		default: c = Comparator.comparingDouble((Catalogue.Game g) -> g.hot).reversed();
		}
		l.sort(c.thenComparingInt(g -> g.aid));
		return l;
	}

	private Json.Obj userInfo(String base, User u) {
		return Json.obj().with("uid", u.uid).with("nickname", u.nickname).with("gender", u.gender)
				.with("avatar", base + avatarPath(u))
				.with("level", u.level()).with("levelIcon", u.level())
				.with("activity", (u.experience % EXPERIENCE_PER_LEVEL) * 100 / EXPERIENCE_PER_LEVEL).with("golds", u.golds);
	}

	private List<Object> briefs(String base, List<Catalogue.Game> games) {
		List<Object> l = new ArrayList<>();
		for (Catalogue.Game g : games)
			l.add(Json.obj().with("aid", g.aid).with("icon", base + iconPath(g)).with("name", g.name));
		return l;
	}

	private List<Object> events(String base, User u) {
		List<Object> l = new ArrayList<>();
		for (int i = u.events.size() - 1; i >= 0; i--) {
			Event e = u.events.get(i);
			Catalogue.Game g = cat.games.get(e.aid);
			Json.Obj o = Json.obj().with("type", e.type).with("time", e.time).with("golds", e.golds)
					.with("level", e.level);
			if (g != null)
				o.with("aid", g.aid).with("name", g.name).with("icon", base + iconPath(g));
			else
				o.with("icon", base + "img/misc/" + (e.type == 4 ? "level" : "gold") + ".png");
			if (e.type == 3)
				o.with("score", e.score);
			l.add(o);
		}
		return l;
	}

	private List<Object> wealth(String base, User u) {
		List<Object> l = new ArrayList<>();
		for (int i = u.wealth.size() - 1; i >= 0; i--) {
			Wealth w = u.wealth.get(i);
			Catalogue.Game g = cat.games.get(w.aid);
			l.add(Json.obj().with("type", w.type).with("time", w.time).with("golds", w.golds)
					.with("aid", g != null ? g.aid : 0).with("name", g != null ? g.name : "")
					.with("icon", g != null ? base + iconPath(g) : base + "img/misc/" + WEALTH_ICONS[w.type] + ".png"));
		}
		return l;
	}

	// ------------------------------------------------------------------ E1 home data

	synchronized Json.Obj domain(String base) {
		List<Catalogue.Game> all = new ArrayList<>(cat.games.values());
		List<Catalogue.Game> featured = new ArrayList<>();
		for (Catalogue.Game g : sorted(all, "hot"))
			if (g.featured)
				featured.add(g);
		List<Object> categories = new ArrayList<>();
		int id = 1;
		for (Catalogue.Category c : cat.categories.values()) {
			int count = 0;
			for (Catalogue.Game g : all)
				if (g.categories.contains(c.key))
					count++;
			categories.add(Json.obj().with("id", id++).with("key", c.key).with("name", c.name)
					.with("icon", base + "img/category/" + c.key + ".png").with("url", c.key).with("count", count));
		}
		return Json.obj()
				.with("front", Json.obj().with("class", startsItems(base, featured))
						.with("new", startsItems(base, sorted(all, "new"))))
				.with("rank", Json.obj().with("hot", rankItems(base, sorted(all, "hot")))
						.with("score", rankItems(base, sorted(all, "score")))
						.with("downNums", rankItems(base, sorted(all, "downNums"))))
				.with("category", categories)
				.with("search", Json.obj().with("labels", new ArrayList<Object>(cat.keywords)));
	}

	// ------------------------------------------------------------------ E2, E3, E4, E5 sign-in

	/** The login result for a signed-in user: counts the login, gives the daily rewards, credits visits. */
	private Json.Obj loginResult(User u, String visits) {
		long now = now();
		u.loginCount++;
		int reward = 0, getTen = 0, get30 = 0;
		LocalDate today = LocalDate.now();
		if (u.loginDays.add(today)) {
			reward = 1;
			award(u, GOLDS_LOGIN, EXPERIENCE_LOGIN, 2, 0, now);
			int days = u.loginDays.size();
			if (days % 10 == 0) {
				getTen = 1;
				award(u, GOLDS_TEN_DAYS, EXPERIENCE_TEN_DAYS, 3, 0, now);
				event(u, 5, -1, GOLDS_TEN_DAYS, 0, now);
			}
			if (days % 30 == 0) {
				get30 = 1;
				award(u, GOLDS_THIRTY_DAYS, EXPERIENCE_THIRTY_DAYS, 4, 0, now);
				event(u, 5, -1, GOLDS_THIRTY_DAYS, 0, now);
			}
		}
		// guest visits made on this phone before signing in ("<ms>;<ms>;...")
		if (visits != null)
			for (String v : visits.split(";")) {
				try {
					long ms = Long.parseLong(v.trim());
					if (ms > 0 && ms / 1000 <= now + 86400 && u.creditedVisits.add(ms))
						award(u, GOLDS_VISIT, EXPERIENCE_VISIT, 1, 0, ms / 1000);
				} catch (NumberFormatException e) {
					// a cut entry: skip it
				}
			}
		return Json.obj().with("code", 1).with("uid", u.uid).with("reward", reward).with("getTen", getTen)
				.with("get30", get30);
	}

	synchronized Json.Obj login(Map<String, Object> meta) {
		if (meta == null)
			return code(-1);
		String email = Json.str(meta, "email"), pw = Json.str(meta, "password"), sign = Json.str(meta, "sign");
		if (email == null || pw == null || sign == null || !sign.equalsIgnoreCase(emailSign(email)))
			return code(-3);
		User u = userByEmail(email.trim());
		if (u == null)
			return code(12);
		if (!pw.equalsIgnoreCase(u.pwHash))
			return code(-1);
		return loginResult(u, Json.str(meta, "visit"));
	}

	synchronized Json.Obj qqLogin(Map<String, Object> meta) {
		if (meta == null)
			return code(-1);
		String openid = Json.str(meta, "openid"), token = Json.str(meta, "access_token"),
				sign = Json.str(meta, "sign");
		if (openid == null || sign == null || !sign.equalsIgnoreCase(emailSign(openid)))
			return code(-3);
		if (openid.isEmpty() || token == null || token.isEmpty())
			return code(-1);
		User u = null;
		for (User x : users.values())
			if (openid.equals(x.openid))
				u = x;
		if (u == null) {
			u = newUser("qq", Json.str(meta, "nickname"), 1);
			u.openid = openid;
		}
		u.qqToken = token;
		return loginResult(u, null);
	}

	/** The aipai sign-in (http://www.aipai.com/api/auth.php): an account is made on its first use. */
	synchronized Json.Obj aipaiAuth(Map<String, String> form) {
		String sign = form.get("sign");
		if (sign == null || !sign.equalsIgnoreCase(md5(PARTNER_SIGN_KEY)))
			return code(-3);
		String name = form.getOrDefault("username", "").trim(), pw = form.getOrDefault("password", "");
		if (!"login".equals(form.get("action")) || name.isEmpty() || pw.isEmpty())
			return code(-1);
		String known = aipaiAccounts.get(name);
		if (known == null)
			aipaiAccounts.put(name, md5(pw));
		else if (!known.equals(md5(pw)))
			return code(-2);
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b)
			token.append(String.format("%02x", x & 255));
		aipaiTokens.put(token.toString(), name);
		return Json.obj().with("code", 1).with("access_token", token.toString()).with("username", name);
	}

	synchronized Json.Obj aipaiTokenLogin(Map<String, String> form) {
		String token = form.get("access_token"), sign = form.get("sign");
		if (token == null || sign == null || !sign.equalsIgnoreCase(md5(token + API_SECRET)))
			return code(-3);
		String name = aipaiTokens.get(token);
		if (name == null)
			return code(-1);
		User u = null;
		for (User x : users.values())
			if (name.equals(x.aipaiName))
				u = x;
		if (u == null) {
			u = newUser("aipai", name, 1);
			u.aipaiName = name;
		}
		return loginResult(u, null);
	}

	// ------------------------------------------------------------------ E6 own user data

	synchronized Json.Obj userData(String base, int uid, Map<String, Object> meta) {
		if (meta == null || !signedBy(meta, uid))
			throw new HttpError(403, "bad sign");
		User u = users.get(uid);
		if (u == null)
			throw new HttpError(404, "no such user");
		Object list = meta.get("list");
		if (list instanceof List) {
			for (Object o : (List<?>) list) {
				if (o instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> p = (Map<String, Object>) o;
					String pkg = Json.str(p, "package");
					if (pkg != null && gameByPackage(pkg) != null)
						u.installed.put(pkg, (int) Json.num(p, "version", 0));
				}
			}
		}
		List<Object> games = new ArrayList<>();
		for (Catalogue.Game g : gamesOf(u)) {
			Integer installed = u.installed.get(g.pkg);
			games.add(Json.obj().with("aid", g.aid).with("package", g.pkg)
					.with("score", u.scores.getOrDefault(g.aid, 0)).with("hot", g.hot)
					.with("develVersion", installed != null ? installed : g.version).with("latestVersion", g.version));
		}
		return Json.obj().with("userInfo", userInfo(base, u)).with("gameLog", briefs(base, gamesOf(u)))
				.with("event", events(base, u)).with("golds", u.golds).with("wealth", wealth(base, u))
				.with("loginCount", u.loginCount).with("game", games);
	}

	// ------------------------------------------------------------------ E7, E8 register

	synchronized Json.Obj checkEmail(Map<String, Object> meta) {
		String email = Json.str(meta, "email"), sign = Json.str(meta, "sign");
		if (email == null || sign == null || !sign.equalsIgnoreCase(emailSign(email)))
			return code(-1);
		if (!EMAIL.matcher(email.trim()).matches())
			return code(-5);
		if (userByEmail(email.trim()) != null)
			return code(-3);
		return code(1);
	}

	synchronized Json.Obj register(Map<String, Object> meta) {
		String email = Json.str(meta, "email"), key = Json.str(meta, "key"), pw = Json.str(meta, "password");
		if (email == null || key == null || !key.equalsIgnoreCase(emailSign(email)))
			return code(-3);
		email = email.trim();
		if (!EMAIL.matcher(email).matches())
			return code(-2);
		if (userByEmail(email) != null)
			return code(6002);
		String nickname = Json.str(meta, "nickname");
		nickname = nickname == null ? "" : nickname.trim();
		if (nickname.isEmpty() || nickname.length() > 8 || pw == null || !MD5_HEX.matcher(pw).matches())
			return code(-1);
		User u = newUser("renvilin", nickname, (int) Json.num(meta, "gender", 1));
		u.email = email.toLowerCase(Locale.ROOT);
		u.pwHash = pw.toLowerCase(Locale.ROOT);
		return Json.obj().with("code", 1).with("uid", u.uid);
	}

	// ------------------------------------------------------------------ E9 profile edit

	synchronized Json.Obj editProfile(int pathUid, Map<String, Object> meta, byte[] avatar) {
		if (meta == null)
			return code(-1);
		int uid = (int) Json.num(meta, "uid", -1);
		if (uid != pathUid || !signedBy(meta, uid))
			return code(-3);
		User u = users.get(uid);
		if (u == null)
			return code(-1);
		String nickname = Json.str(meta, "nickname");
		nickname = nickname == null ? u.nickname : nickname.trim();
		if (nickname.isEmpty() || nickname.length() > 8)
			return code(-1);
		String newPwd = Json.str(meta, "newPwd");
		if (newPwd != null && !newPwd.isEmpty()) {
			if (!"renvilin".equals(u.kind))
				return code(-5);
			String oldPwd = Json.str(meta, "oldPwd");
			if (oldPwd == null || !oldPwd.equalsIgnoreCase(u.pwHash) || !MD5_HEX.matcher(newPwd).matches())
				return code(-1);
		}
		if (avatar != null && Art.imageType(avatar) == null)
			return code(-1);
		u.nickname = nickname;
		u.gender = Json.num(meta, "gender", u.gender) == 2 ? 2 : 1;
		if (newPwd != null && !newPwd.isEmpty())
			u.pwHash = newPwd.toLowerCase(Locale.ROOT);
		if (avatar != null)
			u.avatar = avatar;
		return code(1);
	}

	// ------------------------------------------------------------------ E10 another user's page

	synchronized Json.Obj visit(String base, int myUid, int targetUid) {
		User t = users.get(targetUid);
		if (t == null)
			throw new HttpError(404, "no such user");
		t.visitCount++;
		if (myUid != 0 && myUid != targetUid && users.containsKey(myUid))
			t.visitors.add(myUid);
		List<Catalogue.Game> same = new ArrayList<>();
		User me = users.get(myUid);
		if (me != null && me != t) {
			List<Catalogue.Game> mine = gamesOf(me);
			for (Catalogue.Game g : gamesOf(t))
				if (mine.contains(g))
					same.add(g);
		}
		List<Catalogue.Game> games = gamesOf(t);
		return Json.obj().with("userInfo", userInfo(base, t)).with("gameCount", games.size())
				.with("friendCount", t.visitors.size()).with("visitCount", t.visitCount)
				.with("gameLog", briefs(base, games)).with("sameGame", briefs(base, same))
				.with("event", events(base, t));
	}

	// ------------------------------------------------------------------ E11 - E14 games and reports

	synchronized Json.Obj appUpdated(int uid, Map<String, Object> meta) {
		if (meta == null || !signedBy(meta, uid))
			return code(-3);
		User u = users.get(uid);
		Catalogue.Game g = gameByPackage(Json.str(meta, "package"));
		if (u == null || g == null)
			return code(-1);
		u.installed.put(g.pkg, g.version);
		u.games.add(g.aid);
		reports.add(new Report("update", uid, g.pkg, now()));
		return code(1);
	}

	synchronized Json.Obj downloadInfo(String base, String gameId, int uid, Map<String, Object> meta) {
		if (meta == null || !signedBy(meta, uid))
			return code(-3);
		Catalogue.Game g = game(gameId);
		if (g == null)
			return code(-1);
		User u = users.get(uid);
		if (u != null) {
			u.games.remove(g.aid);
			u.games.add(g.aid);
		}
		return Json.obj().with("code", 1).with("aid", g.aid).with("package", g.pkg).with("develVersion", g.version)
				.with("size", apks.get(g.pkg).length).with("apk", base + apkPath(g)).with("icon", base + iconPath(g))
				.with("name", g.name);
	}

	synchronized Json.Obj downloadFinished(Map<String, Object> meta) {
		if (meta == null)
			return code(-1);
		int uid = (int) Json.num(meta, "uid", -1);
		if (!signedBy(meta, uid))
			return code(-3);
		Catalogue.Game g = game(Json.str(meta, "aid"));
		User u = users.get(uid);
		if (g == null || u == null)
			return code(-1);
		g.downloads++;
		u.games.remove(g.aid);
		u.games.add(g.aid);
		if (u.downloaded.add(g.aid))
			event(u, 1, g.aid, 0, 0, now());
		reports.add(new Report("downloaded", uid, g.pkg, now()));
		return code(1);
	}

	synchronized Json.Obj videoCover(String base, String appId, Map<String, Object> meta) {
		boolean signed = meta != null && signedBy(meta, 0);
		for (int uid : users.keySet())
			signed = signed || (meta != null && signedBy(meta, uid));
		if (!signed)
			return code(-3);
		Catalogue.Game g = game(appId);
		if (g == null)
			return code(-1);
		String video = "";
		for (Catalogue.Cover c : g.covers)
			if (c.video != null && video.isEmpty())
				video = g.name + " - " + c.video.substring(c.video.lastIndexOf('/') + 1);
		return Json.obj().with("code", 1).with("app_url", base + pagePath(g)).with("video_name",
				video.isEmpty() ? g.name : video);
	}

	// ------------------------------------------------------------------ E15 game detail

	synchronized Json.Obj detail(String base, String gid, int uid) {
		Catalogue.Game g = game(gid);
		if (g == null)
			throw new HttpError(404, "no such game");
		User me = users.get(uid);
		List<Object> covers = new ArrayList<>();
		int n = 1;
		for (Catalogue.Cover c : g.covers) {
			covers.add(Json.obj().with("img_h", base + hdPath(c.image)).with("img", base + c.image)
					.with("video", c.video != null ? base + c.video : "")
					.with("shareUrl", base + pagePath(g) + "#cover" + n)
					.with("playout", c.video != null ? base + c.video : base + pagePath(g))
					.with("width", c.width).with("height", c.height));
			n++;
		}
		List<Object> list = new ArrayList<>();
		int count = 0;
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (c.aid != g.aid)
				continue;
			count++;
			User u = users.get(c.uid);
			list.add(Json.obj().with("uid", u.uid).with("name", u.nickname).with("avatar", base + avatarPath(u))
					.with("time", c.time).with("comment", c.text).with("score", u.scores.getOrDefault(g.aid, 0)));
		}
		List<Object> players = new ArrayList<>();
		for (User u : players(g))
			players.add(Json.obj().with("uid", u.uid).with("avatar", base + avatarPath(u)).with("name", u.nickname)
					.with("level", String.valueOf(u.level())));
		Json.Obj info = Json.obj().with("aid", g.aid).with("package", g.pkg).with("develVersion", g.version)
				.with("versionName", g.versionName).with("name", g.name).with("icon", base + iconPath(g))
				.with("hot", g.hot).with("star", tenth(rating(g))).with("buff", new ArrayList<>())
				.with("down_nums", g.downloads).with("category", categoryNames(g))
				.with("size", apks.get(g.pkg).length).with("os_required", g.os).with("developers", g.developer)
				.with("reviews", g.reviews).with("detail", g.description).with("front_cover", covers);
		boolean downloaded = me != null && (me.games.contains(g.aid) || me.installed.containsKey(g.pkg));
		return Json.obj().with("info", info).with("scored", me != null && me.scores.containsKey(g.aid) ? 1 : 0)
				.with("downloaded", downloaded ? 1 : 0).with("commentCount", count).with("userCount", players.size())
				.with("comment", list).with("user", players);
	}

	// ------------------------------------------------------------------ E16, E17 lists

	synchronized Json.Obj category(String base, String key) {
		Catalogue.Category c = cat.categories.get(key);
		if (c == null)
			throw new HttpError(404, "no such category");
		List<Catalogue.Game> in = new ArrayList<>();
		for (Catalogue.Game g : cat.games.values())
			if (g.categories.contains(key))
				in.add(g);
		return Json.obj().with("name", c.name).with("hot", startsItems(base, sorted(in, "hot")))
				.with("score", startsItems(base, sorted(in, "score")))
				.with("downNums", startsItems(base, sorted(in, "downNums")));
	}

	/** Games whose name (or a tag or category name) holds each word of the query, case ignored. */
	synchronized Json.Obj search(String base, String query) {
		String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
		List<Catalogue.Game> found = new ArrayList<>();
		for (Catalogue.Game g : sorted(new ArrayList<>(cat.games.values()), "hot")) {
			String text = (g.name + " " + String.join(" ", g.tags) + " " + categoryNames(g)).toLowerCase(Locale.ROOT);
			boolean all = !query.trim().isEmpty();
			for (String w : words)
				all = all && text.contains(w);
			if (all)
				found.add(g);
		}
		return Json.obj().with("total", found.size()).with("data", startsItems(base, found));
	}

	// ------------------------------------------------------------------ E18, E19 score and comment

	synchronized Json.Obj score(String appId, Map<String, Object> meta) {
		if (meta == null)
			return code(-1);
		int uid = (int) Json.num(meta, "uid", -1);
		if (!signedBy(meta, uid))
			return code(-3);
		User u = users.get(uid);
		Catalogue.Game g = game(appId);
		int score = (int) Json.num(meta, "score", 0);
		if (u == null || g == null || score < 1 || score > 5)
			return code(-1);
		if (u.scores.containsKey(g.aid))
			return code(-6);
		long now = now();
		u.scoreTimes.removeIf(t -> t < now - 86400);
		if (u.scoreTimes.size() >= MAX_SCORES_PER_DAY)
			return code(-4);
		u.scoreTimes.add(now);
		u.scores.put(g.aid, score);
		event(u, 3, g.aid, 0, score, now);
		award(u, GOLDS_SCORE, 0, 5, g.aid, now);
		return Json.obj().with("code", 1).with("star", tenth(rating(g))).with("score_num", ratingCount(g));
	}

	synchronized Json.Obj comment(String appId, Map<String, Object> meta) {
		if (meta == null)
			return code(-1);
		int uid = (int) Json.num(meta, "uid", -1);
		if (!signedBy(meta, uid))
			return code(-3);
		User u = users.get(uid);
		Catalogue.Game g = game(appId);
		String text = Json.str(meta, "comment");
		text = text == null ? "" : text.trim();
		if (u == null || g == null || text.isEmpty())
			return code(-1);
		if (text.length() > MAX_COMMENT_LENGTH)
			return code(7005);
		long now = now();
		if (u.lastCommentAt > 0 && now - u.lastCommentAt < COMMENT_INTERVAL_SECONDS)
			return code(-13);
		u.lastCommentAt = now;
		Comment c = new Comment();
		c.aid = g.aid;
		c.uid = uid;
		c.text = text;
		c.time = now;
		comments.add(c);
		event(u, 2, g.aid, 0, 0, now);
		award(u, GOLDS_COMMENT, 0, 6, g.aid, now);
		return Json.obj().with("code", 1).with("comment", text);
	}

	// ------------------------------------------------------------------ update releases

	synchronized List<Object> releases(String pkg) {
		List<Object> l = new ArrayList<>();
		for (Catalogue.Release r : newestFirst(cat.releases))
			if (r.pkg.equals(pkg))
				l.add(Json.obj().with("version", String.valueOf(r.version)).with("shortversion", r.versionName)
						.with("notes", r.notes).with("timestamp", r.timestamp));
		return l.isEmpty() ? null : l;
	}

	/** The avatar bytes a user uploaded, or null for the placeholder art. */
	synchronized byte[] uploadedAvatar(int uid) {
		User u = users.get(uid);
		return u == null ? null : u.avatar;
	}

	synchronized boolean hasUser(int uid) {
		return users.containsKey(uid);
	}

	synchronized String page(String base, String aid) {
		Catalogue.Game g = game(aid);
		if (g == null)
			return null;
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(g.name) + "</title></head><body>\n"
				+ "<h1>" + esc(g.name) + "</h1>\n<img src=\"" + base + iconPath(g) + "\" alt=\"\">\n"
				+ "<p>" + esc(g.reviews) + "</p>\n" + g.description + "\n<p><a href=\"" + base + apkPath(g)
				+ "\">Download " + esc(g.name) + " " + esc(g.versionName) + "</a></p>\n</body></html>\n";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
