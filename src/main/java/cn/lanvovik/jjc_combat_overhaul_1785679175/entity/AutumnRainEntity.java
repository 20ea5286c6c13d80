/*
 * Defines a hostile boss mob whose server-side per-tick update drives its behaviour. Each tick it
 * refills cursed energy, reapplies buffs every second and counts down three cooldowns. It then
 * tries, in order, a domain expansion, a random technique, a simple domain and flight toward its
 * target. Casting only writes keys into persistent data and applies jujutsucraft mob effects.
 * Incoming damage passes through a per-damage-type hit counter that reduces repeated hits, and
 * target selection skips allies and summons traced through owner chains.
 */
package cn.lanvovik.jjc_combat_overhaul_1785679175.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.CalculateAttackProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class AutumnRainEntity extends Monster {
	private static final int STAR_RAGE_LEVEL = 10;
	private static final int DEEP_CONCENTRATION_LEVEL = 10;
	private static final int SPEED_LEVEL = 10;
	private static final int STRENGTH_LEVEL = 100;
	public static final double CURSED_ENERGY = 300000D;
	public static final double MAX_HEALTH = 8000D;
	private static final int DOMAIN_COOLDOWN_TICKS = 60;
	private static final int DOMAIN_DURATION_TICKS = 200;
	/**
	 * Skill ids written into the "skill" persistent key; tryCastSkill first picks one pool by a
	 * weighted roll, then one id from it uniformly.
	 */
	private static final int[] GOJO_SKILLS = {206, 207, 208, 215};
	private static final int[] SUKUNA_SKILLS = {105, 106, 107, 111, 112, 113};
	private static final int[] MAHITO_SKILLS = {1505, 1510, 1515};
	private static final int[] CHOSO_SKILLS = {1006, 1007};
	private static final int[] CURSED_SPEECH_SKILLS = {305, 306, 307, 308, 309};
	private static final int[] TAKABA_SKILLS = {1705, 1706, 1710, 1715, 1720};
	private static final int SKILL_CHECK_TICKS = 5;
	private static final double SKILL_CAST_CHANCE = 0.8D;
	/**
	 * Paired arrays: from the 5th counted hit of one damage type the damage is cut by 40%, from
	 * the 10th by 70%; the higher tier replaces the lower rather than stacking.
	 */
	private static final int[] ADAPT_THRESHOLDS = {5, 10};
	private static final float[] ADAPT_REDUCTIONS = {0.4F, 0.7F};
	private static final int SIMPLE_DOMAIN_COOLDOWN_TICKS = 400;
	private static final int SIMPLE_DOMAIN_CLASH_DURATION_TICKS = 2400;
	private static final int MAX_AIR_JUMPS = 3;
	private static final double AIR_JUMP_VELOCITY = 0.6D;

	/**
	 * All three cooldowns are counted in ticks and decremented once per server tick in the tick
	 * method.
	 */
	private int domainCooldown = 0;
	private int skillCooldown = 0;
	private int simpleDomainCooldown = 0;
	/**
	 * Air jumps used since the mob last touched the ground, capped by MAX_AIR_JUMPS.
	 */
	private int airJumps = 0;
	/**
	 * Hit counts keyed by the damage source's string key; nothing in this class clears it, so
	 * adaptation keeps growing for the life of the object.
	 */
	private final Map<String, Integer> adaptationHits = new HashMap<>();
	public AutumnRainEntity(EntityType<? extends Monster> entityType, Level level) {
		super(entityType, level);
		// Sets a fixed custom name and fills the main hand, off hand and head slots with
		// jujutsucraft items.
		this.m_6593_(Component.m_237113_("\u79cb\u96e8"));
		this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(JujutsucraftModItems.INVERTED_SPEAR_OF_HEAVEN.get()));
		this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(JujutsucraftModItems.HITEN.get()));
		this.m_8061_(EquipmentSlot.HEAD, new ItemStack(JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()));
	}

	@Override
	protected void m_8099_() {
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.25D, false));
		this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
		this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 16.0F));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		// Targets any living entity except itself, other instances of this class, dead entities
		// and its own allies or summons; 10 is the random check interval and true requires line of
		// sight.
		this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<LivingEntity>(this, LivingEntity.class, 10, true,
				false, e -> e != this && !(e instanceof AutumnRainEntity) && e.m_6084_() && !isOwnSummon(e)));
		this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
	}

	// Allies share our friend_num; summons are found by following their OWNER_UUID chain up to 5 levels.
	private boolean isOwnSummon(LivingEntity candidate) {
		if (candidate == null)
			return false;
		// A missing key reads as 0, and 0 counts as unset, so two entities that both lack
		// friend_num are not treated as allies.
		double myFriend = this.getPersistentData().m_128459_("friend_num");
		if (myFriend != 0 && myFriend == candidate.getPersistentData().m_128459_("friend_num"))
			return true;
		// A missing OWNER_UUID reads as an empty string, which ends the walk at once.
		String ownerUUID = candidate.getPersistentData().m_128461_("OWNER_UUID");
		int i = 0;
		// Each step moves one owner up, so a summon of this mob's summon is found on the second
		// step; chains longer than 5 links give false.
		while (!ownerUUID.isEmpty() && i < 5 && this.m_9236_() instanceof ServerLevel serverLevel) {
			Entity found;
			try {
				found = serverLevel.m_8791_(UUID.fromString(ownerUUID));
			} catch (Exception e) {
				return false;
			}

			// An owner that is not loaded or not living ends the walk with false.
			if (!(found instanceof LivingEntity))
				break;
			if (found == this)
				return true;
			ownerUUID = found.getPersistentData().m_128461_("OWNER_UUID");
			i++;
		}

		return false;
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Max health comes from the shared constant; the other attribute values are fixed here.
		return Monster.m_33035_().m_22268_(Attributes.f_22276_, AutumnRainEntity.MAX_HEALTH)
				.m_22268_(Attributes.f_22279_, 0.35D).m_22268_(Attributes.f_22281_, 60.0D)
				.m_22268_(Attributes.f_22277_, 64.0D).m_22268_(Attributes.f_22284_, 20.0D)
				.m_22268_(Attributes.f_22285_, 20.0D).m_22268_(Attributes.f_22278_, 1.0D);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// Client-side copies run only the base update; all AI and casting below is server-only.
		if (this.m_9236_().f_46443_)
			return;
		CompoundTag data = this.getPersistentData();
		// Cursed energy and its maximum are reset every tick, so techniques cannot drain it across
		// ticks.
		data.m_128347_("PlayerCursePower", AutumnRainEntity.CURSED_ENERGY);
		data.m_128347_("PlayerCursePowerMAX", AutumnRainEntity.CURSED_ENERGY);
		// A random double in [0, 1) becomes this mob's ally id; if it happens to be 0 it is rolled
		// again next tick.
		if (data.m_128459_("friend_num") == 0)
			data.m_128347_("friend_num", this.f_19796_.m_188500_());
		// Once a second; addOrRefresh only re-adds effects that are missing or weaker.
		if (this.f_19797_ % 20 == 0)
			applyBuffs();
		// UNSTABLE is stripped every tick, so it never lasts on this mob past the tick it was
		// found.
		if (this.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()))
			this.m_21195_(JujutsucraftModMobEffects.UNSTABLE.get());
		if (this.m_20096_())
			airJumps = 0;
		// Each cooldown is decremented before its try method runs, so a cooldown set to N lets the
		// next attempt happen N ticks later.
		if (domainCooldown > 0)
			domainCooldown--;
		tryCastDomain();
		if (skillCooldown > 0)
			skillCooldown--;
		tryCastSkill();
		if (simpleDomainCooldown > 0)
			simpleDomainCooldown--;
		tryCastSimpleDomain();
		updateFlight();
	}

	private void updateFlight() {
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_()) {
			// Without a live target: if already falling, gravity is restored; if moving up or
			// level while more than 4 blocks above sea level, it drifts down slowly with
			// horizontal speed damped to 80%; otherwise gravity is restored.
			if (this.m_20184_().f_82480_ < 0)
				this.m_20242_(false);
			else if (this.m_20186_() > this.m_9236_().m_5736_() + 4)
				this.m_20334_(this.m_20184_().f_82479_ * 0.8, this.m_20184_().f_82480_ - 0.05,
						this.m_20184_().f_82481_ * 0.8);
			else
				this.m_20242_(false);
			return;
		}

		double dx = target.m_20185_() - this.m_20185_();
		// Aims at 80% of the target's height, e.g. 1.44 above the feet of a target 1.8 tall.
		double dy = target.m_20186_() + target.m_20206_() * 0.8 - this.m_20186_();
		double dz = target.m_20189_() - this.m_20189_();
		double distSq = dx * dx + dy * dy + dz * dz;
		boolean targetAirborne = !target.m_20096_();
		// Within 10 blocks of a grounded target it stays on the ground and leaves the approach to
		// the melee goal.
		if (distSq < 100 && !targetAirborne) {
			this.m_20242_(false);
			return;
		}

		this.m_20242_(true);
		// Clamping the distance to 1 keeps the normalised direction from blowing up when the
		// target is almost on top of it.
		double dist = Math.max(1.0, Math.sqrt(distSq));
		// Speed grows with distance: at 20 blocks 0.5 + 0.6 = 1.1, and from 30 blocks on it is
		// capped at 1.4.
		double speed = Math.min(1.4, 0.5 + dist * 0.03);
		// The extra 0.12 adds a slight upward bias to every flight step.
		this.m_20334_(dx / dist * speed, dy / dist * speed + 0.12, dz / dist * speed);
		// When the target is more than 1.5 above and the mob is airborne, it gets a fixed 0.6
		// upward boost, at most three times before landing again.
		if (dy > 1.5 && !this.m_20096_() && airJumps < MAX_AIR_JUMPS) {
			this.m_20334_(this.m_20184_().f_82479_, AIR_JUMP_VELOCITY, this.m_20184_().f_82481_);
			airJumps++;
		}
	}

	private void applyBuffs() {
		// Levels are converted to 0-based amplifiers, e.g. strength level 100 becomes amplifier
		// 99.
		addOrRefresh(JujutsucraftModMobEffects.STAR_RAGE.get(), STAR_RAGE_LEVEL - 1);
		addOrRefresh(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get(), DEEP_CONCENTRATION_LEVEL - 1);
		addOrRefresh(MobEffects.f_19596_, SPEED_LEVEL - 1);
		addOrRefresh(MobEffects.f_19600_, STRENGTH_LEVEL - 1);
		// An amplifier of -1 passes the Math.max clamp unchanged, and once present any existing
		// instance blocks re-adding it.
		addOrRefresh(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), -1);
		addOrRefresh(JujutsucraftModMobEffects.SIX_EYES.get(), 0);
		addOrRefresh(JujutsucraftModMobEffects.INFINITY_EFFECT.get(), 0);
		addOrRefresh(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), 0);
		addOrRefresh(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(), 0);
		addOrRefresh(JujutsucraftModMobEffects.FALLING_BLOSSOM_EMOTION.get(), 0);
		addOrRefresh(JujutsucraftModMobEffects.FLY_EFFECT.get(), 0);
	}

	private void addOrRefresh(MobEffect effect, int amplifier) {
		if (effect == null)
			return;
		MobEffectInstance existing = this.m_21124_(effect);
		// An existing effect at equal or higher amplifier is left untouched, so the once-a-second
		// refresh does not restart it; new instances last Integer.MAX_VALUE ticks and are neither
		// ambient nor visible.
		if (existing != null && existing.m_19564_() >= amplifier)
			return;
		this.m_7292_(new MobEffectInstance(effect, Integer.MAX_VALUE, Math.max(-1, amplifier), false, false));
	}

	private void tryCastDomain() {
		if (domainCooldown > 0)
			return;
		if (this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
			return;
		if (this.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()))
			return;
		// A nearby enemy domain bypasses the target, range and health checks below.
		boolean clash = hasNearbyDomainClash();
		LivingEntity target = this.m_5448_();
		if (!clash) {
			if (target == null || !target.m_6084_())
				return;
			if (this.m_20280_(target) > 24 * 24)
				return;
			// Casts only at or below 70% health, e.g. 5600 of 8000 gives exactly 0.7 and passes;
			// the max(1) guard avoids dividing by zero.
			if (this.m_21223_() / Math.max(1.0F, this.m_21233_()) > 0.7F)
				return;
		}

		// The cooldown starts before the cast, so it runs even while the 200-tick domain effect is
		// active.
		domainCooldown = DOMAIN_COOLDOWN_TICKS;
		int domainType;
		if (clash) {
			// In a clash each of the four domain types has a 1 in 4 chance.
			int[] clashPool = {1, 2, 10, 15};
			domainType = clashPool[this.f_19796_.m_188503_(clashPool.length)];
		} else {
			// Otherwise type 1 is chosen 70% of the time and type 2 the remaining 30%.
			domainType = this.f_19796_.m_188500_() < 0.7 ? 1 : 2;
		}

		// Domain type and casting position are stored before the effect is applied, so they are
		// present when the effect starts.
		CompoundTag data = this.getPersistentData();
		data.m_128347_("skill_domain", domainType);
		data.m_128347_("select", 0.0);
		data.m_128347_("x_pos_doma", this.m_20185_());
		data.m_128347_("y_pos_doma", this.m_20186_());
		data.m_128347_("z_pos_doma", this.m_20189_());
		this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), DOMAIN_DURATION_TICKS, 0,
				false, false));
	}

	private boolean hasNearbyDomainClash() {
		// Searches 24 blocks beyond the mob's hitbox on every side.
		AABB box = this.m_20191_().m_82400_(24);
		for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, box, e -> e != this && e.m_6084_())) {
			if (e.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
				return true;
		}

		return false;
	}

	private void tryCastSkill() {
		if (skillCooldown > 0)
			return;
		// Checks run only on ticks that are multiples of 5, and only when nothing else is casting
		// and the "skill" key is back at 0.
		if (this.f_19797_ % SKILL_CHECK_TICKS != 0)
			return;
		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_())
			return;
		if (this.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()))
			return;
		if (this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()))
			return;
		if (this.getPersistentData().m_128459_("skill") != 0)
			return;
		if (this.f_19796_.m_188500_() < SKILL_CAST_CHANCE) {
			// Of the 12 outcomes, 0–3 pick a GOJO_SKILLS id, 4–6 SUKUNA_SKILLS, 7 MAHITO_SKILLS, 8
			// CHOSO_SKILLS, 9 CURSED_SPEECH_SKILLS and 10–11 TAKABA_SKILLS.
			int roll = this.f_19796_.m_188503_(12);
			double skill;
			long cooldown;
			if (roll < 4) {
				skill = GOJO_SKILLS[this.f_19796_.m_188503_(GOJO_SKILLS.length)];
				// Id 215 gets a 160-tick cooldown instead of the usual 20.
				cooldown = (skill == 215) ? 160 : 20;
			} else if (roll < 7) {
				skill = SUKUNA_SKILLS[this.f_19796_.m_188503_(SUKUNA_SKILLS.length)];
				cooldown = 20;
			} else if (roll < 8) {
				skill = MAHITO_SKILLS[this.f_19796_.m_188503_(MAHITO_SKILLS.length)];
				cooldown = 30;
			} else if (roll < 9) {
				skill = CHOSO_SKILLS[this.f_19796_.m_188503_(CHOSO_SKILLS.length)];
				cooldown = 25;
			} else if (roll < 10) {
				skill = CURSED_SPEECH_SKILLS[this.f_19796_.m_188503_(CURSED_SPEECH_SKILLS.length)];
				cooldown = 30;
			} else {
				skill = TAKABA_SKILLS[this.f_19796_.m_188503_(TAKABA_SKILLS.length)];
				cooldown = (skill == 1720) ? 120 : 20;
			}

			// The chosen id, an open-ended CURSED_TECHNIQUE effect and a COOLDOWN_TIME effect
			// matching the local cooldown are applied together.
			this.getPersistentData().m_128347_("skill", skill);
			this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0,
					false, false));
			this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) cooldown, 0, false,
					false));
			skillCooldown = (int) cooldown;
		} else {
			// In the other 20% of checks it makes a plain attack and waits 10 ticks before the
			// next check.
			CalculateAttackProcedure.execute(this.m_9236_(), this);
			skillCooldown = SKILL_CHECK_TICKS * 2;
		}
	}

	private void tryCastSimpleDomain() {
		if (simpleDomainCooldown > 0)
			return;
		boolean domainClash = false;
		AABB clashBox = this.m_20191_().m_82400_(24);
		// Same 24-block scan as hasNearbyDomainClash; the filter excludes the mob itself, so its
		// own domain does not trigger this.
		for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, clashBox, e -> e != this && e.m_6084_())) {
			if (e.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) {
				domainClash = true;
				break;
			}
		}

		// During a clash the 2400-tick simple domain outlasts the 400-tick cooldown, so a lasting
		// clash re-applies it every 400 ticks.
		if (domainClash) {
			simpleDomainCooldown = SIMPLE_DOMAIN_COOLDOWN_TICKS;
			this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get(),
					SIMPLE_DOMAIN_CLASH_DURATION_TICKS, 0, false, false));
			return;
		}

		LivingEntity target = this.m_5448_();
		if (target == null || !target.m_6084_())
			return;
		// Without a clash it needs a live target within 12 blocks and gives only an 80-tick simple
		// domain.
		if (this.m_20280_(target) > 12 * 12)
			return;
		simpleDomainCooldown = SIMPLE_DOMAIN_COOLDOWN_TICKS;
		this.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get(), 80, 0, false, false));
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Client-side damage skips adaptation and goes straight to the base handling.
		if (this.m_9236_().f_46443_)
			return super.m_6469_(source, amount);
		// Adaptation: repeated hits of the same damage type are reduced more and more.
		if (source != null && amount > 0) {
			String type = source.m_19385_();
			// merge returns the updated count, so the hit being handled is already included.
			int hits = adaptationHits.merge(type, 1, Integer::sum);

			// Scans from the highest threshold down so only the strongest reached reduction
			// applies, e.g. 100 damage on the 7th hit becomes 60.
			for (int i = ADAPT_THRESHOLDS.length - 1; i >= 0; i--) {
				if (hits >= ADAPT_THRESHOLDS[i]) {
					amount *= (1.0F - ADAPT_REDUCTIONS[i]);
					break;
				}
			}
		}
		// The base class receives the already reduced amount.
		boolean hurt = super.m_6469_(source, amount);
		// A hit the mob does not take, such as one inside its invulnerability window, is not counted.
		if (!hurt && source != null && amount > 0)
			adaptationHits.merge(source.m_19385_(), -1, Integer::sum);
		return hurt;
	}
}
