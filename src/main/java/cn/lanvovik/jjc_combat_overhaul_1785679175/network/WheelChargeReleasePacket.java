/*
 * Fires a chosen technique on the server through the KeyStartTechniqueOnKeyReleasedProcedure flow,
 * then starts its cooldown. The handler checks the sender and then the SkillBindings guards. It
 * swaps the requested selection into the player variables, runs the procedure inside the
 * NativeSkillFlowGuard, and puts the saved values back. It then takes the cooldown ticks the
 * procedure left, or computes them from a binding, starts the cooldown and syncs it.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.CooldownTracker;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.NativeSkillFlowGuard;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.SkillBindings;

import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class WheelChargeReleasePacket {
    private final double technique;
    private final double selectNumber;
    private final String name;
    private final double cost;
    private final double costOrgin;
    private final boolean physical;

    public WheelChargeReleasePacket(double technique, double selectNumber, String name, double cost, double costOrgin, boolean physical) {
        this.technique = technique;
        this.selectNumber = selectNumber;
        this.name = name;
        this.cost = cost;
        this.costOrgin = costOrgin;
        this.physical = physical;
    }

    public WheelChargeReleasePacket(FriendlyByteBuf buf) {
        this.technique = buf.readDouble();
        this.selectNumber = buf.readDouble();
        // The name is read with a 256-character limit, matching the string encode writes in third
        // place.
        this.name = buf.m_130136_(256);
        this.cost = buf.readDouble();
        this.costOrgin = buf.readDouble();
        this.physical = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(technique);
        buf.writeDouble(selectNumber);
        // name 为 null 时写入空字符串
        buf.m_130070_(name != null ? name : "");
        buf.writeDouble(cost);
        buf.writeDouble(costOrgin);
        buf.writeBoolean(physical);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // 确保之前的原版技能按键流守护标记已清除
            NativeSkillFlowGuard.ensureExit();
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.m_9236_().f_46443_) return;
            Level level = player.m_9236_();
            if (!(level instanceof ServerLevel serverLevel)) return;

            // 仅OP可使用，无权限时静默忽略
            if (!player.m_20310_(2)) return;

            JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .map(capVars -> (JujutsucraftModVariables.PlayerVariables) capVars)
                    .orElse(null);
            if (vars == null) return;

            // 技能绑定守护：玩家只能释放自己拥有的术式
            if (!SkillBindings.isOwnedTechnique(player, technique)) return;
            // 式神不可重新召唤时拒绝
            if (SkillBindings.blockShikigamiResummon(player, selectNumber)) return;
            // 咒灵耗尽时拒绝
            if (SkillBindings.blockGetoSpiritExhausted(player, selectNumber)) return;

            // 保存原始状态
            double savedTechnique = vars.SecondTechnique ?
                    vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
            boolean savedSecond = vars.SecondTechnique;
            double savedSelect = vars.PlayerSelectCurseTechnique;
            String savedName = vars.PlayerSelectCurseTechniqueName;
            double savedCost = vars.PlayerSelectCurseTechniqueCost;
            double savedCostOrgin = vars.PlayerSelectCurseTechniqueCostOrgin;
            boolean savedPassive = vars.PassiveTechnique;
            boolean savedPhysical = vars.PhysicalAttack;

            try {
                // 设置技能数据
                vars.PlayerSelectCurseTechnique = selectNumber;
                // 技能ID不在主技能时,说明在第二技能
                vars.SecondTechnique = Math.abs(technique - vars.PlayerCurseTechnique) > 0.0001 &&
                        Math.abs(technique - vars.PlayerCurseTechnique2) < 0.0001;

                // 清除PRESS_Z标记
                player.getPersistentData().m_128379_("PRESS_Z", false);

                // 在原版技能按键流守护内执行释放procedure
                NativeSkillFlowGuard.enter();
                // The inner finally exits the guard even when the procedure throws; the outer
                // finally then restores the variables.
                try {
                    // 触发技能释放
                    KeyStartTechniqueOnKeyReleasedProcedure.execute(player);
                } finally {
                    NativeSkillFlowGuard.exit();
                }

            } finally {
                // 恢复原始状态
                vars.PlayerSelectCurseTechnique = savedSelect;
                vars.PlayerSelectCurseTechniqueName = savedName;
                vars.PlayerSelectCurseTechniqueCost = savedCost;
                vars.PlayerSelectCurseTechniqueCostOrgin = savedCostOrgin;
                vars.PassiveTechnique = savedPassive;
                vars.PhysicalAttack = savedPhysical;
                vars.SecondTechnique = savedSecond;
            }

            // 优先使用原版写入的冷却 tick，没有时按绑定计算
            long nativeTicks = CooldownTracker.readNativeCooldownTicks(player);
            // The restore has already run before the cooldown is read. If no positive native tick
            // count is found, the cooldown is computed from a binding. A costOrgin of 0 falls back
            // to cost, so cost 20 with costOrgin 0 gives 20 for both.
            if (nativeTicks <= 0) {
                SkillBindings.Binding binding = new SkillBindings.Binding(
                        technique, selectNumber, name != null ? name : "", cost,
                        costOrgin > 0 ? costOrgin : cost, false, physical, false);
                nativeTicks = CooldownTracker.calculateCooldownTicks(binding, player);
            }
            SkillBindings.Binding binding = new SkillBindings.Binding(
                    technique, selectNumber, name != null ? name : "", cost,
                    costOrgin > 0 ? costOrgin : cost, false, physical, false);
            // Started with the ticks chosen above, after the technique has fired.
            CooldownTracker.startCooldown(player, binding, serverLevel, nativeTicks);
            // 立即把冷却同步给客户端
            CooldownTracker.get(serverLevel).syncToClient(player);
        });
        ctx.setPacketHandled(true);
        return true;
    }
}
