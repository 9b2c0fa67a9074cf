// Stand-in for the obfuscated cocos2d engine API (text label): keeps its text; nothing is drawn.
package org.cocos2d.f;

public class c_2 extends g {
    private String text;
    private final org.cocos2d.j.e dimensions;
    private final e alignment;
    private final float size;

    private c_2(String text, org.cocos2d.j.e dimensions, e alignment, float size) {
        this.dimensions = dimensions;
        this.alignment = alignment;
        this.size = size;
        a(text);
    }
    public static c_2 a(String text, org.cocos2d.j.e dimensions, e alignment, String font, float size) {
        return new c_2(text, dimensions, alignment, size);
    }
    public static c_2 a(String text, String font, float size) { return new c_2(text, null, e.CENTER, size); }
    public void a(String s) {
        text = s == null ? "" : s;
        if (dimensions != null && (dimensions.a != 0 || dimensions.b != 0)) {
            setContentSize(dimensions.a, dimensions.b);
            return;
        }
        String[] lines = text.split("\n", -1);
        int longest = 0;
        for (String line : lines) longest = Math.max(longest, line.length());
        // The size is estimated from character counts and the font is ignored, unlike cocos2d,
        // which sizes the label to the text as drawn.
        setContentSize(longest * size * 0.6f, lines.length * size * 1.2f);
    }
    public void a(int opacity) { setOpacity(opacity); }
    public int c() { return getOpacity(); }
    public String getString() { return text; }
}
