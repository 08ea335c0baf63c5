// stand-in for the maker's simpleweb library: marks a handler that every signed-in user may call.
package org.obdeno.simpleweb.auth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultMethod {
}
