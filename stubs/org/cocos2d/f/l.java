// Stand-in for the obfuscated cocos2d engine API (texture cache): a name -> texture map; nothing is drawn.
package org.cocos2d.f;

import java.util.HashMap;
import java.util.Map;

public class l {
    private static final l INSTANCE = new l();
    private static int scaleFactor = 1;
    private final Map<String, Texture> textures = new HashMap<>();

    public static l a() { return INSTANCE; }
    public static void a(int factor) { scaleFactor = factor; }
    public static int getScaleFactor() { return scaleFactor; }
    public void c() { textures.clear(); }
    public Texture get(String name) { return textures.get(name); }
    public void put(String name, Texture t) { textures.put(name, t); }
}
