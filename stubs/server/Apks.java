// Stands in for the app's HTTP server (the real one can't be had): makes the APK files the
// stand-in serves, manifest-only APKs built with Debian's aapt at server start.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Random;
import java.util.stream.Stream;

final class Apks {
	private Apks() {
	}

	/**
	 * An APK for package pkg at versionCode/versionName, whose only content is its manifest and,
	 * when padding > 0, an asset of that many bytes (so the file has the size the catalogue gives).
	 */
	static byte[] build(String pkg, int versionCode, String versionName, String label, long padding)
			throws IOException {
		String frameworkRes = System.getProperty("standin.frameworkRes",
				"/usr/share/android-framework-res/framework-res.apk");
		Path dir = Files.createTempDirectory("standin-apk-");
		try {
			Path manifest = dir.resolve("AndroidManifest.xml");
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
					+ "    package=\"" + esc(pkg) + "\"\n"
					+ "    android:versionCode=\"" + versionCode + "\"\n"
					+ "    android:versionName=\"" + esc(versionName) + "\">\n"
					+ "    <uses-sdk android:minSdkVersion=\"8\" android:targetSdkVersion=\"19\" />\n"
					+ "    <application android:label=\"" + esc(label) + "\" />\n"
					+ "</manifest>\n";
			Files.write(manifest, xml.getBytes(StandardCharsets.UTF_8));
			Path out = dir.resolve("out.apk");
			ProcessBuilder pb;
			if (padding > 0) {
				Path assets = Files.createDirectories(dir.resolve("assets"));
				byte[] data = new byte[(int) padding];
				new Random(pkg.hashCode() * 31L + versionCode).nextBytes(data);
				Files.write(assets.resolve("data.bin"), data);
				pb = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I", frameworkRes,
						"-A", assets.toString(), "-F", out.toString());
			} else {
				pb = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I", frameworkRes,
						"-F", out.toString());
			}
			pb.redirectErrorStream(true);
			Process p = pb.start();
			byte[] log = p.getInputStream().readAllBytes();
			int rc;
			try {
				rc = p.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IOException("interrupted while running aapt", e);
			}
			if (rc != 0 || !Files.exists(out))
				throw new IOException("aapt failed (" + rc + ") for " + pkg + ": "
						+ new String(log, StandardCharsets.UTF_8));
			return Files.readAllBytes(out);
		} finally {
			try (Stream<Path> s = Files.walk(dir)) {
				s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
