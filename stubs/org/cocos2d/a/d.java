// Stand-in for the obfuscated cocos2d engine API (progress timer): keeps its percentage; nothing is drawn.
package org.cocos2d.a;

import org.cocos2d.f.i;

public class d extends org.cocos2d.f.g {
    /** Percentage 0..100. */
    public float b;
    /** Type: 0-1 radial, 2-3 horizontal bar, 4-5 vertical bar. */
    public int e;
    private final i sprite;

    public d(i sprite, int type) {
        this.sprite = sprite;
        e = type;
        org.cocos2d.j.e size = sprite.r();
        setContentSize(size.a, size.b);
        sprite.d(size.a / 2, size.b / 2);
        b(sprite);
    }
    /** Refresh a bar: its image is scaled along the bar to the percentage. */
    public void a() {
        float f = Math.max(0, Math.min(100, b)) / 100;
        // Scaling squashes the image, while cocos2d's progress timer clips it to the percentage
        // instead.
        if (e < 4) sprite.d(f);
        else { sprite.c(f); sprite.d(1); }
    }
    /** Refresh a radial timer: state only. */
    public void b() {}
}
