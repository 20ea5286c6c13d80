// Stand-in for Minecraft's ToastComponent: toasts are printed as they come.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void show(String text) { System.out.println("[toast] " + text); }
}
