// Stand-in for JujutsuCraft's Overlay1Overlay: draws the two overlay lines above the hotbar.
package net.mcreator.jujutsucraft.client.screens;

import net.mcreator.jujutsucraft.procedures.OOverlay1Procedure;
import net.mcreator.jujutsucraft.procedures.OOverlay2Procedure;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jujutsucraft", value = Dist.CLIENT)
public class Overlay1Overlay {
    @SubscribeEvent
    public static void eventHandler(RenderGuiEvent.Pre event) {
        Player entity = Minecraft.m_91087_().f_91074_;
        if (entity == null) return;
        int h = event.getWindow().m_85446_();
        event.getGuiGraphics().m_280056_(Minecraft.m_91087_().f_91062_, OOverlay1Procedure.execute(entity), 4, h - 60, 0xFFFFFF, false);
        event.getGuiGraphics().m_280056_(Minecraft.m_91087_().f_91062_, OOverlay2Procedure.execute(entity), 4, h - 51, 0xFFFFFF, false);
    }
}
