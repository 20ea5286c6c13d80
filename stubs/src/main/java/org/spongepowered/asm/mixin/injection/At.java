// Stand-in for Mixin's @At: where in the target method an injector acts.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();

    String target() default "";

    int opcode() default -1;

    int ordinal() default -1;
}
