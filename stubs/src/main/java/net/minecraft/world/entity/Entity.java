// Stand-in for Minecraft's Entity: plain data (position, level, UUID, persistent data, tick count, removal) and Forge capabilities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity implements ICapabilityProvider {
    public int f_19797_;
    public float f_19789_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData = new CompoundTag();
    private final List<ICapabilityProvider> capabilities = new ArrayList<>();
    private boolean removed;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private Component customName;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        MinecraftForge.EVENT_BUS.post(new AttachCapabilitiesEvent<Entity>(this, capabilities));
    }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer m_20194_() { return level.m_7654_(); }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID id) { uuid = id; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public float m_20206_() { return type.m_20679_(); }

    public float m_20192_() { return m_20206_() * 0.85F; }

    public Vec3 m_20299_(float partialTicks) { return new Vec3(x, y + m_20192_(), z); }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB m_20191_() {
        double hw = type.m_20678_() / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + m_20206_(), z + hw);
    }

    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_20068_() { return noGravity; }

    /**
     * Reads the block below on each call; the game stores an on-ground flag that movement sets.
     */
    public boolean m_20096_() { return level.m_8055_(new net.minecraft.core.BlockPos((int) Math.floor(x), (int) Math.floor(y - 0.01), (int) Math.floor(z))).m_280296_(); }

    /**
     * shiftKeyDown is never set, so this and m_6047_ both give false; the game tracks sneaking and
     * crouching pose apart.
     */
    public boolean m_6144_() { return shiftKeyDown; }

    public boolean m_6047_() { return shiftKeyDown; }

    /**
     * Never invisible here; the game reads the entity's invisibility flag.
     */
    public boolean m_20145_() { return false; }

    /**
     * Falls back to the type's plain name; the game uses the type's translated description.
     */
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.toString()); }

    public void m_6593_(Component name) { customName = name; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() { removed = true; }

    public boolean m_20310_(int level) { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public CompoundTag getPersistentData() { return persistentData; }

    /**
     * Plays nothing; the game plays the sound at the entity unless it is silent.
     */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    /** Counts the tick; there is no physics here, so motion is only stored. */
    public void m_8119_() {
        f_19797_++;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        for (ICapabilityProvider p : capabilities) {
            LazyOptional<T> found = p.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return getCapability(cap, null); }
}
