/*
 * Loads a fighter's animation sheet from a zip and draws it through a pool of reused sprites. The
 * constructor reads every zip entry once: numbered PNGs become image slots, and sheet.txt lines
 * become frame counts and entry lists keyed by kind, animation and frame text. Callers queue
 * frames each tick with draw or drawTinted. A Render whose step calls render, and which never
 * reports done, then lays the queued parts onto the pooled sprites and empties the queue, so a
 * frame that is not queued again is gone on the next pass.
 */
package engine.sprite;

import com.melbetro.hgjkys.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A fighter's animations, read from a zip asset: images named "slot.png" (slot 0, 1, ...) and a
 * text file "sheet.txt" (UTF-8) with one entry a line, '#' lines ignored:
 * <pre>
 * anim  id frames
 * part  anim frame slot x y      (frame * = every frame of the animation)
 * point anim frame type x y      (frame * = every frame)
 * event anim frame key value
 * </pre>
 * Parts draw the image in that slot at (x, y) from the drawing point. draw and drawTinted queue a
 * frame; the queue is shown as child sprites on the next engine tick, then cleared.
 */
public final class SpriteSheet extends org.cocos2d.f.g {
	/**
	 * Starts with 16 slots; setImage grows the array to slot + 1 for a higher slot, and getImage
	 * returns null past the end.
	 */
	private org.cocos2d.f.i[] images = new org.cocos2d.f.i[16];
	private final Map<Integer, Integer> frameCounts = new HashMap<>();
	/**
	 * Keys are "kind anim frame" exactly as written, e.g. "part 3 *" or "point 3 2". Lookups
	 * rebuild them from ints, so anim and frame numbers must be written as plain decimals with no
	 * leading zeros to be found.
	 */
	private final Map<String, List<String[]>> entries = new HashMap<>();
	private final List<Object[]> queue = new ArrayList<>();
	/**
	 * Reused across passes; the list only grows, up to the largest number of parts drawn in one
	 * pass.
	 */
	private final List<org.cocos2d.f.i> shown = new ArrayList<>();
	/**
	 * Set by the first draw so only one Render is ever handed over; it is never cleared.
	 */
	private boolean rendering;

	/** Reads the zip at this asset path; a missing or broken sheet is an error. */
	public static SpriteSheet load(String assetPath) {
		try (InputStream in = MainActivity.getInstance().getAssets().open(assetPath)) {
			return new SpriteSheet(assetPath, in);
		} catch (IOException e) {
			throw new IllegalStateException("sprite sheet " + assetPath, e);
		}
	}

	public SpriteSheet(String name, InputStream zip) throws IOException {
		// Stays empty when the zip has no sheet.txt, which leaves the sheet with no animations and
		// no parts.
		String text = "";
		ZipInputStream in = new ZipInputStream(zip);
		for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
			byte[] data = bytes.toByteArray();
			if (entry.getName().equals("sheet.txt")) {
				text = new String(data, StandardCharsets.UTF_8);
			} else if (entry.getName().endsWith(".png") && data.length >= 24) {
				// The PNG header holds the size: width and height as big-endian ints at bytes 16 and 20.
				int slot = Integer.parseInt(entry.getName().replace(".png", ""));
				// The slot is the entry name without ".png", so "12.png" fills slot 12; a name
				// that is not a whole number throws NumberFormatException out of the constructor.
				// The 24-byte check keeps both header reads in range.
				setImage(slot, new org.cocos2d.f.i(new org.cocos2d.f.Texture(name + "/" + entry.getName(),
					readInt(data, 16), readInt(data, 20))));
			}
		}
		BufferedReader lines = new BufferedReader(new StringReader(text));
		for (String line; (line = lines.readLine()) != null; ) {
			String[] f = line.trim().split("\\s+");
			// A blank line splits into one empty field and fails the three-field minimum; '#'
			// counts only at the start of the first field.
			if (f.length < 3 || f[0].startsWith("#")) continue;
			if (f[0].equals("anim")) {
				// If an anim id is repeated, the last frame count wins.
				frameCounts.put(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
			} else if (f.length >= 5) {
				String key = f[0] + " " + f[1] + " " + f[2];
				if (!entries.containsKey(key)) entries.put(key, new ArrayList<String[]>());
				entries.get(key).add(Arrays.copyOfRange(f, 3, f.length));
			}
		}
	}

	private static int readInt(byte[] b, int at) {
		return (b[at] & 255) << 24 | (b[at + 1] & 255) << 16 | (b[at + 2] & 255) << 8 | (b[at + 3] & 255);
	}

