/* Stand-in for the maker's module annotation (stubs/): runtime metadata only. */
package com.selvolix.isf.modules.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleDescriptor {
	Class<?>[] requires() default {};
}
