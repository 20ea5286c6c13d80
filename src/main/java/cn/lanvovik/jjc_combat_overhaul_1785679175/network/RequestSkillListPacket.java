/*
 * Client-to-server request for the skills that one technique offers, answered with a
 * SkillListPacket. The technique travels as a single double. handle builds the answer on the main
 * thread from one of four sources, chosen by the technique: a fixed list of normal attacks for -1,
 * JjskSkillReader for techniques it claims, TechniqueSkillCatalog when it has entries, or
 * otherwise a scan of select numbers 0 to 255. Technique 18 then has slots 10 to 20 patched in. If
 * the result is still empty and the technique is positive, it falls back to the player's currently
 * selected skill.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.network;

import cn.lanvovik.jjc_combat_overhaul_1785679175.data.JjskSkillReader;
import cn.lanvovik.jjc_combat_overhaul_1785679175.data.TechniqueSkillCatalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ChangeTechniqueTestProcedure;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestSkillListPacket {
    /**
     * Compared with a 0.0001 tolerance throughout, so values near -1.0 and 18.0 trigger the
     * special cases.
     */
    private final double technique;

    public RequestSkillListPacket(double technique) {
        this.technique = technique;
    }

    /**
     * Decoder that reads the single double written by encode.
     */
    public RequestSkillListPacket(FriendlyByteBuf buf) {
        this.technique = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(this.technique);
    }

    /**
     * Always marks the packet handled and returns true at once. The actual work runs later in the
     * queued task, which sends the reply itself.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Without a player sender nothing is built and no reply is sent.
            if (sender == null) return;
            // Also returns without a reply when sender.m_9236_().f_46443_ is true.
            if (sender.m_9236_().f_46443_) return;

            // Looked up on every request, but read only by the third branch, after the -1 and Jjsk
            // cases have been ruled out.
            List<TechniqueSkillCatalog.SkillDef> skills = TechniqueSkillCatalog.listSkills(this.technique);
            List<SyncBindingsPacket.SkillBindingsData> data = new ArrayList<>();

            // Technique -1 gets seven fixed entries, with select numbers 0, 1, 2, 5, 6, 7 and 21,
            // and skips the procedure check. The translation keys do not follow the numbers:
            // select 5 uses attack7 and select 6 uses attack4.
            if (Math.abs(this.technique + 1.0) < 0.0001) {
                // 普通攻击：固定的基础攻击槽
                data.add(new SyncBindingsPacket.SkillBindingsData(-1.0, 0.0,
                    Component.m_237115_("jujutsu.technique.attack1").getString(), 0.0, 0.0, false, true, false));
                data.add(new SyncBindingsPacket.SkillBindingsData(-1.0, 1.0,
                    Component.m_237115_("jujutsu.technique.attack2").getString(), 0.0, 0.0, false, true, false));
                data.add(new SyncBindingsPacket.SkillBindingsData(-1.0, 2.0,
                    Component.m_237115_("jujutsu.technique.attack3").getString(), 0.0, 0.0, false, true, false));
                data.add(new SyncBindingsPacket.SkillBindingsData(-1.0, 5.0,
                    Component.m_237115_("jujutsu.technique.attack7").getString(), 0.0, 0.0, false, true, false));
                 data.add(new SyncBindingsPacket.SkillBindingsData(-1.0, 6.0,
                     Component.m_237115_("jujutsu.technique.attack4").getString(), 0.0, 0.0, false, true, false));
                 data.add(new SyncBindingsPacket.SkillBindingsData(-1.0, 7.0,
                     Component.m_237115_("jujutsu.technique.attack5").getString(), 0.0, 0.0, false, true, false));
                 // 取消领域展开（selectNumber=21）
                 data.add(new SyncBindingsPacket.SkillBindingsData(-1.0, 21.0,
                     Component.m_237115_("jujutsu.technique.cancel_domain").getString(), 0, 0, true, true, false));
            } else if (JjskSkillReader.isJjskHandled(this.technique)) {
                // 该术式由 JJSK 读取器处理，列表为空时回退到枚举
                data = JjskSkillReader.listSkills(sender, technique);
                // The Jjsk list replaces data outright. Only an empty list triggers
                // enumerateFallback, called with 255, and its result replaces data as well.
                // Neither call is filtered through ChangeTechniqueTestProcedure.
                if (data.isEmpty()) {
                    data = JjskSkillReader.enumerateFallback(sender, technique, 255);
                }
            } else if (!skills.isEmpty()) {
                // Catalog path: each SkillDef becomes one entry with its own name, its cost passed
                // twice, and its passive and physical flags. A def is skipped when
                // ChangeTechniqueTestProcedure.execute returns true for its select number.
                for (TechniqueSkillCatalog.SkillDef def : skills) {
                    if (ChangeTechniqueTestProcedure.execute(sender.m_9236_(), sender.m_20185_(), sender.m_20186_(), sender.m_20189_(), sender, this.technique, def.selectNumber)) continue;
                    data.add(new SyncBindingsPacket.SkillBindingsData(this.technique, def.selectNumber, def.name, def.cost, def.cost, def.passive, def.physical, false));
                }
            } else {
                // 注册表未命中：回退到逐个枚举选择编号 0-255
                JujutsucraftModVariables.PlayerVariables vars = sender
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);

                // An exception ends the scan early but keeps what was already added. For example,
                // if select 40 throws, the entries for 0 to 39 that passed the check are still
                // sent.
                try {
                    // Tries all 256 select numbers and keeps each one the procedure check does not
                    // reject, so a technique without catalog entries can still produce a list.
                    for (int s = 0; s <= 255; s++) {
                        double select = s;
                        if (ChangeTechniqueTestProcedure.execute(sender.m_9236_(), sender.m_20185_(), sender.m_20186_(), sender.m_20189_(), sender, this.technique, select)) continue;

                        double cost = 0.0;
                        boolean passive = false;
                        boolean physical = false;
                        String name;

                        // Selects 0, 1 and 2 are the base attacks, named from keys attack1 to
                        // attack3 through s + 1. They are always physical, with zero cost.
                        if (select <= 2.0) {  
                            // 基础攻击
                            name = Component.m_237115_("jujutsu.technique.attack" + (s + 1)).getString();
                            physical = true;
                        } else if (select == 21.0) {
                            // 取消领域展开
                            name = Component.m_237115_("jujutsu.technique.cancel_domain").getString();
                            passive = true;
                            physical = true;
                        } else {
                            // 尝试从玩家变量获取名称和消耗
                             if (vars != null && Math.abs(vars.PlayerSelectCurseTechnique - select) < 0.0001) {
                                 // Reached only when vars exists and its selected number equals
                                 // this select. The active technique is PlayerCurseTechnique2 when
                                 // SecondTechnique is set and PlayerCurseTechnique otherwise. It
                                 // must match the requested technique before the stored name, cost
                                 // and flags are used.
                                 double curTech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
                                 boolean matchesTech = Math.abs(curTech - this.technique) < 0.0001;
                                 if (matchesTech) {
                                     name = vars.PlayerSelectCurseTechniqueName;
                                     cost = vars.PlayerSelectCurseTechniqueCost;
                                     passive = vars.PassiveTechnique;
                                     physical = vars.PhysicalAttack;
                                     // An empty stored name counts as missing, so the generic name
                                     // is used, but the cost and flags read from vars are kept.
                                     if (name == null || name.isEmpty()) {
                                         name = null; // 仍需回退
                                     }
                                 } else {
                                   name = null;
                               }
                           } else {
                               name = null;
                           }
                            // 最终回退：使用通用名称
                            if (name == null) {
                                // For example, select 42 becomes "技能 42".
                                name = "技能 " + (int)select;
                            }
                        }
                        // The fifth argument clamps the cost at zero: a stored cost of -5 is
                        // passed as -5 and then as 0. The last argument is false in this path.
                        data.add(new SyncBindingsPacket.SkillBindingsData(this.technique, select, name, cost, cost > 0.0 ? cost : 0.0, passive, physical, false));
                    }
                } catch (Exception exception) {
                    // 枚举出错时保留已收集的结果
                }
            }

     // 术式 18（咒灵操术）：补充 10-20 号技能
     if (Math.abs(this.technique - 18.0) < 0.0001) {
         // This patch runs after whichever branch built data. A value above zero under this
         // persistent-data key unlocks slots 11 to 13.
         double spiritReserve = sender.getPersistentData().m_128459_("data_cursed_spirit_manipulation1");
         boolean spiritAvailable = spiritReserve > 0.0;
         Set<Double> existing = new HashSet<>();
         // Holds the select numbers present before the patch. It is used only to skip slots 10,
         // 14, 15 and 17 to 20 when an earlier source already supplied them.
         for (SyncBindingsPacket.SkillBindingsData d : data) existing.add(d.selectNumber);
       for (int s = 10; s <= 20; s++) {
           double select = s;
           // Slots 11 to 13 and slot 16 are removed from data before they are rebuilt, so their
           // entries always come from this loop and never from an earlier source.
           boolean isSpiritSlot = select >= 11.0 && select <= 13.0;
           boolean isUzumaki = select == 16.0;
       if (isSpiritSlot || isUzumaki) {
               // 咒灵槽与涡旋槽总是重新生成，先移除已有条目
          data.removeIf(d -> Math.abs(d.selectNumber - select) < 0.0001);
       } else if (existing.contains(select)) {
               continue;
           }
           try {
               // A true check, or an exception thrown by it, skips the slot. For 11 to 13 and 16
               // that leaves the slot absent from the list, because it was already removed.
               if (ChangeTechniqueTestProcedure.execute(sender.m_9236_(), sender.m_20185_(), sender.m_20186_(), sender.m_20189_(), sender, this.technique, select)) continue;
           } catch (Exception ignored) { continue; }
           double cost = 0.0;
           boolean passive = false;
           boolean physical = false;
           String name;
           if (isSpiritSlot) {
               // 咒灵槽（11-13）：需有咒灵储备，消耗 100
               if (!spiritAvailable) continue;
               // With no spirit reserve, slots 11 to 13 end up missing entirely. Otherwise, select
               // 12 for example becomes "咒灵 2" with cost 100.
               name = "咒灵 " + (int)(select - 10.0);
               cost = 100.0;
           } else if (isUzumaki) {
               // 涡旋（16）：消耗 200
               name = Component.m_237115_("jujutsu.technique.uzumaki").getString();
               cost = 200.0;
           } else if (select >= 14.0 && select <= 19.0) {
               // 14-19：咒灵操术
               name = "咒灵操术 " + (int)select;
           } else {
               // 其余：通用名称
               name = "技能 " + (int)select;
           }
           // Slots 14 to 19 other than 16 get the technique label, and slots 10 and 20 get the
           // generic name. Both kinds have zero cost and both flags false.
           data.add(new SyncBindingsPacket.SkillBindingsData(this.technique, select, name, cost, cost > 0.0 ? cost : 0.0, passive, physical, false));
       }
     }

      // 当注册表解析结果为空但技术有效时的通用回退：
      if (data.isEmpty() && this.technique > 0.0) {
          // Last resort, used only when every earlier source produced nothing and the technique is
          // positive. A request for -1 or 0 that yields nothing therefore gets an empty list. This
          // step adds at most one entry.
          JujutsucraftModVariables.PlayerVariables vars = sender
              .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
              .orElse(null);
          // A selected number of zero or less counts as nothing selected, and no entry is added.
          if (vars != null && vars.PlayerSelectCurseTechnique > 0.0) {
              // 验证 PlayerSelectCurseTechnique 是否属于此技术
              double curTech = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
              if (Math.abs(curTech - this.technique) < 0.0001) {
                  // Unlike the scan, the fifth argument prefers
                  // PlayerSelectCurseTechniqueCostOrgin when it is above zero and otherwise uses
                  // the current cost. The last argument carries SecondTechnique instead of false.
                  data.add(new SyncBindingsPacket.SkillBindingsData(
                          this.technique, vars.PlayerSelectCurseTechnique,
                          vars.PlayerSelectCurseTechniqueName, vars.PlayerSelectCurseTechniqueCost,
                          vars.PlayerSelectCurseTechniqueCostOrgin > 0 ? vars.PlayerSelectCurseTechniqueCostOrgin : vars.PlayerSelectCurseTechniqueCost,
                          vars.PassiveTechnique, vars.PhysicalAttack, vars.SecondTechnique
                  ));
              }
          }
      }

      // Sent only to the requesting player, even when data is empty, so the client gets an answer
      // once the early checks pass.
      ModMessages.sendToPlayer(new SkillListPacket(this.technique, data), sender);
        });
        // Set straight away, before the queued work has run.
        ctx.setPacketHandled(true);
        return true;
    }
}
