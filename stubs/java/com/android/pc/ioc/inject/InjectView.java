// Stand-in for LoonAndroid's @InjectView: a field bound to the view whose id is value() or, by default, the field's name.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int value() default -1;

	boolean down() default false;

	boolean pull() default false;
}
