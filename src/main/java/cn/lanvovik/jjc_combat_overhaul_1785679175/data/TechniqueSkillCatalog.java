/*
 * Builds, once at class load, a fixed table that maps each technique number to its selectable
 * skills. Each skill carries a display name, a base cost and passive/physical flags. The static
 * initializer first gives techniques 1 to 50 the same three basic attacks at select numbers 0 to 2
 * and a domain-cancel entry at 21. It then appends the entries for each technique through the two
 * add overloads. Each add resolves its translation key to text at once, so the names are fixed at
 * that moment. After initialization the map is only read, through listSkills, which returns a
 * sorted copy of one technique's list.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * 术式技能目录（名称 + 基础消耗）。
 */
public final class TechniqueSkillCatalog {

    /**
     * Immutable description of one skill slot. All fields are final and set only here, so an
     * instance shared between the catalog and the lists that listSkills returns cannot change
     * after construction.
     */
    public static final class SkillDef {
        /**
         * Slot of this skill within its technique. listSkills orders entries by this value.
         * Nothing in the catalog rejects two entries that share one slot under the same technique.
         */
        public final double selectNumber;
        /**
         * Display text already resolved when the entry was added, not the translation key itself,
         * unless resolution threw, in which case it holds the raw key.
         */
        public final String name;
        /**
         * Base cost exactly as passed at registration. The shared entries and several
         * per-technique ones use 0.
         */
        public final double cost;
        /**
         * Set only through the six-argument add. The four-argument form always leaves this false.
         */
        public final boolean passive;
        /**
         * Like passive, this is true only where a six-argument add call says so. The four-argument
         * overload sets it to false.
         */
        public final boolean physical;

        public SkillDef(double selectNumber, String name, double cost, boolean passive, boolean physical) {
            this.selectNumber = selectNumber;
            this.name = name;
            this.cost = cost;
            this.passive = passive;
            this.physical = physical;
        }
    }

    /**
     * Keyed by the boxed technique number. Lookup goes through Double.equals, which needs the
     * exact value, so listSkills(1.0) finds the entries added as technique 1, while 1.5 finds
     * nothing. Each list keeps insertion order, unsorted. The map is written only during static
     * initialization.
     */
    private static final Map<Double, List<SkillDef>> CATALOG = new HashMap<>();

