package unnamed;

/** Encodes and decodes UTF-8; Utf8Utils picks one implementation when it loads. */
public abstract class Utf8Processor {
}
