/*
 * Loads the item table once, on the first getInstance, into an array indexed by item id and a list
 * of ids in file order. Every per-item lookup goes through row, which falls back to row 0 for ids
 * that are negative, too large or absent. The equip and material methods read and change
 * GameData's slots and stock directly, so they share that state with the scenes.
 */
package com.melbetro.hgjkys;

/**
 * The item table (data/items.csv, columns in its header): names, kinds, prices, power, ability,
 * the stage that offers an item, weapon images and crafting materials. Unknown ids read as row 0
 * ("none").
 */
public final class SaveData {
    private static SaveData instance;

    private static final class Row {
        int kind, buyPrice, sellPrice, bpCost, power, stage;
        String name, description, ability, abilityValue, image;
        int[] materials = new int[0], counts = new int[0];
    }

    /**
     * Indexed by item id, so every id in the table must be in 0..600; a larger id fails the load.
     */
    private final Row[] rows = new Row[GameData.itemStock.length];
    /**
     * Ids in the order of the file's data rows, used for listing the table.
     */
    private final int[] ids;

    public static synchronized SaveData getInstance() {
        if (instance == null) instance = new SaveData();
        return instance;
    }

    private SaveData() {
        String[] lines = Strings.load("data/items.csv");
        int[] order = new int[lines.length];
        int n = 0;
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The -1 limit keeps trailing empty fields, so column 12 exists even when an item has
            // no materials.
            String[] f = line.split(",", -1);
            Row r = new Row();
            int id = Integer.parseInt(f[0]);
            r.kind = Integer.parseInt(f[1]);
            r.name = f[2];
            r.description = f[3];
            r.buyPrice = Integer.parseInt(f[4]);
            r.sellPrice = Integer.parseInt(f[5]);
            r.bpCost = Integer.parseInt(f[6]);
            r.power = Integer.parseInt(f[7]);
            r.ability = f[8];
            r.abilityValue = f[9];
            r.stage = Integer.parseInt(f[10]);
            r.image = f[11];
            if (!f[12].isEmpty()) {
                // Materials are id:count pairs joined by ';', so "5:2;7:1" gives materials {5, 7}
                // and counts {2, 1}.
                String[] m = f[12].split(";");
                r.materials = new int[m.length];
                r.counts = new int[m.length];
                for (int j = 0; j < m.length; j++) {
                    String[] p = m[j].split(":");
                    r.materials[j] = Integer.parseInt(p[0]);
                    r.counts[j] = Integer.parseInt(p[1]);
                }
            }
            rows[id] = r;
            order[n++] = id;
        }
        ids = java.util.Arrays.copyOf(order, n);
    }

    private Row row(int id) {
        // Row 0 must be in the table; otherwise an unknown id gets null here and every getter
        // fails.
        return id >= 0 && id < rows.length && rows[id] != null ? rows[id] : rows[0];
    }

    public String itemName(int id) {
        return row(id).name;
    }

    public String getDescription(int id) {
        return row(id).description;
    }

    /** 1 material, 2 sword, 3 axe, 4 knuckle, 5 armour, 6 shield, 7 accessory, 8 battle item, 9 character, 10 bundle. */
    public int itemKind(int id) {
        return row(id).kind;
    }

    /** Rows in the table; position 0 is the "none" row. */
    public int itemCount() {
        return ids.length;
    }

    public int itemIdAt(int position) {
        return ids[position];
    }

    /** Price in money; 0 means not sold for money. */
    public int buyPrice(int id) {
        return row(id).buyPrice;
    }

    public int sellPrice(int id) {
        return row(id).sellPrice;
    }

    /** Price in BP; 0 means not in the BP shop. */
    public int bpCost(int id) {
        return row(id).bpCost;
    }

    /** "BLOCK", "SPEED", "MONEY", "EXP" or "NONE"; never null. */
    public String getAbilityType(int id) {
        return row(id).ability;
    }

    /** Frames for BLOCK, percent for the others. */
    public String getAbilityValue(int id) {
        return row(id).abilityValue;
    }

    /** Attack of a weapon, defense of a shield or armour. */
    public int getPower(int id) {
        return row(id).power;
    }

    /** Stage whose first clear offers the item (it stays out of the shop until then), or -1. */
    public int getStage(int id) {
        return row(id).stage;
    }

    /** Weapon image under wp/: a file name for swords and axes, a stem for knuckles (+ 0..5 + ".png"). */
    public String getImageName(int id) {
        return row(id).image;
    }

    public boolean isWeapon(int id) {
        int k = itemKind(id);
        return k >= 2 && k <= 4;
    }

    public boolean isArmor(int id) {
        int k = itemKind(id);
        return k == 5 || k == 6;
    }

    /** Puts the item in its slot: weapons 100, shields 101, armour 102, accessories 103. */
    public void equip(int id) {
        equip(id, 0);
    }

    /** As {@link #equip(int)}; accessories go to slot 103 (slot 0) or 104 (slot 1). */
    public void equip(int id, int slot) {
        int k = itemKind(id);
        // Each kind writes only its own slot; materials, battle items and the remaining kinds
        // change nothing.
        if (isWeapon(id)) GameData.values[100] = id;
        if (k == 6) GameData.values[101] = id;
        if (k == 5) GameData.values[102] = id;
        if (k == 7) GameData.values[slot == 1 ? 104 : 103] = id;
    }

    /** Made from materials as well as money. */
    public boolean isCraftable(int id) {
        return row(id).materials.length > 0;
    }

    public boolean hasMaterials(int id) {
        // An item with no materials skips the loop and counts as having them all.
        for (int i = 0; i < row(id).materials.length; i++) {
            if (!isMaterialSet(id, i)) return false;
        }
        return true;
    }

    public void consumeMaterials(int id) {
        Row r = row(id);
        // Nothing is checked here, so callers test hasMaterials first; otherwise a stock count can
        // drop below zero.
        for (int i = 0; i < r.materials.length; i++) GameData.itemStock[r.materials[i]].count -= r.counts[i];
    }

    /** Line i (0..4) of the material list: name and count needed, or "" past the end. */
    public String materialName(int id, int i) {
        Row r = row(id);
        // For 2 of a material named Ore this gives "Ore x2".
        return i < r.materials.length ? itemName(r.materials[i]) + " x" + r.counts[i] : "";
    }

    /** Whether enough of material i is in stock. */
    public boolean isMaterialSet(int id, int i) {
        Row r = row(id);
        // Past the end of the list this is false, unlike hasMaterials, which is true for an empty
        // list.
        return i < r.materials.length && GameData.itemStock[r.materials[i]].count >= r.counts[i];
    }

    /**
     * The materials, each through the format string (name, count); '%' is doubled because callers
     * format the result again.
     */
    public String materialText(int id, int formatId) {
        Row r = row(id);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < r.materials.length; i++) {
            // Lines are appended without a separator, so the format string must carry its own
            // spacing or line break.
            text.append(Strings.get(formatId, itemName(r.materials[i]), r.counts[i]));
        }
        return text.toString().replace("%", "%%");
    }
}
