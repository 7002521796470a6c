/*
 * Provides a static setupDomain hook whose empty body makes calls have no effect.
 */
package jalnotix.common.util.annotations;

public class GCEvents {

	public static void setupDomain(){
	}
}
