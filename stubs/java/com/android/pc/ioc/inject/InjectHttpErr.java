// Stand-in for LoonAndroid's @InjectHttpErr: marks the method that takes a ResponseEntity on a failed request.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectHttpErr {
}
