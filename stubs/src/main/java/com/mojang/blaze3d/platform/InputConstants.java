// Stand-in for Minecraft's InputConstants: key types and keys; a key counts as down while the example host holds it.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    /** GLFW key codes the host is holding down now. */
    public static final Set<Integer> HELD_KEYS = new HashSet<>();
    public static final Key f_84822_ = new Key(Type.KEYSYM, -1);

    public static boolean m_84830_(long window, int key) { return HELD_KEYS.contains(key); }

    /**
     * Does nothing, unlike the game's version, which sets the GLFW cursor mode and position.
     */
    public static void m_84833_(long window, int cursorMode, double x, double y) {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key m_84895_(int value) { return new Key(this, value); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() { return type; }

        public int m_84873_() { return value; }

        @Override
        public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }

        @Override
        public int hashCode() { return type.hashCode() * 31 + value; }

        /**
         * Unlike the game's version, which gives a translation key, this gives a label: Left
         * Shift, or Mouse 1 for value 0.
         */
        @Override
        public String toString() { return type == Type.MOUSE ? "Mouse " + (value + 1) : keyName(value); }

        private static String keyName(int code) {
            return switch (code) {
                case -1 -> "None";
                case 32 -> "Space";
                case 96 -> "`";
                case 280 -> "Caps Lock";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                case 346 -> "Right Alt";
                default -> code >= 32 && code < 127 ? String.valueOf((char) code) : "Key " + code;
            };
        }
    }
}
