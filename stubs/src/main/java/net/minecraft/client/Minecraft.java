// Stand-in for Minecraft's Minecraft: the client singleton with its local player, level, screen (setScreen calls
// init and removed), font, window, HUD, options, mouse, toasts and sounds. The example host drives its tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final ForgeGui f_91065_ = new ForgeGui(this);
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ToastComponent toasts = new ToastComponent();

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window m_91268_() { return window; }

    /**
     * Each call builds a new manager, where Minecraft hands back the one it keeps.
     */
    public net.minecraft.client.resources.MobEffectTextureManager m_91306_() { return new net.minecraft.client.resources.MobEffectTextureManager(); }

    public net.minecraft.client.model.geom.EntityModelSet m_167973_() { return new net.minecraft.client.model.geom.EntityModelSet(); }

    public SoundManager m_91106_() { return soundManager; }

    public ToastComponent m_91300_() { return toasts; }

    /**
     * A null screen stays null here, while Minecraft opens the title screen with no level or the
     * death screen for a dead player.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) {
            f_91067_.m_91602_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        } else {
            f_91067_.m_91601_();
        }
    }

    /** The integrated server's player for this client, if joined. */
    public static ServerPlayer serverPlayer() {
        if (ServerLifecycleHooks.getCurrentServer() == null) return null;
        for (ServerPlayer p : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) if (p.hasClient) return p;
        return null;
    }

    /** The client joins the world: a new level and local player, then ClientPlayerNetworkEvent.LoggingIn. */
    public void join(String name) {
        m_91152_(null);
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(f_91073_, name);
        f_91073_.m_7967_(f_91074_);
        f_91074_.syncFrom(serverPlayer());
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
    }

    /** One client tick: the player is brought in step with the server, then ClientTickEvent START, HUD and screen ticks, END. */
    public void tick() {
        ServerPlayer server = serverPlayer();
        if (f_91074_ != null && server != null) f_91074_.syncFrom(server);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91065_.m_93066_();
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws one frame (the HUD, then the open screen) and gives back the text it drew. */
    public String frame() {
        GuiGraphics g = new GuiGraphics();
        if (!f_91066_.f_92063_) f_91065_.m_280421_(g, 0);
        if (f_91080_ != null) {
            double scale = window.m_85449_();
            f_91080_.m_88315_(g, (int) (f_91067_.x / scale), (int) (f_91067_.y / scale), 0);
        }
        return g.frame();
    }
}
