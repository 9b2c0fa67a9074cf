// Stand-in for the obfuscated cocos2d engine API (sprite): keeps its texture; nothing is drawn.
package org.cocos2d.f;

public class i extends g {
    private Texture texture;
    private org.cocos2d.j.f blend;

    public i(Texture t) { b(t); }
    public void a(int opacity) { setOpacity(opacity); }
    public void b(Texture t) {
        texture = t;
        if (t != null) setContentSize(t.d(), t.e());
    }
    public Texture e() { return texture; }
    public void a(org.cocos2d.j.f f) { blend = f; }
}
