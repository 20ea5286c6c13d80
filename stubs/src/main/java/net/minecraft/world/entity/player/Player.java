// Stand-in for Minecraft's Player: abilities, creative and spectator, held items and messages to the player.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    static {
        DefaultAttributes.put(EntityType.f_20532_, new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_)
                .m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22265_());
    }

    private final Abilities abilities = new Abilities();
    private final String name;
    public boolean creative;
    public boolean spectator;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Player(Level level, String name) {
        super((EntityType) EntityType.f_20532_, level);
        this.name = name;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    public Abilities m_150110_() { return abilities; }

    /**
     * A new full food bar on every call, unlike Minecraft, which keeps one per player.
     */
    public net.minecraft.world.food.FoodData m_36324_() { return new net.minecraft.world.food.FoodData(); }

    public void m_6885_() {
    }

    public boolean m_7500_() { return creative; }

    public boolean m_5833_() { return spectator; }

    /** Shows a message to the player: in the action bar when overlay is true, else in chat. */
    public void m_5661_(Component message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** A player is not removed on death; the game respawns it as a new player object. */
    @Override
    public void m_6667_(DamageSource source) {
    }
}
