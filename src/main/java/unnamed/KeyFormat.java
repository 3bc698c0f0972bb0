/*
 * Lite protobuf message with a key-size int and a params submessage, whose presence is tracked in
 * bitField0_. The static setters change a message in place. Parsing and builders go through the
 * default instance registered at class load, and dynamicMethod answers the runtime's requests by
 * ordinal.
 */
package unnamed;

public final class KeyFormat extends GeneratedMessageLite {
   public static final int KEY_SIZE_FIELD_NUMBER = 1;
   public static final int PARAMS_FIELD_NUMBER = 2;
   private static final KeyFormat DEFAULT_INSTANCE;
   private static volatile Parser PARSER;
   private int bitField0_;
   private int keySize_;
   private KeyFormatParams params_;

   static {
      KeyFormat instance = new KeyFormat();
      DEFAULT_INSTANCE = instance;
      GeneratedMessageLite.registerDefaultInstance(KeyFormat.class, instance);
   }

   public static void setParams(KeyFormat message, KeyFormatParams params) {
      message.getClass();
      message.params_ = params;
      // Bit 1 marks params as set. setKeySize sets no presence bit.
      message.bitField0_ |= 1;
   }

   public static GeneratedMessageBuilder newBuilder() {
      return (GeneratedMessageBuilder)DEFAULT_INSTANCE.newBuilderForType();
   }

   public static KeyFormat parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (KeyFormat)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static void setKeySize(KeyFormat message, int keySize) {
      message.keySize_ = keySize;
   }

   public final int getKeySize() {
      return this.keySize_;
   }

   /**
    * An unset field reads as the params default instance rather than null.
    */
   public final KeyFormatParams getParams() {
      KeyFormatParams params = this.params_;
      if (params == null) {
         params = KeyFormatParams.getDefaultInstance();
      }

      return params;
   }

   @Override
   public final Object dynamicMethod(int method) {
      // Ordinal 0 returns byte 1, 2 the field layout, 3 a new message, 4 a builder, 5 the default
      // instance and 6 the shared parser. Any other ordinal throws NullPointerException through
      // throw null.
      int ordinal = Strings.ordinal(method);
      if (ordinal != 0) {
         if (ordinal != 2) {
            if (ordinal != 3) {
               if (ordinal != 4) {
                  if (ordinal != 5) {
                     if (ordinal != 6) {
                        throw null;
                     }
                     Parser parser = PARSER;
                     // Double-checked locking on the volatile PARSER creates the parser once and
                     // returns that same object afterwards.
                     if (parser == null) {
                        Parser created;
                        synchronized (KeyFormat.class) {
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
            return new KeyFormat();
         }
         // The field names go to RawMessageInfo in this order, together with the default instance.
         Object[] fields = {"bitField0_", "keySize_", "params_"};
         return new RawMessageInfo(DEFAULT_INSTANCE, "", fields);
      }
      return (byte) 1;
   }
}
