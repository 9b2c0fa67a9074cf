// Stand-in for the obfuscated cocos2d engine API (bitmap-digit label atlas): keeps its text; nothing is drawn.
package org.cocos2d.f;

public class f extends g {
    private String text;
    private final int cellW, cellH;

    private f(String text, int cellW, int cellH) { this.cellW = cellW; this.cellH = cellH; a(text); }
    /**
     * charMap and first are ignored, while cocos2d takes the glyph cells from them.
     */
    public static f a(String text, String charMap, int cellW, int cellH, char first) { return new f(text, cellW, cellH); }
    public void a(String s) {
        text = s == null ? "" : s;
        setContentSize(text.length() * cellW, cellH);
    }
    public String getString() { return text; }
}
