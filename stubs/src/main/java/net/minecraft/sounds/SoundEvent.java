// Stand-in for Minecraft's SoundEvent: only a name.
package net.minecraft.sounds;

public class SoundEvent {
    private final String name;

    public SoundEvent(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
