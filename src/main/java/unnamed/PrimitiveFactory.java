/*
 * Builds a BooleanCheck from serialized parameters.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface PrimitiveFactory {
    BooleanCheck createPrimitive(ParametersSerialization key) throws GeneralSecurityException;
}
