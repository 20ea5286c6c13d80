// Stand-in for Minecraft's MobEffectInstance: an effect with duration and amplifier; the duration counts down each tick.
package net.minecraft.world.effect;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffect m_19544_() { return effect; }

    public int m_19557_() { return duration; }

    public int m_19564_() { return amplifier; }

    public boolean m_19571_() { return ambient; }

    public boolean m_19572_() { return visible; }

    public boolean m_19575_() { return showIcon; }

    /**
     * Also treats Integer.MAX_VALUE as endless; the game checks only for -1.
     */
    public boolean m_19556_() { return duration == -1 || duration == Integer.MAX_VALUE; }

    public boolean m_267633_(int ticks) { return !m_19556_() && duration <= ticks; }

    /** Counts down one tick; false once the effect has run out. */
    public boolean tick() {
        // The game's tick also applies the effect; here LivingEntity calls it.
        if (m_19556_()) return true;
        return --duration > 0;
    }

    @Override
    public int compareTo(MobEffectInstance o) { return Integer.compare(duration, o.duration); }
}
