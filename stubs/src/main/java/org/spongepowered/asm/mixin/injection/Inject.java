// Stand-in for Mixin's @Inject.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Inject {
    String[] method();

    /**
     * Takes one At here; Mixin's at takes an array.
     */
    At at();

    boolean cancellable() default false;

    int require() default -1;

    boolean remap() default true;
}
