/*
 * Lite protobuf message with an int version and a byte-string key value, built and parsed through
 * the default instance registered at class load. It keeps no presence bits, and dynamicMethod
 * answers the runtime's requests by ordinal.
 */
package unnamed;

public final class VersionedKeyValue extends GeneratedMessageLite {
   /**
    * Field numbers are 1 for the version and 3 for the key value; no field uses number 2.
    */
   public static final int KEY_VALUE_FIELD_NUMBER = 3;
   public static final int VERSION_FIELD_NUMBER = 1;
   private static final VersionedKeyValue DEFAULT_INSTANCE;
   private static volatile Parser PARSER;
   private ByteString keyValue_;
   private int version_;

   static {
      VersionedKeyValue instance = new VersionedKeyValue();
      DEFAULT_INSTANCE = instance;
      GeneratedMessageLite.registerDefaultInstance(VersionedKeyValue.class, instance);
   }

   public VersionedKeyValue() {
      // keyValue_ starts as ByteString.EMPTY, so an unset field reads as empty bytes, not null.
      this.keyValue_ = ByteString.EMPTY;
   }

   public static void setKeyValue(VersionedKeyValue message, LiteralByteString keyValue) {
      message.getClass();
      message.keyValue_ = keyValue;
   }

   public static GeneratedMessageBuilder newBuilder() {
      return (GeneratedMessageBuilder)DEFAULT_INSTANCE.newBuilderForType();
   }

   public static VersionedKeyValue parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (VersionedKeyValue)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   public final ByteString getKeyValue() {
      return this.keyValue_;
   }

   public final int getVersion() {
      return this.version_;
   }

   @Override
   public final Object dynamicMethod(int method) {
      // Same ordinal dispatch as KeyFormat: 0 gives byte 1, 2 the field layout, 3 a new message, 4
      // a builder, 5 the default instance and 6 the shared parser. Any other ordinal throws
      // NullPointerException.
      int ordinal = Strings.ordinal(method);
      if (ordinal != 0) {
         if (ordinal != 2) {
            if (ordinal != 3) {
               if (ordinal != 4) {
                  if (ordinal != 5) {
                     if (ordinal != 6) {
                        throw null;
                     }
                     // Double-checked locking on the volatile PARSER builds one parser and reuses
                     // it afterwards.
                     Parser parser = PARSER;
                     if (parser == null) {
                        Parser created;
                        synchronized (VersionedKeyValue.class) {
                           created = PARSER;
                           if (created == null) {
                              created = new DefaultInstanceBasedParser();
                              PARSER = created;
                           }
                        }
                        return created;
                     }
                     return parser;
                  }
                  return DEFAULT_INSTANCE;
               }
               return new GeneratedMessageBuilder(DEFAULT_INSTANCE);
            }
            return new VersionedKeyValue();
         }
         // The field names go to RawMessageInfo in this order, version_ then keyValue_, together
         // with the default instance.
         Object[] fields = {"version_", "keyValue_"};
         return new RawMessageInfo(DEFAULT_INSTANCE, "", fields);
      }
      return (byte) 1;
   }
}
