/*
 * Builds textures without decoding the images: only the PNG header is read, to get the size. Each
 * texture is cached under a key that includes the scale factor, so every scale gets its own entry.
 * Sprites wrap cached textures, and sprite sheets come straight from SpriteSheet.load.
 */
package com.melbetro.hgjkys;

import engine.sprite.SpriteSheet;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.cocos2d.f.Texture;
import org.cocos2d.f.i;
import org.cocos2d.f.l;

/** Sprites and textures from PNG assets; textures are kept in the engine's texture cache. */
public final class ImageLoader {
    /** A new sprite of the asset image; a missing file throws an unchecked exception. */
    public static i load(String path) {
        return new i(loadTexture(path));
    }

    /**
     * The texture of the asset image, sized from the PNG header and divided by the texture cache's
     * scale factor.
     */
    public static Texture loadTexture(String path) {
        int scale = l.getScaleFactor();
        String key = scale == 1 ? path : path + "@" + scale;
        Texture t = l.a().get(key);
        if (t == null) {
            // Bytes 16..23 of a PNG hold the IHDR width and height, big-endian. A 512x256 image at
            // scale 2 gives the key path@2 and a 256x128 texture.
            byte[] head = new byte[24];
            try (DataInputStream in = new DataInputStream(MainActivity.getInstance().getAssets().open(path))) {
                in.readFully(head);
            } catch (IOException e) {
                throw new UncheckedIOException(path, e);
            }
            t = new Texture(key, readInt(head, 16) / scale, readInt(head, 20) / scale);
            l.a().put(key, t);
        }
        return t;
    }

    /** A fighter's sprite sheet from a zip asset. */
    public static SpriteSheet loadSpriteSheet(String path) {
        return SpriteSheet.load(path);
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 255) << 24 | (b[at + 1] & 255) << 16 | (b[at + 2] & 255) << 8 | (b[at + 3] & 255);
    }
}
