/*
 * Describes one output stream: index, format, size, name, an optional codec, mode, flags, use case
 * and profile, plus a mutable session slot. isSupported rejects only one combination, a use case
 * outside 0, 1 and 3 paired with a profile outside 0 and 1. toString labels the output by its
 * index.
 */
package unnamed;

import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

public final class OutputConfig {
   public final int format;
   public final int index;
   public final ReminderCodec codec;
   public final String name;
   public OutputSession session;
   public final OutputMode outputMode;
   public final OutputFlags outputFlags;
   public final StreamUseCase streamUseCase;
   public final Size size;
   public final OutputProfile outputProfile;

   public OutputConfig(int index, int format, ReminderCodec codec, OutputMode outputMode, OutputFlags outputFlags, StreamUseCase streamUseCase, OutputProfile outputProfile, Size size, String name) {
      // Only size and name are null-checked; a null use case or profile is treated by isSupported
      // as no restriction.
      Intrinsics.checkNotNullParameter(size, "size");
      Intrinsics.checkNotNullParameter(name, "name");
      this.index = index;
      this.size = size;
      this.format = format;
      this.name = name;
      this.outputFlags = outputFlags;
      this.outputMode = outputMode;
      this.streamUseCase = streamUseCase;
      this.codec = codec;
      this.outputProfile = outputProfile;
   }

   /**
    * Example: use case 2 with profile 5 returns false, while use case 2 with no profile, or use
    * case 0 with any profile, returns true.
    */
   public final boolean isSupported() {
      StreamUseCase useCase = this.streamUseCase;
      if (useCase != null && !StreamUseCase.valuesEqual(useCase.value, 0L) && !StreamUseCase.valuesEqual(useCase.value, 1L) && !StreamUseCase.valuesEqual(useCase.value, 3L)) {
         OutputProfile profile = this.outputProfile;
         if (profile != null) {
            long profileValue = profile.value;
            if (!OutputProfile.valuesEqual(profileValue, 0L) && !OutputProfile.valuesEqual(profileValue, 1L)) {
               return false;
            }
         }
      }

      return true;
   }

   @Override
   public final String toString() {
      return Strings.prefixed(this.index, "Output-");
   }
}
