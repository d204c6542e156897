// Stand-in for LoonAndroid's @InjectPullRefresh: marks the method called with 1 (load more) or 2 (pull-down refresh).
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectPullRefresh {
}
