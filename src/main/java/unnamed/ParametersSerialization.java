package unnamed;

/** Key parameters in their serialized (proto) form, as the parameter functions take or give them. */
public final class ParametersSerialization {
}
