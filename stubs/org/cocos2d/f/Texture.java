// Stand-in for the engine's texture (obfuscated cocos2d API): a name and a size; nothing is drawn.
package org.cocos2d.f;

public class Texture {
    private final String name;
    private final float width, height;

    public Texture(String name, float width, float height) { this.name = name; this.width = width; this.height = height; }
    public String getName() { return name; }
    public float d() { return width; }
    public float e() { return height; }
}
