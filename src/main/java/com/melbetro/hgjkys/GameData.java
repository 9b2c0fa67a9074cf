/*
 * Holds the whole save state in static arrays and moves it to and from one binary file. load runs
 * first: it reads the file or, on the first run, resets and writes the defaults. Scenes then
 * change the arrays in place and call save, which writes the same three length-prefixed sections
 * that load reads. getAttack and getDefense add item powers from SaveData to the level stats. The
 * file methods share the class lock.
 */
package com.melbetro.hgjkys;

import com.melbetro.hgjkys.core.SoundEffects;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Random;

/**
 * The save file: numbered slots ({@link #values}, slot meanings in the scenes), the stock of every
 * item id and the friend codes. Kept in the app's files dir as save.dat.
 */
public final class GameData {
    /** Stock of one item id. */
    public static final class Item {
        public int count;
    }

    public static int[] values = new int[1200];
    public static Item[] itemStock = new Item[601];
    public static String[] friendCodes = new String[100];

    static {
        for (int i = 0; i < itemStock.length; i++) {
            itemStock[i] = new Item();
        }
    }

    private static File file() {
        return new File(MainActivity.getInstance().getFilesDir(), "save.dat");
    }

    /** Reads the save file and puts its volumes back; on the first run writes the defaults instead. */
    public static synchronized void load() {
        File f = file();
        if (!f.exists()) {
            reset();
            save();
            return;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            // Each section starts with its length. Entries beyond the array are read and dropped,
            // and slots past the stored length keep their current values, so a file written from a
            // smaller array still loads.
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                int v = in.readInt();
                if (i < values.length) values[i] = v;
            }
            n = in.readInt();
            for (int i = 0; i < n; i++) {
                int v = in.readInt();
                if (i < itemStock.length) itemStock[i].count = v;
            }
            n = in.readInt();
            for (int i = 0; i < n; i++) {
                String s = in.readUTF();
                // save writes null codes as empty strings, so an empty string reads back as null.
                if (i < friendCodes.length) friendCodes[i] = s.isEmpty() ? null : s;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Applied only after the slots are filled; the first-run path returns before this call.
        SoundEffects.loadVolumes();
    }

    /** Writes everything to a temporary file and then puts it in place. */
    public static synchronized void save() {
        File f = file();
        // Writing to save.dat.tmp first means save.dat is replaced only after the whole file has
        // been written; a failed rename throws.
        File tmp = new File(f.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeInt(values.length);
            for (int v : values) out.writeInt(v);
            out.writeInt(itemStock.length);
            for (Item item : itemStock) out.writeInt(item.count);
            out.writeInt(friendCodes.length);
            for (String s : friendCodes) out.writeUTF(s == null ? "" : s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!tmp.renameTo(f)) throw new UncheckedIOException(new IOException("cannot write " + f));
    }

    /** A new game: a new player id, level 1, the starting equipment and money. */
    public static synchronized void reset() {
        Arrays.fill(values, 0);
        Arrays.fill(friendCodes, null);
        for (Item item : itemStock) item.count = 0;
        values[1] = 1 + new Random().nextInt(99999999);
        values[10] = 1;
        values[15] = 500;
        values[60] = 1;
        // Volumes are stored in 1024ths of each channel's maximum, so these defaults depend on the
        // maxima in SoundEffects.
        values[70] = (int) (0.10f / SoundEffects.seMaxVolume * 1024);
        values[71] = (int) (0.10f / SoundEffects.bgmMaxVolume * 1024);
        values[72] = (int) (0.20f / SoundEffects.voiceMaxVolume * 1024);
        values[73] = 20;
        // Weapon, shield, armour; both accessory slots empty (item 0).
        values[100] = 1;
        values[101] = 151;
        values[102] = 101;
        values[150] = 1;
        values[151] = 1;
        // Stage ranks start at 4 (never cleared) for stage ids 0..198 and, in slot 1199, for the
        // tutorial id 999.
        for (int i = 200; i <= 398; i++) values[i] = 4;
        values[999 + 200] = 4;
        itemStock[1].count = 1;
        itemStock[151].count = 1;
        itemStock[101].count = 1;
        // Must follow values[10] = 1: constructing BattleStats reads the level from slot 10 and
        // writes slots 12..14 for it, and slot 11 gets the level-1 entry of the experience table.
        values[11] = new BattleStats().expTable[1];
    }

    /** Attack: the level's base (slot 13) plus the weapon in slot 100. */
    public static int getAttack() {
        // For example, a base of 20 plus a weapon of power 15 gives 35; an unknown weapon id adds
        // the power of row 0.
        return values[13] + SaveData.getInstance().getPower(values[100]);
    }

    /** Defense: the level's base (slot 14) plus the shield and armour in slots 101 and 102. */
    public static int getDefense() {
        SaveData items = SaveData.getInstance();
        return values[14] + items.getPower(values[101]) + items.getPower(values[102]);
    }

    /** Whether the item is in one of the equipment slots 100..104. */
    public static boolean isEquipped(int id) {
        // Empty accessory slots hold 0, so isEquipped(0) is true after a reset.
        for (int i = 100; i <= 104; i++) {
            if (values[i] == id) return true;
        }
        return false;
    }
}
