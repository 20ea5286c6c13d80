// Stand-in for Mixin's CallbackInfo: an injector may cancel the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    /**
     * There is no cancellable check, unlike Mixin, which throws.
     */
    public void cancel() { cancelled = true; }
}
