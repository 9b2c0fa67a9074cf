// Stand-in for the obfuscated cocos2d engine API (node): a plain node tree; nothing is drawn.
package org.cocos2d.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class g {
    public int ao;
    private g parent;
    private final List<g> children = new ArrayList<>();
    private int z;
    private boolean visible = true;
    private int opacity = 255;
    private org.cocos2d.j.g color = org.cocos2d.j.g.k;
    /**
     * Holds no rotation, so toWorld and hitTest use only position, scale and anchor, unlike a
     * cocos2d node, which can be rotated.
     */
    private float x, y, scaleX = 1, scaleY = 1, anchorX = 0.5f, anchorY = 0.5f, width, height;

    public void e(boolean visible) { this.visible = visible; }
    public boolean y() { return visible; }
    public void a(org.cocos2d.a.Action action) { org.cocos2d.a.a_2.a().add(this, action); }
    /** Stops the node's actions; timed ones jump to their end first (a skipped intro shows at once). */
    public void l() { org.cocos2d.a.a_2.a().finish(this); }
    public void B() { org.cocos2d.a.a_2.a().c(this); }
    public void A() {
        if (parent != null) { parent.children.remove(this); parent = null; }
        stopTree(this);
    }
    private static void stopTree(g n) {
        n.B();
        for (g c : new ArrayList<>(n.children)) stopTree(c);
    }
    public void h() {}
    public void a(g child, int zOrder) {
        if (child.parent != null) child.parent.children.remove(child);
        int at = children.size();
        while (at > 0 && children.get(at - 1).z > zOrder) at--;
        child.z = zOrder;
        child.parent = this;
        children.add(at, child);
    }
    public void b(g child) { a(child, 0); }
    public void b(org.cocos2d.j.c_2 p) { d(p.a, p.b); }
    public void d(float px, float py) { x = px; y = py; }
    public void c(float dx, float dy) { x += dx; y += dy; }
    public org.cocos2d.j.c_2 u() { return org.cocos2d.j.c_2.a(x, y); }
    public void c(float s) { scaleX = s; scaleY = s; }
    public void d(float sx) { scaleX = sx; }
    public org.cocos2d.j.e r() { return org.cocos2d.j.e.a(width, height); }
    public void a(float ax, float ay) { anchorX = ax; anchorY = ay; }
    public void a(org.cocos2d.j.g c) { color = c; }

    public g getParent() { return parent; }
    public List<g> getChildren() { return Collections.unmodifiableList(children); }
    public int getZOrder() { return z; }
    public float getX() { return x; }
    public float getY() { return y; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public int getOpacity() { return opacity; }
    public void setOpacity(int o) { opacity = o; }
    public org.cocos2d.j.g getColor() { return color; }
    public void setContentSize(float w, float h) { width = w; height = h; }
    public boolean isRunningActions() { return org.cocos2d.a.a_2.a().hasActions(this); }
    public boolean isVisibleInTree() {
        for (g n = this; n != null; n = n.parent) if (!n.visible) return false;
        return true;
    }
    public float[] toWorld(float lx, float ly) {
        float[] p = {lx, ly};
        for (g n = this; n != null; n = n.parent) {
            p[0] = n.x + n.scaleX * (p[0] - n.anchorX * n.width);
            p[1] = n.y + n.scaleY * (p[1] - n.anchorY * n.height);
        }
        return p;
    }
    public boolean hitTest(float wx, float wy) {
        float[] p = toLocal(wx, wy);
        return p != null && p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }
    private float[] toLocal(float wx, float wy) {
        float[] p = parent == null ? new float[] {wx, wy} : parent.toLocal(wx, wy);
        if (p == null || scaleX == 0 || scaleY == 0) return null;
        p[0] = (p[0] - x) / scaleX + anchorX * width;
        p[1] = (p[1] - y) / scaleY + anchorY * height;
        return p;
    }
}
