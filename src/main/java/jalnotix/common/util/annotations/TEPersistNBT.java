package jalnotix.common.util.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tag a TileEntity so that certain data fields are persisted via NBT.
 */
@Target({ ElementType.TYPE, })
@Retention(RetentionPolicy.RUNTIME)
public @interface TEPersistNBT
{
	// Neither element has a default, so every use must give both key and type.
	public String key();
	public String type();
}
