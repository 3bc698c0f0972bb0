package unnamed;

/** The parser instance each generated message creates once and caches in its PARSER field. */
public final class pb0 implements gv0 {
}
