package unnamed;

/**
 * The parser instance each generated message creates once and caches in its PARSER field or in
 * GeneratedMessageLite.parsers.
 */
public final class DefaultInstanceBasedParser implements Parser {
}
