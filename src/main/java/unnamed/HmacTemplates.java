/*
 * Builds, once at class initialization, the static HMAC tables and serialization objects. These
 * are two-way maps from ModeConstant output prefix modes to HmacVariant and from HashAlgorithm to
 * HmacHash, a parameters writer and reader, and a key writer and reader. Both readers are bound to
 * the HmacKey type URL. The writers are bound to the HmacSettings and HmacSecretKey classes. Each
 * of the four wraps a SerializationFunction chosen by a different index from 3 to 6.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class HmacTemplates {

    /**
     * Holds the mode to variant map together with its inverse.
     */
    public static final DualMapHolder HMAC_VARIANT_PARAMS;
    /**
     * Holds the hash algorithm to HMAC hash map together with its inverse.
     */
    public static final DualMapHolder HMAC_HASH_PARAMS;
    public static final ParametersReader HMAC_PARAMETERS_PARSER;
    public static final ParametersWriter HMAC_PARAMETERS_SERIALIZER;
    public static final KeyReader HMAC_KEY_PARSER;
    public static final KeyWriter HMAC_KEY_SERIALIZER;

    static {
        // Encoded once and shared by both readers, so parameters and keys are read under the same
        // type identifier.
        ByteSequence typeUrl = ByteEncoding.fromPrintableAscii("type.googleapis.com/google.crypto.tink.HmacKey");

        {
            // Two-way mapping between output prefix types and HMAC variants.
            final Map<ModeConstant, HmacVariant> variants = new HashMap<>();
            // Each put on the forward map is paired with the mirror put here, which keeps the two
            // maps exact inverses. A new mode needs both entries.
            final Map<HmacVariant, ModeConstant> rvariants = new HashMap<>();

            variants.put(ModeConstant.RAW_MODE, HmacVariant.NO_PREFIX);
            rvariants.put(HmacVariant.NO_PREFIX, ModeConstant.RAW_MODE);

            variants.put(ModeConstant.TINK_MODE, HmacVariant.TINK);
            rvariants.put(HmacVariant.TINK, ModeConstant.TINK_MODE);

            variants.put(ModeConstant.LEGACY_MODE, HmacVariant.LEGACY);
            rvariants.put(HmacVariant.LEGACY, ModeConstant.LEGACY_MODE);

            variants.put(ModeConstant.CRUNCHY_MODE, HmacVariant.CRUNCHY);
            rvariants.put(HmacVariant.CRUNCHY, ModeConstant.CRUNCHY_MODE);
            // Only unmodifiable views are published, and the backing HashMaps stay local to this
            // block, so the tables cannot change after initialization.
            HMAC_VARIANT_PARAMS = new DualMapHolder(Collections.unmodifiableMap(variants),
                    Collections.unmodifiableMap(rvariants));
        }

        {
            // Two-way mapping between hash algorithms and HMAC hash types.
            Map<HashAlgorithm, HmacHash> hashes = new HashMap<HashAlgorithm, HmacHash>();
            // Built in step with hashes so that a lookup in either direction round-trips for SHA1,
            // SHA224, SHA256, SHA384 and SHA512.
            Map<HmacHash, HashAlgorithm> rhashes = new HashMap<HmacHash, HashAlgorithm>();

            hashes.put(HashAlgorithm.SHA1, HmacHash.SHA1);
            rhashes.put(HmacHash.SHA1, HashAlgorithm.SHA1);

            hashes.put(HashAlgorithm.SHA224, HmacHash.SHA224);
            rhashes.put(HmacHash.SHA224, HashAlgorithm.SHA224);

            hashes.put(HashAlgorithm.SHA256, HmacHash.SHA256);
            rhashes.put(HmacHash.SHA256, HashAlgorithm.SHA256);

            hashes.put(HashAlgorithm.SHA384, HmacHash.SHA384);
            rhashes.put(HmacHash.SHA384, HashAlgorithm.SHA384);

            hashes.put(HashAlgorithm.SHA512, HmacHash.SHA512);
            rhashes.put(HmacHash.SHA512, HashAlgorithm.SHA512);
            HMAC_HASH_PARAMS = new DualMapHolder(Collections.unmodifiableMap(hashes),
                    Collections.unmodifiableMap(rhashes));
        }

        {
            // The integer argument selects which routine the SerializationFunction runs.
            HMAC_PARAMETERS_SERIALIZER = new ParametersWriter(HmacSettings.class, new SerializationFunction(
                    3));
        }

        {
            HMAC_PARAMETERS_PARSER = new ParametersReader(typeUrl,
                    new SerializationFunction(
                            4));
        }

        {
            HMAC_KEY_SERIALIZER = new KeyWriter(HmacSecretKey.class,
                    new SerializationFunction(
                            5));
        }

        {
            HMAC_KEY_PARSER = new KeyReader(typeUrl,
                    new SerializationFunction(
                            6));
        }
    }
}
