/*
 * Makes the random roll inside RangeAttackProcedure.execute depend on a per-player black-flash
 * chance. A HEAD injection resolves the acting player into a static field, following OWNER_UUID
 * for non-player entities. A redirect on Math.random in the same method reads that field to return
 * either a fixed or a shifted value. The static field is the only link between the two hooks, so
 * the redirect relies on the injection having already run in the same execute call.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.mixin;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;

import java.util.UUID;

import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 按玩家配置的黑闪概率（0-100）调整 RangeAttackProcedure 中的随机判定：
 *   - 100 及以上返回固定值 0.9999
 *   - 0 返回固定值 0.5
 *   - 其余按百分比偏移随机数
 * 负值则不覆盖，保持原版随机数。
 */
@Mixin(value = RangeAttackProcedure.class, remap = false)
public abstract class NativeBlackFlashChanceMixin {

    /**
     * Shared by both hooks and not reset here, this holds the caster resolved by the most recent
     * execute call. Because it is static, it is a single slot for every caller.
     */
    private static Entity capturedEntity;

    /** 捕获 entity 参数 */
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"))
    private static void jjcCombatOverhaul_captureEntity(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        capturedEntity = jjcCombatOverhaul_resolveCaster(world, entity);
    }

    /**
     * 非玩家实体时，从其持久化数据里读出 OWNER_UUID 还原施法玩家；
     * 找不到玩家时返回实体本身。
     */
    private static Entity jjcCombatOverhaul_resolveCaster(LevelAccessor world, Entity entity) {
        if (entity instanceof Player) {
            return entity;
        }
        if (entity == null) {
            return null;
        }
        // 尝试从实体中取出持久化的 OWNER_UUID
        try {
            String ownerUuid = entity.getPersistentData().m_128461_("OWNER_UUID");
            // A blank string, a non-server level, or a UUID with no matching entity falls through
            // to returning the entity itself. A malformed string makes UUID.fromString throw, and
            // the catch turns that into the same fallback.
            if (ownerUuid != null && !ownerUuid.isEmpty() && world instanceof ServerLevel serverLevel) {
                Entity owner = serverLevel.m_8791_(UUID.fromString(ownerUuid));
                if (owner instanceof Player) {
                    return owner;
                }
            }
        } catch (Exception ignored) {}
        return entity;
    }
    /** 替换 Math.random() 的返回值 */
    @Redirect(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
              at = @At(value = "INVOKE", target = "Ljava/lang/Math;random()D"))
    private static double jjcCombatOverhaul_adjustBlackFlashChance() {
        // Every Math.random call in execute is routed here. For a configured 30, a base of 0.4
        // becomes 0.4 + 0.30 - 0.002 = 0.698. For p between 0 and 100, results run from p/100 -
        // 0.002 up to just under 1 + p/100 - 0.002.
        double base = Math.random(); // 0-1 均匀随机
        if (capturedEntity instanceof Player player) {
            double chance = SkillEffectConfig.getBlackFlashChance(player);
            if (chance >= 0.0) {
                // After clamping, any chance of 100 or more takes the fixed 0.9999 branch, and
                // only an exact 0.0 reaches the 0.5 branch.
                double p = Math.max(0.0, Math.min(100.0, chance));
                if (p >= 100.0) return 0.9999;
                if (p <= 0.0) return 0.5;
                return base + (p / 100.0) - 0.002; // 按百分比偏移
            }
        }
        return base;
    }
}
