// Stand-in for Minecraft's KeyMapping (with Forge's additions): a named binding to a key. Registered mappings are
// pressed and released by the example host; every mapping bound to a key gets its clicks, as in Forge.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /**
     * The conflict context is ignored. Unlike Minecraft, whose constructor files the mapping
     * itself, this one is found only after register.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.category = category;
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** Puts the mapping in the controls, as the options screen lists it. */
    public static void register(KeyMapping mapping) { REGISTERED.put(mapping.name, mapping); }

    public static Collection<KeyMapping> registered() { return REGISTERED.values(); }

    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping k : REGISTERED.values()) if (k.key.equals(key)) k.clickCount++;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping k : REGISTERED.values()) if (k.key.equals(key)) k.isDown = down;
    }

    public String m_90860_() { return name; }

    public InputConstants.Key getKey() { return key; }

    /**
     * The modifier is dropped here, while Forge stores it and the binding then needs it held.
     */
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) { this.key = key; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return isDown; }

    public void m_7249_(boolean down) { isDown = down; }

    public Component m_90863_() { return Component.m_237113_(key.toString()); }
}
