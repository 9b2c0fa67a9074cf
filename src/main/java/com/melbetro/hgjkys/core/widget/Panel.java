package com.melbetro.hgjkys.core.widget;

/**
 * A panel of widgets. EquipScene only declares two and sets them to null.
 */
public final class Panel {
}
