// Stands in for the app's HTTP server (the real one can't be had): plain placeholder art for the
// stand-in, made in code: solid-colour PNG images and an empty MP4 for the cover videos.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Art {
	private Art() {
	}

	/**
	 * A w x h RGB PNG filled with rgb (0xRRGGBB), with a lighter panel inset by a sixth of each
	 * side so the picture reads as a card.
	 */
	static byte[] png(int w, int h, int rgb) {
		int light = mix(rgb, 0xffffff, 0.35);
		int x0 = w / 6, x1 = w - w / 6, y0 = h / 6, y1 = h - h / 6;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + 3 * w];
				for (int y = 0; y < h; y++) {
					row[0] = 0; // filter: none
					for (int x = 0; x < w; x++) {
						int c = (x >= x0 && x < x1 && y >= y0 && y < y1) ? light : rgb;
						row[1 + 3 * x] = (byte) (c >> 16);
						row[2 + 3 * x] = (byte) (c >> 8);
						row[3 + 3 * x] = (byte) c;
					}
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.writeByte(8); // bit depth
			d.writeByte(2); // colour type: RGB
			d.writeByte(0); // compression
			d.writeByte(0); // filter
			d.writeByte(0); // interlace
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	static int mix(int a, int b, double f) {
		int r = (int) (((a >> 16) & 255) * (1 - f) + ((b >> 16) & 255) * f);
		int g = (int) (((a >> 8) & 255) * (1 - f) + ((b >> 8) & 255) * f);
		int bl = (int) ((a & 255) * (1 - f) + (b & 255) * f);
		return (r << 16) | (g << 8) | bl;
	}

	/** A colour picked from a text, for art that has no colour of its own. */
	static int colourOf(String text) {
		int[] palette = {0xd35400, 0x2980b9, 0x27ae60, 0x8e44ad, 0xc0392b, 0x16a085, 0xf39c12, 0x2c3e50};
		return palette[(text.hashCode() & 0x7fffffff) % palette.length];
	}

	/** The content type of image bytes from their signature, or null when not PNG, JPEG or GIF. */
	static String imageType(byte[] b) {
		if (b.length > 8 && (b[0] & 255) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return "image/png";
		if (b.length > 3 && (b[0] & 255) == 0xff && (b[1] & 255) == 0xd8)
			return "image/jpeg";
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return "image/gif";
		return null;
	}

	/** A well-formed MP4 holding only its header boxes (ftyp, moov/mvhd): a placeholder video. */
	static byte[] emptyMp4() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.writeInt(20);
			d.writeBytes("ftyp");
			d.writeBytes("isom");
			d.writeInt(0x200);
			d.writeBytes("isom");
			d.writeInt(8 + 108);
			d.writeBytes("moov");
			d.writeInt(108);
			d.writeBytes("mvhd");
			d.writeInt(0); // version, flags
			d.writeInt(0); // creation time
			d.writeInt(0); // modification time
			d.writeInt(1000); // time scale
			d.writeInt(0); // duration
			d.writeInt(0x00010000); // rate 1.0
			d.writeShort(0x0100); // volume 1.0
			d.write(new byte[10]);
			int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
			for (int m : matrix)
				d.writeInt(m);
			d.write(new byte[24]);
			d.writeInt(1); // next track id
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
