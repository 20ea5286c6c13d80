// Stand-in for Minecraft's ServerAdvancementManager: the advancements that the loaded mods define.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }

    public void add(ResourceLocation id) { advancements.put(id, new Advancement(id)); }
}
