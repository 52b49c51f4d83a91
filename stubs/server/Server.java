// Stands in for the app's HTTP server (the real one can't be had): a small working replacement
// on the JDK's com.sun.net.httpserver. It answers the app's API under its base URL (the string
// resource my_game_package, http://localhost:8090/ in runs), serves the images, videos and APKs it
// hands out, and on port 80 also answers the hosts www.aipai.com (aipai sign-in) and
// update.example (self-update releases), which runs map to 127.0.0.1 with -Djdk.net.hosts.file.
//
// Tests: Server s = Server.start(0); ... s.baseUrl() ... s.stop();
// README:  java -cp <classes> server.Server   (port from -Dstandin.port, default 8090)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
	private final Store store;
	private final HttpServer main;
	private final HttpServer port80; // null when port 80 could not be bound
	private final ExecutorService pool;
	private final String baseUrl;
	private final boolean log;
	private final Map<String, int[]> images = new HashMap<>(); // path -> {width, height, rgb}
	private final Map<String, byte[]> imageCache = new ConcurrentHashMap<>();
	private final Map<String, Boolean> videos = new HashMap<>();
	private final byte[] emptyVideo = Art.emptyMp4();

	private Server(Store store, int port) throws IOException {
		this.store = store;
		this.log = Boolean.parseBoolean(System.getProperty("standin.log", "false"));
		registerArt(store.cat);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		});
		main = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		main.createContext("/", ex -> handle(ex, true));
		main.setExecutor(pool);
		main.start();
		baseUrl = "http://localhost:" + main.getAddress().getPort() + "/";
		HttpServer p80 = null;
		if (port != 80 && Boolean.parseBoolean(System.getProperty("standin.port80", "true"))) {
			try {
				p80 = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
				p80.createContext("/", ex -> handle(ex, false));
				p80.setExecutor(pool);
				p80.start();
			} catch (IOException | SecurityException e) {
				p80 = null;
				System.err.println("stand-in server: port 80 not bound (" + e.getMessage()
						+ "): www.aipai.com and update.example are not answered");
			}
		}
		port80 = p80;
	}

	/**
	 * Starts the stand-in server on localhost:port (0 picks a free port), reading the catalogue
	 * from the system property standin.data or stubs/server/catalogue.txt under the working
	 * directory, and also on port 80 when it can be bound.
	 */
	public static Server start(int port) throws IOException {
		String data = System.getProperty("standin.data", "stubs/server/catalogue.txt");
		return start(port, Paths.get(data));
	}

	/** Starts the stand-in server with the catalogue at catalogue. */
	public static Server start(int port, Path catalogue) throws IOException {
		return new Server(new Store(Catalogue.read(catalogue)), port);
	}

	/** The base URL the app's API is answered under, e.g. http://localhost:8090/ (ends in "/"). */
	public String baseUrl() {
		return baseUrl;
	}

	/** The port of the base URL. */
	public int port() {
		return main.getAddress().getPort();
	}

	/** Whether port 80 (www.aipai.com, update.example) is answered too. */
	public boolean servesPort80() {
		return port80 != null;
	}

	/** Stops both listeners and frees their ports. */
	public void stop() {
		main.stop(0);
		if (port80 != null)
			port80.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		if (System.getProperty("standin.log") == null)
			System.setProperty("standin.log", "true");
		int port = Integer.parseInt(System.getProperty("standin.port", "8090"));
		Server s = start(port);
		System.out.println("stand-in server at " + s.baseUrl() + (s.servesPort80()
				? " (and port 80 for www.aipai.com, update.example)" : "") + "; Ctrl-C stops it");
	}

	// ------------------------------------------------------------------ placeholder art

	private void registerArt(Catalogue cat) {
		for (Catalogue.Game g : cat.games.values()) {
			images.put(Store.iconPath(g), new int[] {96, 96, g.color});
			int i = 0;
			for (Catalogue.Cover c : g.covers) {
				int rgb = Art.mix(g.color, 0xffffff, 0.12 * i++);
				images.put(c.image, new int[] {c.width, c.height, rgb});
				images.put(Store.hdPath(c.image), new int[] {c.width * 2, c.height * 2, rgb});
				if (c.video != null)
					videos.put(c.video, Boolean.TRUE);
			}
		}
		for (Catalogue.Category c : cat.categories.values())
			images.put("img/category/" + c.key + ".png", new int[] {96, 96, c.color});
		String[] misc = {"visit", "login", "ten", "thirty", "score", "comment", "level", "gold"};
		int[] colours = {0x5dade2, 0x58d68d, 0xf5b041, 0xec7063, 0xf4d03f, 0xaf7ac5, 0x48c9b0, 0xf1c40f};
		for (int i = 0; i < misc.length; i++)
			images.put("img/misc/" + misc[i] + ".png", new int[] {64, 64, colours[i]});
	}

	private byte[] image(String path) {
		int[] spec = images.get(path);
		if (spec == null)
			return null;
		return imageCache.computeIfAbsent(path, p -> Art.png(spec[0], spec[1], spec[2]));
	}

	// ------------------------------------------------------------------ HTTP

	private static final Pattern USER = Pattern.compile("/user/(-?\\d+)");
	private static final Pattern USER_EDIT = Pattern.compile("/user/(-?\\d+)/edit");
	private static final Pattern VISIT = Pattern.compile("/user/visit/(-?\\d+)/(-?\\d+)");
	private static final Pattern APP_UPDATE = Pattern.compile("/app/(-?\\d+)/update");
	private static final Pattern APP_DOWNLOAD = Pattern.compile("/app/([^/]+)/(-?\\d+)/download");
	private static final Pattern APP_SCORE = Pattern.compile("/app/([^/]+)/score");
	private static final Pattern APP_COMMENT = Pattern.compile("/app/([^/]+)/comment");
	private static final Pattern APP_DETAIL = Pattern.compile("/app/([^/&]+)(?:&uid=(-?\\d+))?");
	private static final Pattern VIDEO_COVER = Pattern.compile("/api/get_app_video_cover/([^/]+)");
	private static final Pattern CATEGORY = Pattern.compile("/category/([^/]+)");
	private static final Pattern SEARCH = Pattern.compile("/search/(.*)");
	private static final Pattern AVATAR = Pattern.compile("/img/avatar/(-?\\d+)\\.png");
	private static final Pattern APK = Pattern.compile("/apk/([^/]+)\\.apk");
	private static final Pattern PAGE = Pattern.compile("/game/([^/]+)\\.html");
	private static final Pattern RELEASES = Pattern.compile("/api/2/apps/([^/]+)/?");

	/** One request: method, decoded parameters (query, then form fields), uploaded files. */
	private static final class Request {
		String method, path, base;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		final Map<String, String> headers = new HashMap<>();

		Map<String, Object> meta() {
			return Json.parseObject(params.get("metadata"));
		}
	}

	private static final class Reply {
		int status = 200;
		String type;
		byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		static Reply json(Object value) {
			return json(200, value);
		}

		static Reply json(int status, Object value) {
			Reply r = new Reply();
			r.status = status;
			r.type = "application/json; charset=utf-8";
			r.body = Json.write(value).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Reply bytes(String type, byte[] body) {
			Reply r = new Reply();
			r.type = type;
			r.body = body;
			return r;
		}

		static Reply text(int status, String text) {
			Reply r = new Reply();
			r.status = status;
			r.type = "text/plain; charset=utf-8";
			r.body = text.getBytes(StandardCharsets.UTF_8);
			return r;
		}
	}

	private void handle(HttpExchange ex, boolean mainPort) throws IOException {
		Reply reply;
		Request req = new Request();
		try {
			req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			req.path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			req.base = mainPort && host != null && !host.isEmpty() ? "http://" + host + "/" : baseUrl;
			for (String name : ex.getRequestHeaders().keySet())
				req.headers.put(name.toLowerCase(Locale.ROOT), ex.getRequestHeaders().getFirst(name));
			parseForm(ex.getRequestURI().getRawQuery(), req.params);
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String ct = req.headers.getOrDefault("content-type", "");
			if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
				parseMultipart(body, ct, req);
			else if (body.length > 0)
				parseForm(new String(body, StandardCharsets.UTF_8), req.params);
			reply = route(req);
		} catch (Store.HttpError e) {
			reply = Reply.text(e.status, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.text(500, "stand-in server error: " + e);
		}
		send(ex, req, reply);
	}

	private Reply route(Request r) {
		String p = r.path;
		Matcher m;
		Store s = store;
		boolean get = r.method.equals("GET") || r.method.equals("HEAD");
		boolean api = get || r.method.equals("POST");
		if (r.method.equals("DELETE") && p.equals("/user/login"))
			return Reply.json(Json.obj().with("code", 1)); // the app's "cancel login": nothing to undo
		if (!api)
			return Reply.text(405, "method not allowed");
		if (p.equals("/domain"))
			return Reply.json(s.domain(r.base));
		if (p.equals("/user/login"))
			return Reply.json(s.login(r.meta()));
		if (p.equals("/user/qqlogin/app"))
			return Reply.json(s.qqLogin(r.meta()));
		if (p.equals("/api/auth.php"))
			return Reply.json(s.aipaiAuth(r.params));
		if (p.equals("/user/aipaiAuth/app"))
			return Reply.json(s.aipaiTokenLogin(r.params));
		if (p.equals("/user/checkEmail"))
			return Reply.json(s.checkEmail(r.meta()));
		if (p.equals("/user/register"))
			return Reply.json(s.register(r.meta()));
		if ((m = USER_EDIT.matcher(p)).matches())
			return Reply.json(s.editProfile(Integer.parseInt(m.group(1)), r.meta(), r.files.get("avatar")));
		if ((m = VISIT.matcher(p)).matches())
			return Reply.json(s.visit(r.base, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
		if ((m = USER.matcher(p)).matches())
			return Reply.json(s.userData(r.base, Integer.parseInt(m.group(1)), r.meta()));
		if ((m = APP_UPDATE.matcher(p)).matches())
			return Reply.json(s.appUpdated(Integer.parseInt(m.group(1)), r.meta()));
		if ((m = APP_DOWNLOAD.matcher(p)).matches())
			return Reply.json(s.downloadInfo(r.base, decode(m.group(1)), Integer.parseInt(m.group(2)), r.meta()));
		if ((m = APP_SCORE.matcher(p)).matches())
			return Reply.json(s.score(decode(m.group(1)), r.meta()));
		if ((m = APP_COMMENT.matcher(p)).matches())
			return Reply.json(s.comment(decode(m.group(1)), r.meta()));
		if ((m = APP_DETAIL.matcher(p)).matches()) {
			String uid = m.group(2) != null ? m.group(2) : r.params.getOrDefault("uid", "0");
			return Reply.json(s.detail(r.base, decode(m.group(1)), parseInt(uid)));
		}
		if (p.equals("/api/app/downloaded"))
			return Reply.json(s.downloadFinished(r.meta()));
		if ((m = VIDEO_COVER.matcher(p)).matches())
			return Reply.json(s.videoCover(r.base, decode(m.group(1)), r.meta()));
		if ((m = CATEGORY.matcher(p)).matches())
			return Reply.json(s.category(r.base, decode(m.group(1))));
		if ((m = SEARCH.matcher(p)).matches())
			return Reply.json(s.search(r.base, decode(m.group(1))));
		if (!get)
			return Reply.text(405, "method not allowed");
		// files
		if ((m = AVATAR.matcher(p)).matches()) {
			int uid = Integer.parseInt(m.group(1));
			if (!s.hasUser(uid))
				return Reply.text(404, "no such user");
			byte[] up = s.uploadedAvatar(uid);
			if (up != null)
				return Reply.bytes(Art.imageType(up), up);
			return Reply.bytes("image/png", imageCache.computeIfAbsent(p, x -> Art.png(96, 96,
					Art.mix(Art.colourOf("user" + uid), 0x000000, 0.1))));
		}
		if (p.startsWith("/img/")) {
			byte[] img = image(p.substring(1));
			return img != null ? Reply.bytes("image/png", img) : Reply.text(404, "no such image");
		}
		if (p.startsWith("/video/"))
			return videos.containsKey(p.substring(1)) ? Reply.bytes("video/mp4", emptyVideo)
					: Reply.text(404, "no such video");
		if ((m = APK.matcher(p)).matches()) {
			byte[] apk = s.apks.get(decode(m.group(1)));
			return apk != null ? Reply.bytes("application/vnd.android.package-archive", apk)
					: Reply.text(404, "no such APK");
		}
		if ((m = PAGE.matcher(p)).matches()) {
			String html = s.page(r.base, decode(m.group(1)));
			return html != null ? Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8))
					: Reply.text(404, "no such game");
		}
		if ((m = RELEASES.matcher(p)).matches()) {
			String pkg = decode(m.group(1));
			String format = r.params.getOrDefault("format", "json");
			if (format.equals("apk")) {
				byte[] apk = s.releaseApks.get(pkg);
				return apk != null ? Reply.bytes("application/vnd.android.package-archive", apk)
						: Reply.text(404, "no release of " + pkg);
			}
			List<Object> list = s.releases(pkg);
			return list != null ? Reply.json(list) : Reply.json(404, new ArrayList<>());
		}
		if (p.equals("/"))
			return Reply.text(200, "stand-in server for the app; API base " + r.base + "\n");
		return Reply.text(404, "not found: " + p);
	}

	private void send(HttpExchange ex, Request req, Reply reply) throws IOException {
		byte[] body = reply.body == null ? new byte[0] : reply.body;
		int status = reply.status;
		long from = 0, to = body.length - 1L;
		boolean binary = reply.type != null && !reply.type.startsWith("application/json")
				&& !reply.type.startsWith("text/");
		String range = req.headers.get("range");
		if (binary && status == 200) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (range != null) {
				Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
				if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
					if (m.group(1).isEmpty()) { // last n bytes
						from = Math.max(0, body.length - Long.parseLong(m.group(2)));
					} else {
						from = Long.parseLong(m.group(1));
						if (!m.group(2).isEmpty())
							to = Math.min(to, Long.parseLong(m.group(2)));
					}
					if (from >= body.length || from > to) {
						ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
						status = 416;
						body = new byte[0];
						from = 0;
						to = -1;
					} else {
						status = 206;
						ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
					}
				}
			}
		}
		if (reply.type != null)
			ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet())
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		long length = to - from + 1;
		if (log)
			System.err.println("stand-in server: " + req.method + " " + ex.getRequestURI() + " -> " + status + " ("
					+ length + " bytes)");
		if ("HEAD".equals(req.method)) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, length == 0 ? -1 : length);
		try (OutputStream out = ex.getResponseBody()) {
			if (length > 0)
				out.write(body, (int) from, (int) length);
		}
	}

	// ------------------------------------------------------------------ parameters

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	/** multipart/form-data: text parts join the params, parts with a filename go to files. */
	private static void parseMultipart(byte[] body, String contentType, Request req) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find())
			return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break; // closing delimiter
			start = skipLine(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || headersEnd > next)
				break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int dataStart = headersEnd + 4;
			int dataEnd = next;
			if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n')
				dataEnd -= 2;
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			Matcher name = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
			boolean file = Pattern.compile("(?i)filename=\"").matcher(headers).find();
			if (name.find()) {
				if (file)
					req.files.put(name.group(1), data);
				else
					req.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int skipLine(byte[] b, int i) {
		while (i < b.length && b[i] != '\n')
			i++;
		return i + 1;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

}
