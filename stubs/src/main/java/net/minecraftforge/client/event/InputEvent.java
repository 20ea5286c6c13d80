// Stand-in for Forge's InputEvent: a key or mouse button went down or up.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        /**
         * Forge also exposes getScanCode; this stub keeps the scan code with no getter.
         */
        private final int key, scanCode, action, modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() { return key; }

        public int getAction() { return action; }

        public int getModifiers() { return modifiers; }
    }

    public static class MouseButton extends InputEvent {
        private final int button, action, modifiers;

        MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getButton() { return button; }

        public int getAction() { return action; }

        public int getModifiers() { return modifiers; }

        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) { super(button, action, modifiers); }

            @Override
            public boolean isCancelable() { return true; }
        }
    }
}
