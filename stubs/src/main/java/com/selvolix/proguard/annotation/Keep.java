/* Stand-in for the maker's obfuscator annotation (stubs/): a marker with no effect. */
package com.selvolix.proguard.annotation;

public @interface Keep {
}
