// Stand-in for Forge's RegisterEvent: posted on each mod bus so that its deferred registers fill.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * This carries no registry key, unlike Forge's.
 */
public class RegisterEvent extends Event {
}
