/*
 * Performs a server-side teleport along the sender's look direction when a client asks for one.
 * Handle checks, in order: the sender, the mod's player variables, the feature toggle, the active
 * technique, player level, Infinity, the stored cooldown and cursed energy, messaging the player
 * on most failures. It then ray-casts up to the configured distance, backs off from a hit block
 * and lowers the point onto footing with snapToStanding. Finally it charges the cost, moves the
 * player, stores the tick when the next teleport is allowed and reports the cooldown in seconds.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillEffectConfig;
import cn.lanvovik.jjc_combat_overhaul_1785679175.event.ModForgeEvents;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: Gojo teleport toward the crosshair target.
 */
public class GojoTeleportPacket {

    public GojoTeleportPacket() {
    }

    /**
     * Reads nothing, since encode writes nothing; the packet itself is the request.
     */
    public GojoTeleportPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null || sender.m_9236_().f_46443_)
                return;

            JujutsucraftModVariables.PlayerVariables vars =
                    sender.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (vars == null)
                return;

            if (!SkillEffectConfig.isGojoTeleportEnabled(sender)) {
                sender.m_213846_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.gojo_teleport_disabled"));
                return;
            }

            // Only the active technique with id 2 may teleport
            double tech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            // The technique is a double, so it is compared within 0.0001 of 2. A non-matching
            // technique returns without any message.
            if (Math.abs(tech - 2) > 0.0001)
                return;
            if (vars.PlayerLevel < 20) {
                sender.m_213846_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.gojo_teleport_cond"));
                return;
            }
            // Infinity must be active
            if (!ModForgeEvents.isGojoInfinityActive(vars, sender)) {
                sender.m_213846_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.gojo_teleport_cond"));
                return;
            }

            // Server-side cooldown kept in the player's persistent data
            long now = sender.m_9236_().m_46467_();
            long ready = sender.getPersistentData().m_128454_("jjc_gojo_tp_ready");
            if (ready > now) {
                // Remaining ticks become whole seconds rounded up, with a minimum of 1. For 25
                // ticks left, 25 / 20.0 = 1.25 rounds up to 2.
                int remaining = Math.max(1, (int) Math.ceil((ready - now) / 20.0));
                ModMessages.sendToPlayer(new GojoTeleportCooldownPacket(remaining), sender);
                sender.m_213846_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.gojo_teleport_cd"));
                return;
            }

            int maxDist = SkillEffectConfig.getGojoTeleportDistance(sender);
            int cd = SkillEffectConfig.getGojoTeleportCooldown(sender);
            double tpCost = SkillEffectConfig.getGojoTeleportCost(sender);

            // When m_7500_ returns true, both this cost check and the deduction below are skipped.
            if (!sender.m_7500_() && vars.PlayerCursePower < tpCost) {
                sender.m_213846_(Component.m_237115_(
                        "message.jjc_combat_overhaul_1785679175.insufficient_ce"));
                return;
            }

            Vec3 eye = sender.m_20299_(1.0F);
            Vec3 look = sender.m_20154_();
            Vec3 end = eye.m_82549_(look.m_82490_(maxDist));

            ClipContext clipCtx = new ClipContext(eye, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sender);
            BlockHitResult hit = sender.m_9236_().m_45547_(clipCtx);
            // A miss targets the full-length end point. Otherwise the hit location is used, and it
            // is replaced by end if it lies beyond maxDist.
            Vec3 dest = hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_();
            if (eye.m_82554_(dest) > maxDist)
                dest = end;
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                // Backs off half a block along the look vector, so the destination sits in front
                // of the struck face rather than on it.
                dest = dest.m_82546_(look.m_82490_(0.5));
            }
            dest = snapToStanding(sender, dest);

            if (!sender.m_7500_()) {
                // The balance is clamped at 0 and synced before the move happens.
                vars.PlayerCursePower = Math.max(0, vars.PlayerCursePower - tpCost);
                vars.syncPlayerVariables(sender);
            }

            // Server-side move
            sender.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
            sender.f_19789_ = 0.0F;
            if (sender.m_150110_().f_35936_) {
                sender.m_150110_().f_35935_ = true;
                sender.m_6885_();
            }

            // The ready time is stored in ticks. A cd of 5 seconds at now = 1000 gives 1100, and
            // the check above compares later game times against that value.
            sender.getPersistentData().m_128356_("jjc_gojo_tp_ready", now + cd * 20L);
            ModMessages.sendToPlayer(new GojoTeleportCooldownPacket(cd), sender);
        });
        ctx.setPacketHandled(true);
        return true;
    }

    /**
     * Searches downward from the floored destination for a block whose state passes m_280296_.
     * Each of the three loop passes checks the current block and the one below it, stopping at the
     * first that passes and leaving pos on it; otherwise pos drops one block. The final y is one
     * above pos if pos passes, pos's own y if the block below passes, or the original y if neither
     * does. For example, y 64.3 floors to 64; if block 64 fails and 63 passes, pos becomes 63 and
     * y becomes 64. Only y changes.
     */
    private static Vec3 snapToStanding(ServerPlayer player, Vec3 dest) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                Mth.m_14107_(dest.f_82479_),
                Mth.m_14107_(dest.f_82480_),
                Mth.m_14107_(dest.f_82481_));
        for (int i = 0; i < 3; i++) {
            if (player.m_9236_().m_8055_(pos).m_280296_()) {
                break;
            }
            if (player.m_9236_().m_8055_(pos.m_7495_()).m_280296_()) {
                pos.m_122178_(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_());
                break;
            }
            pos.m_122178_(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_());
        }
        double y = player.m_9236_().m_8055_(pos).m_280296_()
                ? pos.m_123342_() + 1
                : player.m_9236_().m_8055_(pos.m_7495_()).m_280296_()
                        ? pos.m_123342_()
                        : dest.f_82480_;
        return new Vec3(dest.f_82479_, y, dest.f_82481_);
    }
}
