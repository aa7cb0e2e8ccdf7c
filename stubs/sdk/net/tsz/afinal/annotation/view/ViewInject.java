// Stand-in for the afinal library: marks a field to be filled with the view of the given id.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/** Name of a public method name(View) of the activity, or "" for none. */
	String click() default "";
}