    static {
        // 每个术式共有的基础攻击与取消领域
        for (int t = 1; t <= 50; t++) {
            // Adding 1 to s turns slots 0, 1 and 2 into keys ending in attack1, attack2 and
            // attack3. All three cost 0, are not passive and are physical.
            for (int s = 0; s <= 2; s++) {
                add(t, s, "jujutsu.technique.attack" + (s + 1), 0, false, true);
            }
            // The domain cancel sits at slot 21, so after sorting it follows any slot-20 domain
            // entry. Because the loop starts at 1, technique -1 gets none of these shared entries.
            // Techniques 42 and 48 to 50 have no calls of their own, so these four entries are
            // their whole list.
            add(t, 21, "jujutsu.technique.cancel_domain", 0, true, true);
        }
        // Entries for each technique follow. The four-argument calls mark an entry neither passive
        // nor physical, and the six-argument calls set both flags explicitly. Some keys, such as
        // effect.domain_expansion, repeat across techniques, which gives identical display names
        // under different technique numbers.
        add(1, 5, "jujutsu.technique.dismantle", 100);
        add(1, 6, "jujutsu.technique.cleave", 200);
        add(1, 7, "jujutsu.technique.open", 500);
        add(1, 11, "jujutsu.technique.dismantle1", 100, false, true);
        add(1, 12, "jujutsu.technique.dismantle2", 100, false, true);
        add(1, 13, "jujutsu.technique.dismantle3", 100, false, true);
        add(1, 20, "jujutsu.technique.malevolent_shrine", 1250);
        add(2, 5, "jujutsu.technique.infinity", 0, true, false);
        add(2, 6, "jujutsu.technique.blue", 200);
        add(2, 7, "jujutsu.technique.red", 500);
        add(2, 8, "jujutsu.technique.gojo1", 200);
        add(2, 15, "jujutsu.technique.purple", 1000);
        add(2, 20, "jujutsu.technique.unlimited_void", 1250);
        add(3, 5, "jujutsu.technique.explode", 400);
        add(3, 6, "jujutsu.technique.get_crushed", 250);
        add(3, 7, "jujutsu.technique.crumble_away", 500);
        add(3, 8, "jujutsu.technique.dont_move", 150);
        add(3, 9, "jujutsu.technique.blast_away", 300);
        add(3, 20, "effect.domain_expansion", 1000);
        add(4, 5, "jujutsu.technique.flame_fire", 180);
        add(4, 6, "jujutsu.technique.flame_fire2", 120);
        add(4, 7, "jujutsu.technique.ember_insects", 150);
        add(4, 8, "jujutsu.technique.flame_fire3", 150);
        add(4, 9, "jujutsu.technique.flame_fire4", 500);
        add(4, 15, "jujutsu.technique.meteor", 1250);
        add(4, 20, "jujutsu.technique.coffinofthe_iron_mountain", 1250);
        // Technique 5 uses slots 3 and 4, which sort between the shared attacks at 0 to 2 and its
        // own skills from 5 upward.
        add(5, 3, "jujutsu.technique.attack6", 50, false, true);
        add(5, 4, "jujutsu.technique.attack8", 200, false, true);
        add(5, 5, "jujutsu.technique.copy1", 500);
        add(5, 6, "advancements.skill_copy_dhruv_lakdawalla.title", 300);
        add(5, 7, "advancements.skill_copy_takako_uro.title", 200);
        add(5, 10, "entity.jujutsucraft.rika", 150);
        add(5, 15, "entity.jujutsucraft.pure_love_cannon", 1000);
        add(5, 19, "jujutsu.technique.rika2", 0, false, true);
        add(5, 20, "jujutsu.technique.okkotsu20", 1250);
        // Cancel entries like this one are zero-cost, passive and physical, the same flags as the
        // shared domain cancel at slot 21.
        add(6, 4, "jujutsu.technique.cancel", 0, true, true);
        add(6, 5, "entity.jujutsucraft.divine_dog_white", 100);
        add(6, 6, "entity.jujutsucraft.divine_dog_black", 100);
        add(6, 7, "entity.jujutsucraft.divine_dog_totality", 400);
        add(6, 8, "entity.jujutsucraft.nue", 250);
        add(6, 9, "entity.jujutsucraft.great_serpent", 300);
        add(6, 10, "entity.jujutsucraft.toad", 150);
        add(6, 11, "entity.jujutsucraft.max_elephant", 750);
        add(6, 12, "entity.jujutsucraft.rabbit_escape", 125);
        add(6, 13, "entity.jujutsucraft.round_deer", 600);
        add(6, 14, "entity.jujutsucraft.piercing_ox", 400);
        add(6, 15, "entity.jujutsucraft.tiger_funeral", 400);
        add(6, 17, "entity.jujutsucraft.merged_beast_agito", 600);
        add(6, 18, "entity.jujutsucraft.eight_handled_sword_divergent_sila_divine_general_mahoraga", 1000);
        add(6, 20, "jujutsu.technique.chimera_shadow_garden", 1250);
        add(7, 3, "jujutsu.technique.kick", 50, false, true);
        add(7, 4, "jujutsu.technique.attack4", 50, false, true);
        add(7, 5, "jujutsu.technique.kashimo1", 200, true, true);
        add(7, 10, "jujutsu.technique.kashimo2", 100, true, true);
        add(7, 15, "effect.mythical_beast_amber_effect", 0, true, false);
        add(7, 16, "jujutsu.technique.kashimo_ah", 100);
        add(7, 17, "jujutsu.technique.kashimo_energy_wave", 250);
        add(7, 19, "jujutsu.technique.flying_kick", 400, false, true);
        add(7, 20, "effect.domain_expansion", 1250);
        add(8, 5, "jujutsu.technique.dagon1", 100);
        add(8, 6, "jujutsu.technique.dagon2", 150);
        add(8, 7, "jujutsu.technique.dagon3", 150);
        add(8, 9, "jujutsu.technique.dagon5", 250);
        add(8, 10, "entity.jujutsucraft.bathynomus_giganteus", 400);
        add(8, 20, "jujutsu.technique.dagon20", 1250);
        add(9, 4, "jujutsu.technique.attack7", 50, false, true);
        add(9, 5, "jujutsu.technique.shoot", 500);
        add(9, 6, "entity.jujutsucraft.garuda", 75);
        add(9, 10, "effect.star_rage", 0, true, false);
        add(9, 20, "jujutsu.technique.tsukumo_domain", 1250);
        add(10, 5, "jujutsu.technique.choso1", 120);
        add(10, 6, "jujutsu.technique.choso2", 25);
        add(10, 7, "jujutsu.technique.choso3", 200);
        add(10, 8, "jujutsu.technique.choso4", 100);
        add(10, 9, "jujutsu.technique.choso5", 100, true, false);
        add(10, 16, "jujutsu.technique.choso6", 400);
        add(10, 18, "item.jujutsucraft.wing_king_chestplate", 150);
        add(10, 20, "effect.domain_expansion", 1250);
        add(11, 5, "jujutsu.technique.attack4", 50, false, true);
        add(11, 6, "jujutsu.technique.attack9", 100, false, true);
        add(11, 7, "jujutsu.technique.attack8", 200, false, true);
        add(11, 15, "jujutsu.technique.bird_strike", 200);
        add(11, 20, "effect.domain_expansion", 1250);
        add(12, 5, "jujutsu.technique.granite_blast", 200);
        // Slots 5 and 6 of technique 12 use the same key, so both show the same name and differ
        // only in cost, 200 versus 300.
        add(12, 6, "jujutsu.technique.granite_blast", 300);
        add(12, 20, "jujutsu.technique.ishigori_domain", 1000);
        add(13, 5, "jujutsu.technique.nanami1", 25, true, false);
        add(13, 6, "jujutsu.technique.attack4", 50, false, true);
        add(13, 7, "jujutsu.technique.attack9", 100, false, true);
        add(13, 10, "jujutsu.technique.nanami2", 400);
        add(13, 20, "jujutsu.technique.nanami_domain", 1000);
        add(14, 5, "jujutsu.technique.hanami1", 120);
        add(14, 6, "jujutsu.technique.hanami2", 80);
        add(14, 10, "jujutsu.technique.hanami10", 500);
        add(14, 15, "jujutsu.technique.hanami15", 0, true, false);
        add(14, 20, "jujutsu.technique.hanami_domain", 1250);
        add(15, 3, "jujutsu.technique.attack6", 50, false, true);
        add(15, 4, "jujutsu.technique.attack7", 50, false, true);
        add(15, 5, "jujutsu.technique.idle_transfiguration", 100);
        add(15, 6, "entity.jujutsucraft.entity_mahito_hand_3", 100);
        add(15, 7, "jujutsu.technique.mahito7", 25);
        add(15, 8, "jujutsu.technique.mahito_body_repel1", 150);
        add(15, 9, "jujutsu.technique.mahito_body_repel2", 300);
        add(15, 10, "entity.jujutsucraft.polymorphic_soul_isomer", 200);
        add(15, 15, "jujutsu.technique.mahito_idel_mutation", 500);
        add(15, 16, "jujutsu.technique.attack8", 200, false, true);
        add(15, 20, "jujutsu.technique.mahito_domain", 1250);
        add(16, 4, "jujutsu.technique.attack4", 50, false, true);
        add(16, 5, "jujutsu.technique.attack6", 50, false, true);
        add(16, 6, "jujutsu.technique.attack7", 50, false, true);
        add(16, 7, "jujutsu.technique.air_cannon", 250, false, true);
        add(16, 8, "jujutsu.technique.mahoraga8", 150, false, true);
        add(16, 15, "jujutsu.technique.mahoraga15", 300, false, true);
        add(16, 19, "jujutsu.technique.mahoraga19", 500, false, true);
        add(17, 6, "jujutsu.technique.flying_kick", 100, false, true);
        add(17, 10, "jujutsu.message.takaba2", 500);
        add(17, 15, "jujutsu.message.takaba1", 200);
        add(17, 20, "effect.domain_expansion", 1000);
        // Technique 18 has its cancel at slot 10, while techniques 6 and 37 use slots 4 and 10.
        // The slot is chosen per technique, not fixed.
        add(18, 10, "jujutsu.technique.cancel", 0, true, true);
        add(18, 15, "jujutsu.technique.uzumaki", 300);
        add(18, 20, "entity.jujutsucraft.entity_womb_profusion", 1250);
        add(19, 5, "effect.projection_sorcery", 40, true, false);
        add(19, 7, "jujutsu.technique.top_speed", 300);
        add(19, 10, "jujutsu.technique.air_explode", 125);
        add(19, 20, "entity.jujutsucraft.entity_time_cell_moon_palace", 1250);
        add(20, 3, "jujutsu.technique.attack7", 50, false, true);
        add(20, 4, "jujutsu.technique.attack4", 50, false, true);
        add(20, 5, "jujutsu.technique.boogie_woogie", 10, true, false);
        add(20, 6, "jujutsu.technique.todo_lariat", 100, false, true);
        add(20, 7, "jujutsu.technique.attack9", 100, false, true);
        add(20, 15, "jujutsu.technique.todo_ultra", 600, false, true);
        add(20, 20, "effect.domain_expansion", 1250);
        add(21, 5, "jujutsu.technique.itadori1", 50, false, true);
        add(21, 6, "jujutsu.technique.attack9", 100, false, true);
        add(21, 8, "jujutsu.technique.dismantle", 200);
        add(21, 13, "advancements.skill_piercing_blood.title", 200);
        add(21, 18, "effect.jujutsucraft.deep_concentration", 1000, false, true);
        add(21, 19, "effect.sukuna_effect", 0, true, true);
        add(21, 20, "effect.domain_expansion", 1250);
        add(22, 5, "jujutsu.technique.jinichi5", 100);
        add(22, 7, "jujutsu.technique.jinichi7", 500);
        add(22, 8, "jujutsu.technique.jinichi8", 200);
        add(22, 10, "jujutsu.technique.jinichi10", 800);
        add(22, 20, "effect.domain_expansion", 1000);
        add(23, 4, "jujutsu.technique.attack4", 50, false, true);
        add(23, 5, "jujutsu.technique.cockroach1", 100);
        add(23, 6, "jujutsu.technique.cockroach2", 150);
        add(23, 7, "jujutsu.technique.cockroach3", 250);
        add(23, 8, "entity.jujutsucraft.earthen_insect_trance", 100);
        add(23, 20, "effect.domain_expansion", 1250);
        add(24, 5, "jujutsu.technique.uraume_5", 50);
        add(24, 6, "jujutsu.technique.uraume_6", 120);
        add(24, 8, "jujutsu.technique.uraume_8", 250);
        add(24, 9, "jujutsu.technique.uraume_9", 300);
        add(24, 20, "effect.domain_expansion", 1250);
        add(25, 5, "entity.jujutsucraft.gravestone_3", 100);
        add(25, 6, "jujutsu.technique.breath", 100);
        add(25, 20, "effect.domain_expansion", 1250);
        add(26, 5, "item.jujutsucraft.blazing_courage", 100);
        add(26, 11, "jujutsu.technique.ogi1", 100);
        add(26, 12, "jujutsu.technique.ogi2", 50);
        add(26, 13, "jujutsu.technique.ogi3", 125);
        add(26, 14, "jujutsu.technique.ogi4", 150);
        add(26, 15, "jujutsu.technique.ogi5", 200);
        add(26, 19, "jujutsu.technique.ogi9", 800);
        add(26, 20, "effect.domain_expansion", 1250);
        add(27, 5, "item.jujutsucraft.gavel", 0, false, true);
        add(27, 6, "jujutsu.technique.attack4", 50, false, true);
        add(27, 7, "jujutsu.technique.higuruma1", 50, false, true);
        add(27, 8, "jujutsu.technique.higuruma2", 100, false, true);
        add(27, 10, "jujutsu.technique.attack8", 50, false, true);
        add(27, 11, "jujutsu.technique.higuruma3", 200, false, true);
        add(27, 19, "advancements.battle_hiromi_higuruma.title", 0, true, true);
        add(27, 20, "jujutsu.technique.higuruma20", 1000);
        add(28, 15, "entity.jujutsucraft.entity_jacobs_ladder_circle", 700);
        add(28, 20, "effect.domain_expansion", 1000);
        add(29, 4, "jujutsu.technique.flying_kick", 100, false, true);
        add(29, 5, "jujutsu.technique.hakari5", 50, true, false);
        add(29, 6, "jujutsu.technique.hakari6", 50);
        add(29, 7, "jujutsu.technique.hakari7", 0);
        add(29, 20, "jujutsu.technique.hakari20", 1000);
        add(30, 5, "effect.jujutsucraft.prayer_song", 400, true, false);
        add(30, 6, "jujutsu.technique.attack9", 100, false, true);
        add(30, 20, "effect.domain_expansion", 1000);
        add(31, 5, "jujutsu.technique.kusakabe1", 200, false, true);
        add(31, 7, "jujutsu.technique.kusakabe3", 200, false, true);
        add(32, 5, "jujutsu.technique.chojuro1", 120);
        add(32, 9, "jujutsu.technique.chojuro2", 350);
        add(32, 20, "effect.domain_expansion", 1000);
        add(33, 6, "jujutsu.technique.yaga6", 100);
        add(33, 10, "jujutsu.technique.yaga10", 250);
        add(33, 15, "jujutsu.technique.yaga15", 500);
        add(33, 20, "effect.domain_expansion", 1000);
        add(34, 6, "jujutsu.technique.kugisaki2", 100);
        add(34, 20, "effect.domain_expansion", 1000);
        add(35, 5, "entity.jujutsucraft.moon_dregs", 250);
        add(35, 20, "effect.domain_expansion", 1250);
        add(36, 5, "jujutsu.technique.nishimiya1", 50);
        add(36, 6, "jujutsu.technique.nishimiya2", 120);
        add(36, 10, "jujutsu.technique.nishimiya3", 400);
        add(36, 20, "effect.domain_expansion", 1250);
        add(37, 5, "entity.jujutsucraft.shikigami_heterocephalus_glaber", 500);
        add(37, 6, "entity.jujutsucraft.shikigami_pterosaur", 500);
        add(37, 10, "jujutsu.technique.cancel", 0, true, true);
        add(37, 20, "effect.domain_expansion", 1000);
        add(38, 10, "jujutsu.technique.uro10", 200);
        add(38, 20, "effect.domain_expansion", 1000);
        add(39, 5, "jujutsu.technique.attack7", 50, false, true);
        add(39, 6, "jujutsu.technique.attack6", 50, false, true);
        add(39, 7, "jujutsu.technique.attack4", 50, false, true);
        add(39, 8, "jujutsu.technique.yorozu9", 10);
        add(39, 9, "jujutsu.technique.yorozu10", 25);
        add(39, 12, "jujutsu.technique.yorozu8", 400);
        add(39, 14, "item.jujutsucraft.insect_armor_chestplate", 1200);
        add(39, 15, "entity.jujutsucraft.true_sphere", 1500);
        add(39, 20, "jujutsu.technique.yorozu20", 1000);
        add(40, 5, "jujutsu.technique.ino1", 150);
        add(40, 6, "jujutsu.technique.ino2", 250, true, false);
        add(40, 7, "jujutsu.technique.ino3", 250, true, false);
        add(40, 8, "jujutsu.technique.ino4", 800);
        add(40, 20, "effect.domain_expansion", 1250);
        add(41, 5, "jujutsu.technique.kaori2", 75);
        add(41, 10, "jujutsu.technique.kaori1", 150);
        add(41, 20, "effect.domain_expansion", 1250);
        add(43, 3, "jujutsu.technique.attack4", 50, false, true);
        add(43, 4, "jujutsu.technique.attack7", 50, false, true);
        add(43, 5, "entity.jujutsucraft.rozetsu_shikigami", 200);
        add(43, 6, "entity.jujutsucraft.rozetsu_shikigami_vessel", 250);
        add(43, 7, "entity.jujutsucraft.rozetsu_shikigami_vessel_2", 400);
        add(43, 20, "jujutsu.technique.rozetsu_domain", 1250);
        add(44, 5, "item.jujutsucraft.kitchen_knife", 50);
        add(44, 10, "entity.jujutsucraft.car", 200);
        add(44, 11, "entity.jujutsucraft.truck", 300);
        add(44, 15, "entity.jujutsucraft.entity_house", 600);
        add(44, 20, "effect.domain_expansion", 1000);
        add(45, 5, "item.jujutsucraft.tooth", 100);
        add(45, 10, "item.jujutsucraft.eye", 400);
        add(45, 20, "effect.domain_expansion", 1000);
        add(46, 10, "entity.jujutsucraft.entity_eye_ranta", 250);
        add(46, 20, "effect.domain_expansion", 1000);
        add(47, 4, "jujutsu.technique.attack7", 50, false, true);
        add(47, 5, "jujutsu.technique.crystal1", 100, false, true);
        add(47, 6, "jujutsu.technique.crystal2", 50);
        add(47, 7, "jujutsu.technique.crystal3", 100);
        add(47, 8, "jujutsu.technique.crystal4", 400);
        add(47, 9, "jujutsu.technique.crystal5", 300);
        add(47, 10, "jujutsu.technique.crystal6", 100);
        add(47, 15, "jujutsu.technique.crystal7", 500);
        add(47, 20, "effect.domain_expansion", 1000);
        // Technique -1 lies outside the shared loop, so these three physical, zero-cost entries at
        // slots 5 to 7 are the whole list for that number.
        add(-1, 5, "jujutsu.technique.attack7", 0, false, true);
        add(-1, 6, "jujutsu.technique.attack4", 0, false, true);
        add(-1, 7, "jujutsu.technique.attack5", 0, false, true);
    }

