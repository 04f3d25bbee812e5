package gardarel.stateside.noandr;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a command class: scheduling a command of this class cancels the earlier one of the same
 * class that has not started yet.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CancelPrevious {
}
