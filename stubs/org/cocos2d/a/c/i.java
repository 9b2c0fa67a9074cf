// Stand-in for the obfuscated cocos2d engine API (scale to); nothing is drawn.
package org.cocos2d.a.c;

public class i extends org.cocos2d.a.IntervalAction {
    private final float endX, endY;
    private float startX, startY;

    private i(float t, float sx, float sy) { super(t); endX = sx; endY = sy; }
    public static i a(float t, float s) { return new i(t, s, s); }
    public static i a(float t, float sx, float sy) { return new i(t, sx, sy); }
    @Override public void start(org.cocos2d.f.g node) {
        super.start(node);
        startX = node.getScaleX();
        startY = node.getScaleY();
    }
    @Override protected void update(float t) {
        target.c(startY + (endY - startY) * t);
        target.d(startX + (endX - startX) * t);
    }
}