    /**
     * Gets or creates the list for this technique number and appends one new entry.
     * computeIfAbsent creates the list on the first use of a number, and later calls extend the
     * same list. No existing slot is checked, so a repeated technique and slot pair would leave
     * two entries, and listSkills would return both. The int arguments in the initializer are
     * widened to double before boxing, so technique 7 is stored under the key 7.0.
     */
    private static void add(double technique, double select, String nameKey, double cost, boolean passive, boolean physical) {
        CATALOG.computeIfAbsent(technique, k -> new ArrayList<>())
                .add(new SkillDef(select, localize(nameKey), cost, passive, physical));
    }

    /**
     * Shorthand for active, non-physical skills. It forwards with passive and physical both false,
     * so a call with cost 200 stores an entry with cost 200 and both flags cleared.
     */
    private static void add(double technique, double select, String nameKey, double cost) {
        add(technique, select, nameKey, cost, false, false);
    }

    /**
     * Turns a key into display text by building a component from it and reading its string. Any
     * exception is caught and the key itself is returned, so a failed lookup never breaks class
     * initialization. Because every call happens in the static initializer and the result goes
     * into a final field, the stored text does not follow any later change in how keys resolve.
     */
    private static String localize(String key) {
        try {
            return Component.m_237115_(key).getString();
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Private constructor: the class only holds static data and methods, so it is never
     * instantiated.
     */
    private TechniqueSkillCatalog() {}

    /**
     * Returns a new list on every call, so callers may add, remove or reorder items without
     * touching the catalog. The SkillDef objects inside are shared, which causes no trouble
     * because their fields are final. A technique number with no entries, such as 0 or 1.5, yields
     * an empty mutable list rather than null.
     */
    public static List<SkillDef> listSkills(double technique) {
        List<SkillDef> list = CATALOG.get(technique);
        if (list == null) {
            return new ArrayList<>();
        }
        // Copies before sorting so the stored list keeps its insertion order and is never changed
        // by a caller.
        List<SkillDef> copy = new ArrayList<>(list);
        // Sorts in ascending order of selectNumber. List.sort is stable, so entries with equal
        // slots keep their insertion order. For technique 1 the stored order is 0, 1, 2, 21, 5, 6,
        // 7, 11, 12, 13, 20, because the shared loop runs first, and it comes back as 0, 1, 2, 5,
        // 6, 7, 11, 12, 13, 20, 21.
        copy.sort((a, b) -> Double.compare(a.selectNumber, b.selectNumber));
        return copy;
    }
}
