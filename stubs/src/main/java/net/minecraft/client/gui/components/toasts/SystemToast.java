// Stand-in for Minecraft's SystemToast: shows a title and subtitle.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    public enum SystemToastIds { TUTORIAL_HINT, NARRATOR_TOGGLE, WORLD_BACKUP, PERIODIC_NOTIFICATION }

    public static void m_94855_(ToastComponent toasts, SystemToastIds id, Component title, Component subtitle) {
        // Unlike Minecraft, never updates a same-id toast.
        toasts.show(title.getString() + (subtitle != null ? " - " + subtitle.getString() : ""));
    }
}
