// Stand-in for Mixin's CallbackInfoReturnable: an injector may read or set the return value, which cancels.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(R returnValue) { this.returnValue = returnValue; }

    public R getReturnValue() { return returnValue; }

    /**
     * There is no cancellable check here either, unlike Mixin.
     */
    public void setReturnValue(R value) {
        returnValue = value;
        cancel();
    }
}