	/** Frames of an animation; 0 for an animation the sheet does not have. */
	public int getFrameCount(int anim) {
		Integer n = frameCounts.get(anim);
		return n == null ? 0 : n;
	}

	public org.cocos2d.f.i getImage(int slot) {
		return slot < images.length ? images[slot] : null;
	}

	/** Puts an image in a slot; every frame that uses the slot shows it from then on. */
	public void setImage(int slot, org.cocos2d.f.i image) {
		if (slot >= images.length) images = Arrays.copyOf(images, slot + 1);
		images[slot] = image;
	}

	/** The frame's entries of one kind: those listed for every frame, then its own. */
	private List<String[]> entries(String kind, int anim, int frame) {
		List<String[]> all = new ArrayList<>();
		int count = getFrameCount(anim);
		// The "*" list comes first. A frame past the end wraps: frame 6 of a 4-frame animation
		// reads frame 2. An animation with no count uses the frame as given.
		for (String f : new String[] {"*", "" + (count > 0 ? frame % count : frame)}) {
			List<String[]> some = entries.get(kind + " " + anim + " " + f);
			if (some != null) all.addAll(some);
		}
		return all;
	}

	/** Points of a type in a frame, moved by (dx, dy); null when there are none. */
	public org.cocos2d.j.c_2[] getPoints(int type, int anim, int dx, int dy, int frame) {
		List<org.cocos2d.j.c_2> points = new ArrayList<>();
		for (String[] p : entries("point", anim, frame)) {
			// Each point entry is type, x, y; a frame whose points are all of other types also
			// gives null.
			if (Integer.parseInt(p[0]) == type)
				points.add(org.cocos2d.j.c_2.a(dx + Float.parseFloat(p[1]), dy + Float.parseFloat(p[2])));
		}
		return points.isEmpty() ? null : points.toArray(new org.cocos2d.j.c_2[0]);
	}

	/** The frame's events as key, value, key, value ...; null when it has none. */
	public String[] getEvents(int anim, int frame) {
		// Only the exact frame is looked up: there are no "*" entries and no wrapping by frame
		// count, unlike parts and points.
		List<String[]> events = entries.get("event " + anim + " " + frame);
		if (events == null) return null;
		List<String> pairs = new ArrayList<>();
		// Fields after the first two on an event line are ignored.
		for (String[] e : events) pairs.addAll(Arrays.asList(e[0], e[1]));
		return pairs.toArray(new String[0]);
	}

	public void draw(int anim, int x, int y, int frame) {
		drawTinted(anim, x, y, frame, org.cocos2d.j.g.k);
	}

	public void drawTinted(int anim, int x, int y, int frame, org.cocos2d.j.g color) {
		queue.add(new Object[] {anim, x, y, frame, color});
		if (!rendering) {
			rendering = true;
			a(new Render());
		}
	}

	/** Shows the queued frames as child sprites and empties the queue. */
	private void render() {
		int used = 0;
		for (Object[] q : queue) {
			// Parts come through entries, so "*" parts and wrapped frames apply here just as they
			// do for points.
			for (String[] p : entries("part", (Integer) q[0], (Integer) q[3])) {
				org.cocos2d.f.i image = getImage(Integer.parseInt(p[0]));
				// An empty slot, which after release means every slot, uses no sprite.
				if (image == null) continue;
				// A new sprite is made and passed to b only when every pooled sprite is already
				// taken in this pass.
				if (used == shown.size()) {
					shown.add(new org.cocos2d.f.i(null));
					b(shown.get(used));
				}
				org.cocos2d.f.i part = shown.get(used++);
				part.b(image.e());
				// The queued point plus the part offset: drawing at (100, 50) a part listed at
				// (-8, 12) gives (92, 62).
				part.d((Integer) q[1] + Float.parseFloat(p[1]), (Integer) q[2] + Float.parseFloat(p[2]));
				part.a((org.cocos2d.j.g) q[4]);
				part.e(true);
			}
		}
		// Sprites left over from a busier pass get e(false), while used ones got e(true); an empty
		// queue therefore gives false to all of them.
		for (int n = used; n < shown.size(); n++) shown.get(n).e(false);
		queue.clear();
	}

	/** Drops the images; the sheet shows nothing afterwards. */
	public void release() {
		Arrays.fill(images, null);
	}

	private final class Render extends org.cocos2d.a.Action {
		@Override
		public void step(float dt) {
			render();
		}

		@Override
		public boolean isDone() {
			// Because it is never done, render runs on every step, not only after a draw.
			return false;
		}
	}
}
