/*
 * Reads a CSV layout from assets in one pass, builds one node per line, adds it to the scene and
 * keeps the elements in file order. find does a linear name search that attach, add and setImage
 * build on, and all of them expect the name to exist.
 */
package com.melbetro.hgjkys.core;

import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.sprite.ToggleImageItem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen layout read from assets/&lt;folder&gt;/&lt;csv&gt;, one element a line:
 * {@code name,image,x,y,button}. image is a file in the folder, empty for an invisible anchor; x,y
 * is the centre in scene coordinates (origin at the screen centre, y up); button 1 makes a
 * ToggleImageItem firing name into the scene's onCommand (pressed image &lt;stem&gt;_h.png when
 * present), 0 a sprite. Lines starting with # and blank lines are skipped. Elements go into the
 * scene at depth 0 in file order.
 */
public final class UiLayout {
	public final List<UiElement> elements = new ArrayList<>();

	public void load(BaseScene scene, String csv, String folder) {
		String text;
		try (InputStream in = MainActivity.getInstance().getAssets().open(folder + "/" + csv)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A missing or unreadable file stops loading with an unchecked exception carrying the
			// path.
			throw new IllegalStateException("layout " + folder + "/" + csv, e);
		}
		// Splits on \n only; the trim below removes the \r left by CRLF files.
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			// The -1 limit keeps trailing empty fields; a line with fewer than four fields throws
			// ArrayIndexOutOfBoundsException when a coordinate is read.
			String[] f = line.split(",", -1);
			String name = f[0].trim(), image = f[1].trim();
			org.cocos2d.f.g node;
			if (image.isEmpty()) {
				node = new org.cocos2d.f.g();
			} else if (f.length > 4 && f[4].trim().equals("1")) {
				// Example: image b.png in folder ui gives ui/b_h.png; an image name with no dot
				// makes substring throw.
				String pressed = folder + "/" + image.substring(0, image.lastIndexOf('.')) + "_h.png";
				node = new ToggleImageItem(ImageLoader.load(folder + "/" + image),
						exists(pressed) ? ImageLoader.load(pressed) : null, scene, name);
			} else {
				node = ImageLoader.load(folder + "/" + image);
			}
			// A non-numeric x or y throws NumberFormatException after the node is built but before
			// it joins the scene or the list.
			node.d(Float.parseFloat(f[2].trim()), Float.parseFloat(f[3].trim()));
			scene.addChild(node, 0);
			elements.add(new UiElement(name, node));
		}
	}

	private static boolean exists(String path) {
		try (InputStream in = MainActivity.getInstance().getAssets().open(path)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The element called name, or null. */
	public UiElement find(String name) {
		for (UiElement element : elements) {
			// With repeated names the first in file order wins.
			if (element.name.equals(name)) return element;
		}
		return null;
	}

	/** Makes node a child of the element, centred on it. */
	public void attach(String name, org.cocos2d.f.g node) {
		// An unknown name makes find return null and this line throw NullPointerException; add and
		// setImage behave the same.
		org.cocos2d.f.g parent = find(name).node;
		org.cocos2d.j.e size = parent.r();
		node.d(size.a / 2, size.b / 2);
		parent.b(node);
	}

	/** The element's position plus (dx, dy), in scene coordinates; adds nothing. */
	public org.cocos2d.j.c_2 add(String name, float dx, float dy) {
		org.cocos2d.f.g node = find(name).node;
		// Reads the node's current position, so later moves of the element are reflected.
		return org.cocos2d.j.c_2.a(node.getX() + dx, node.getY() + dy);
	}

	/** Swaps the element's picture for the image at path (an asset path, e.g. "ui/x.png"). */
	public void setImage(String name, String path) {
		org.cocos2d.f.g node = find(name).node;
		// Anchors are plain nodes, match neither branch, and are left unchanged.
		if (node instanceof ToggleImageItem) {
			((ToggleImageItem) node).setNormalImage(ImageLoader.load(path));
		} else if (node instanceof org.cocos2d.f.i) {
			((org.cocos2d.f.i) node).b(ImageLoader.loadTexture(path));
		}
	}
}
