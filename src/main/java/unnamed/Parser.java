package unnamed;

/** The parser a generated protobuf-lite message hands out (method id 7). */
public interface Parser {
}
