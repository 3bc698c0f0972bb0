/*
 * Read-only view of a flag and a count, for messages or builders.
 */
package unnamed;

public interface ProtoFieldsOrBuilder extends MessageLiteOrBuilder {
   boolean hasFlag();

   int getCount();
}
