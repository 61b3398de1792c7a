// Stand-in for the GrowingIO analytics SDK (not served by any registry): marker left by its bytecode plugin.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Instrumented {
}
