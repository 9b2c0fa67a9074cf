// Stand-in for the obfuscated cocos2d engine API (image menu item): fires its name at a CommandTarget when tapped; nothing is drawn.
package org.cocos2d.e;

import org.cocos2d.f.CommandTarget;
import org.cocos2d.f.i;

public class d extends org.cocos2d.f.g {
    private final Object target;
    private final String name;
    private i normal, selected;
    private boolean enabled = true;

    protected d(i normal, i selected, Object target, String name) {
        this.target = target;
        this.name = name;
        setImages(normal, selected);
    }
    public static d a(i normal, i selected, Object target, String name) { return new d(normal, selected, target, name); }
    public void a(boolean on) { enabled = on; }
    public boolean isEnabled() { return enabled; }
    public String getName() { return name; }
    protected void setImages(i normalImage, i selectedImage) {
        for (i old : new i[] {normal, selected}) if (old != null && old.getParent() == this) old.A();
        normal = normalImage;
        selected = selectedImage;
        org.cocos2d.j.e size = normal == null ? org.cocos2d.j.e.a() : normal.r();
        setContentSize(size.a, size.b);
        for (i img : new i[] {normal, selected}) {
            if (img == null || img.getParent() == this) continue;
            img.d(size.a / 2, size.b / 2);
            b(img);
        }
        setSelected(false);
    }
    /** Shows the selected image while pressed (the director calls this). */
    public void setSelected(boolean on) {
        boolean swap = on && selected != null && selected != normal;
        if (normal != null) normal.e(!swap);
        if (selected != null && selected != normal) selected.e(swap);
    }
    public void activate() {
        // A target that is not a CommandTarget gets nothing here, unlike cocos2d, whose image item
        // calls the named method on its target by reflection.
        if (target instanceof CommandTarget) ((CommandTarget) target).onCommand(this, name);
    }
}
