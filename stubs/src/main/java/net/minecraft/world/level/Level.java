// Stand-in for Minecraft's Level: its entities, game time and a flat world (solid below y 64); sounds do nothing.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    @Override
    public boolean m_5776_() { return f_46443_; }

    public long m_46467_() { return gameTime; }

    public abstract MinecraftServer m_7654_();

    public int m_5736_() { return 63; }

    public BlockState m_8055_(BlockPos pos) { return pos.m_123342_() < 64 ? BlockState.STONE : BlockState.AIR; }

    /** Steps along the ray and stops at the first solid block. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 d = ctx.to.m_82546_(ctx.from);
        double len = d.m_82554_(Vec3.f_82478_);
        // Samples the ray every 0.05 blocks, so a hit can lie up to that far inside the block;
        // Minecraft steps block by block and reports the exact face hit.
        for (double t = 0; t <= len; t += 0.05) {
            Vec3 p = ctx.from.m_82549_(d.m_82490_(len == 0 ? 0 : t / len));
            if (m_8055_(new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_))).m_280296_())
                return new BlockHitResult(p, false);
        }
        return new BlockHitResult(ctx.to, true);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }
}
