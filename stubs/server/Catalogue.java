// Stands in for the app's HTTP server (the real one can't be had): reads the stand-in's catalogue,
// a plain data file (catalogue.txt; its format is described at its top).
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {
	static final class Category {
		String key, name;
		int color;
	}

	static final class Cover {
		String image, video; // paths relative to the base URL; video may be null
		int width, height;
	}

	static final class SeedComment {
		int uid, score, daysAgo;
		String text;
	}

	static final class Game {
		int aid, version, votes;
		long size, downloads, added;
		String pkg, name, versionName, developer, os, reviews, description;
		double hot, stars;
		boolean featured;
		int color;
		List<String> categories = new ArrayList<>();
		List<String> tags = new ArrayList<>();
		List<Cover> covers = new ArrayList<>();
		List<SeedComment> comments = new ArrayList<>();
	}

	static final class SeedUser {
		int uid, gender;
		String email, password, nickname;
	}

	static final class Release {
		String pkg, versionName, notes;
		int version;
		long timestamp;
	}

	final Map<String, Category> categories = new LinkedHashMap<>();
	final Map<Integer, Game> games = new LinkedHashMap<>();
	final List<String> keywords = new ArrayList<>();
	final List<SeedUser> users = new ArrayList<>();
	final List<Release> releases = new ArrayList<>();

	static Catalogue read(Path file) throws IOException {
		Catalogue c = new Catalogue();
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		String kind = null;
		List<String[]> fields = new ArrayList<>();
		int lineNo = 0, start = 0;
		for (String raw : lines) {
			lineNo++;
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				if (kind != null)
					c.add(kind, fields, file, start);
				kind = line.substring(1, line.length() - 1).trim();
				fields = new ArrayList<>();
				start = lineNo;
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0 || kind == null)
				throw new IOException(file + ":" + lineNo + ": expected 'key = value' inside a [record]");
			fields.add(new String[] {line.substring(0, eq).trim(), line.substring(eq + 1).trim()});
		}
		if (kind != null)
			c.add(kind, fields, file, start);
		return c;
	}

	private void add(String kind, List<String[]> fields, Path file, int line) throws IOException {
		try {
			switch (kind) {
			case "category": addCategory(fields); break;
			case "game": addGame(fields); break;
			case "keywords":
				for (String[] f : fields)
					if (f[0].equals("word"))
						keywords.add(f[1]);
				break;
			case "user": addUser(fields); break;
			case "release": addRelease(fields); break;
			default: throw new IllegalArgumentException("unknown record kind [" + kind + "]");
			}
		} catch (RuntimeException e) {
			throw new IOException(file + ": record [" + kind + "] at line " + line + ": " + e.getMessage(), e);
		}
	}

	private static String one(List<String[]> fields, String key, String def) {
		for (String[] f : fields)
			if (f[0].equals(key))
				return f[1];
		if (def == null)
			throw new IllegalArgumentException("missing " + key);
		return def;
	}

	private static List<String> all(List<String[]> fields, String key) {
		List<String> l = new ArrayList<>();
		for (String[] f : fields)
			if (f[0].equals(key))
				l.add(f[1]);
		return l;
	}

	private static List<String> list(String s) {
		List<String> l = new ArrayList<>();
		for (String p : s.split(","))
			if (!p.trim().isEmpty())
				l.add(p.trim());
		return l;
	}

	private static long day(String date) {
		return LocalDate.parse(date).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
	}

	private void addCategory(List<String[]> f) {
		Category cat = new Category();
		cat.key = one(f, "key", null);
		cat.name = one(f, "name", null);
		cat.color = Integer.parseInt(one(f, "color", Integer.toHexString(Art.colourOf(cat.key))), 16);
		categories.put(cat.key, cat);
	}

	private void addGame(List<String[]> f) {
		Game g = new Game();
		g.aid = Integer.parseInt(one(f, "aid", null));
		g.pkg = one(f, "package", null);
		g.name = one(f, "name", null);
		g.version = Integer.parseInt(one(f, "version", null));
		g.versionName = one(f, "versionName", null);
		g.size = Long.parseLong(one(f, "size", "0"));
		g.hot = Double.parseDouble(one(f, "hot", "0"));
		g.stars = Double.parseDouble(one(f, "stars", "0"));
		g.votes = Integer.parseInt(one(f, "votes", "0"));
		g.downloads = Long.parseLong(one(f, "downloads", "0"));
		g.categories = list(one(f, "category", ""));
		for (String key : g.categories)
			if (!categories.containsKey(key))
				throw new IllegalArgumentException("unknown category " + key + " (list categories before games)");
		g.tags = list(one(f, "tags", ""));
		g.developer = one(f, "developer", "");
		g.os = one(f, "os", "");
		g.featured = one(f, "featured", "no").equalsIgnoreCase("yes");
		g.added = day(one(f, "added", "2014-01-01"));
		g.color = Integer.parseInt(one(f, "color", Integer.toHexString(Art.colourOf(g.pkg))), 16);
		g.reviews = one(f, "reviews", "");
		g.description = one(f, "description", "");
		for (String spec : all(f, "cover")) {
			String[] p = spec.trim().split("\\s+");
			Cover cv = new Cover();
			cv.image = p[0];
			String[] wh = p[1].split("x");
			cv.width = Integer.parseInt(wh[0]);
			cv.height = Integer.parseInt(wh[1]);
			cv.video = p.length > 2 ? p[2] : null;
			g.covers.add(cv);
		}
		if (g.covers.isEmpty())
			throw new IllegalArgumentException("game " + g.aid + " needs at least one cover");
		for (String spec : all(f, "comment")) {
			String[] p = spec.split("\\|", 4);
			SeedComment sc = new SeedComment();
			sc.uid = Integer.parseInt(p[0].trim());
			sc.score = Integer.parseInt(p[1].trim());
			sc.daysAgo = Integer.parseInt(p[2].trim());
			sc.text = p[3].trim();
			g.comments.add(sc);
		}
		games.put(g.aid, g);
	}

	private void addUser(List<String[]> f) {
		SeedUser u = new SeedUser();
		u.uid = Integer.parseInt(one(f, "uid", null));
		u.email = one(f, "email", null);
		u.password = one(f, "password", null);
		u.nickname = one(f, "nickname", null);
		u.gender = Integer.parseInt(one(f, "gender", "1"));
		users.add(u);
	}

	private void addRelease(List<String[]> f) {
		Release r = new Release();
		r.pkg = one(f, "package", null);
		r.version = Integer.parseInt(one(f, "version", null));
		r.versionName = one(f, "versionName", null);
		r.notes = one(f, "notes", "");
		r.timestamp = day(one(f, "date", "2014-01-01"));
		releases.add(r);
	}
}
