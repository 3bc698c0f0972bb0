/*
 * Collects several unrelated jobs in one class whose instances differ only by an int kind. The
 * first job is a JSON method codec: it turns method calls and result or error envelopes into JSON
 * text and back through StringCodec. It also moves stored preferences between a PreferenceMap
 * proto and a Preferences map. It can build a camera OutputConfiguration from a set of options,
 * and it can find a native library inside the app's base and split APKs. Last, it keeps
 * subscription expiry reminders under "r:" keys in SharedPreferences; scheduleReminder,
 * cancelReminder and clearReminders change that store and then call rescheduleExpiryNotifications,
 * which posts the due notifications and sets one alarm.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Icon;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.hardware.camera2.params.OutputConfiguration;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pro.dorsavo.dorsavo_app.MainActivity;
import pro.dorsavo.dorsavo_app.R;
import pro.dorsavo.dorsavo_app.ReminderAlarmReceiver;
import pro.dorsavo.dorsavo_app.ReminderRenewActivity;

/**
 * Apart from kind, an instance holds no state, so the shared constants below can be used from
 * anywhere. Of the instance methods, only isSupported reads kind. The codec, preference and
 * reminder methods behave the same for every instance.
 */
public final class ReminderCodec implements MethodCodec, YesNoQuery, ScopedValues, SuspendingRequestCheck, HandlerCallbacks, LibraryMarker, ContextKey {
   public static final ReminderCodec TYPE_0 = new ReminderCodec(0);
   public static final ReminderCodec TYPE_1 = new ReminderCodec(1);
   public static final ReminderCodec TYPE_2 = new ReminderCodec(2);
   public static final ReminderCodec TYPE_3 = new ReminderCodec(3);
   public static final ReminderCodec TYPE_4 = new ReminderCodec(4);
   public static final ReminderCodec TYPE_5 = new ReminderCodec(5);
   public static final ReminderCodec TYPE_6 = new ReminderCodec(6);
   public static final ReminderCodec TYPE_7 = new ReminderCodec(7);
   public static final ReminderCodec TYPE_8 = new ReminderCodec(8);
   public static final ReminderCodec JOB_KEY = new ReminderCodec(9);
   public static final ReminderCodec TYPE_10 = new ReminderCodec(10);
   public static final ReminderCodec TYPE_11 = new ReminderCodec(11);
   public static final ReminderCodec TYPE_12 = new ReminderCodec(12);
   public static final ReminderCodec TYPE_13 = new ReminderCodec(13);
   public static final ReminderCodec TYPE_14 = new ReminderCodec(14);
   public static final ReminderCodec TYPE_15 = new ReminderCodec(15);
   public static final ReminderCodec TYPE_16 = new ReminderCodec(16);
   public static final ReminderCodec TYPE_17 = new ReminderCodec(17);
   public static final ReminderCodec TYPE_18 = new ReminderCodec(18);
   /**
    * These six constants all have kind 19. createOutputConfiguration tells them apart with ==, so
    * only the reference chosen matters there, and a new ReminderCodec(19) matches none of them.
    */
   public static final ReminderCodec SURFACE = new ReminderCodec(19);
   public static final ReminderCodec SURFACE_HOLDER = new ReminderCodec(19);
   public static final ReminderCodec SURFACE_TEXTURE = new ReminderCodec(19);
   public static final ReminderCodec HARDWARE_BUFFER = new ReminderCodec(19);
   public static final ReminderCodec MEDIA_CODEC = new ReminderCodec(19);
   public static final ReminderCodec MEDIA_RECORDER = new ReminderCodec(19);
   // Key of the dispatcher in a coroutine context, compared by identity like JOB_KEY.
   public static final ReminderCodec INTERCEPTOR_KEY = new ReminderCodec(20);
   public static final ReminderCodec TYPE_21 = new ReminderCodec(21);
   public static final ReminderCodec TYPE_22 = new ReminderCodec(22);
   public static final ReminderCodec TYPE_23 = new ReminderCodec(23);
   public static final ReminderCodec TYPE_24 = new ReminderCodec(24);
   public static final ReminderCodec TYPE_25 = new ReminderCodec(25);
   /**
    * Read only by isSupported, where the value 17 makes the result false.
    */
   public final int kind;

   public ReminderCodec(int kind) {
      this.kind = kind;
   }

   /**
    * A null argument is ignored and IOException from close is swallowed. Runtime exceptions thrown
    * by close still reach the caller.
    */
   public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (IOException ignored) {
         }
      }
   }

   // "defaults" is a bit mask of the arguments that take their default value
   public static OutputConfigurationWrapper createOutputConfiguration(Surface surface, Integer format, ReminderCodec outputType, OutputMode mirrorMode,
         OutputProfile dynamicRangeProfile, StreamUseCase streamUseCase, List sensorPixelModes, Size size, boolean surfaceSharing,
         int surfaceGroupId, String physicalCameraId, int defaults) {
      // Only bits 2, 4, 512 and 1024 are read here. For example, defaults = 6 sets bits 2 and 4,
      // so format becomes null and outputType becomes SURFACE, whatever the caller passed.
      if ((defaults & 2) != 0) {
         format = null;
      }

      if ((defaults & 4) != 0) {
         outputType = SURFACE;
      }

      if ((defaults & 512) != 0) {
         surfaceSharing = false;
      }

      if ((defaults & 1024) != 0) {
         surfaceGroupId = OutputConfiguration.SURFACE_GROUP_ID_NONE;
      }

      // Exactly one of the three branches below assigns this: a hardware-buffer configuration, a
      // configuration on an existing surface, or a deferred configuration sized from a class
      // token.
      OutputConfiguration configuration;
      // HARDWARE_BUFFER takes this branch only on API 35 and above. On an older API it falls into
      // the deferred branch, matches none of the class tokens there, and reaches the "Unsupported
      // OutputType" failure.
      if (outputType == HARDWARE_BUFFER && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
         if (format == null) {
            ThrowHelper.fail("Required value was null.");
            return null;
         }

         if (size == null) {
            ThrowHelper.fail("Required value was null.");
            return null;
         }

         configuration = OutputConfigApi35.create(format, size);
      } else if (outputType == SURFACE) {
         if (surface == null) {
            ThrowHelper.fail("non-null surface!");
            return null;
         }

         // Only this branch catches constructor failures. It logs them and returns null instead of
         // letting them propagate.
         try {
            // A group id is passed only when it differs from SURFACE_GROUP_ID_NONE. Bit 1024 of
            // defaults forces NONE, which selects the single-argument constructor.
            if (surfaceGroupId != OutputConfiguration.SURFACE_GROUP_ID_NONE) {
               configuration = new OutputConfiguration(surfaceGroupId, surface);
            } else {
               configuration = new OutputConfiguration(surface);
            }
         } catch (Throwable e) {
            Log.w("CXCP", "Failed to create an OutputConfiguration for " + surface + '!', e);
            return null;
         }
      } else {
         // The deferred path needs API 26 and a size, because the consumer surface does not exist
         // yet. The class token tells the platform which kind of consumer will be attached later.
         int sdk = Build.VERSION.SDK_INT;
         if (sdk < Build.VERSION_CODES.O) {
            ThrowHelper.fail(NumberConcat.wrapInt(sdk, "Deferred OutputConfigurations are not supported on API ", " (requires API 26)"));
            return null;
         }

         if (size == null) {
            ThrowHelper.fail("Size must defined when creating a deferred OutputConfiguration.");
            return null;
         }

         Class outputClass;
         if (outputType == SURFACE_TEXTURE) {
            outputClass = SurfaceTexture.class;
         } else if (outputType == SURFACE_HOLDER) {
            outputClass = SurfaceHolder.class;
         } else if (outputType == MEDIA_CODEC) {
            // MEDIA_CODEC and MEDIA_RECORDER use the deferred form as well, but on top of the
            // general API 26 floor they need API 35.
            if (sdk < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
               ThrowHelper.fail("OutputType.MEDIA_CODEC requires API 35 or higher.");
               return null;
            }

            outputClass = MediaCodec.class;
         } else {
            if (outputType != MEDIA_RECORDER) {
               ThrowHelper.failUnsupported(outputType, "Unsupported OutputType: ");
               return null;
            }

            if (sdk < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
               ThrowHelper.fail("OutputType.MEDIA_RECORDER requires API 35 or higher.");
               return null;
            }

            outputClass = MediaRecorder.class;
         }

         configuration = OutputConfigApi26.createDeferred(size, outputClass);
      }

      // On API 25 and lower, surface sharing is dropped without a log message.
      if (surfaceSharing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         configuration.enableSurfaceSharing();
      }

      // Unlike the ThrowHelper.fail checks above, this throws IllegalStateException. Callers passing a
      // physical camera id must handle IllegalStateException below API 28.
      if (physicalCameraId != null) {
         int sdk = Build.VERSION.SDK_INT;
         if (sdk < Build.VERSION_CODES.P) {
            String message = NumberConcat.wrapInt(sdk, "physicalCameraId is not supported on API ", " (requires API 28)");
            throw new IllegalStateException(message);
         }

         if (sdk >= Build.VERSION_CODES.P) {
            configuration.setPhysicalCameraId(physicalCameraId);
         }
      }

      // Below API 33 the mirror mode cannot be applied. A warning is logged only for non-AUTO
      // values, because AUTO is the platform default anyway.
      if (mirrorMode != null) {
         int mode = mirrorMode.value;
         int sdk = Build.VERSION.SDK_INT;
         if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            configuration.setMirrorMode(mode);
         } else if (mode != OutputConfiguration.MIRROR_MODE_AUTO) {
            Log.w("CXCP", NumberConcat.wrapIntInBuilder(sdk, "Cannot set mirrorMode to a non-default value on API ", ". This may result in unexpected behavior. Requested ").append(OutputMode.asString(mode)).toString());
         }
      }

      // Same pattern as the mirror mode: below API 33 only a profile other than STANDARD gets a
      // warning, and STANDARD is dropped silently.
      if (dynamicRangeProfile != null) {
         long profile = dynamicRangeProfile.value;
         int sdk = Build.VERSION.SDK_INT;
         if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            configuration.setDynamicRangeProfile(profile);
         } else if (profile != DynamicRangeProfiles.STANDARD) {
            Log.w("CXCP", NumberConcat.wrapIntInBuilder(sdk, "Cannot set dynamicRangeProfile to a non-default value on API ", ". This may result in unexpected behavior. Requested ").append(OutputProfile.asString(profile)).toString());
         }
      }

      // Below API 33 the stream use case is ignored, and unlike the two settings above, no log
      // entry is written.
      if (streamUseCase != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         configuration.setStreamUseCase(streamUseCase.value);
      }

      // sensorPixelModes must not be null, because isEmpty is called on it without a check. An
      // empty list skips this block on every API level.
      if (!sensorPixelModes.isEmpty()) {
         int sdk = Build.VERSION.SDK_INT;
         if (sdk >= Build.VERSION_CODES.S) {
            Iterator iterator = sensorPixelModes.iterator();
            if (iterator.hasNext()) {
               iterator.next();
               OutlinedThrow.illegalState();
               return null;
            }
         } else {
            Log.w("CXCP", "Cannot add sensorPixelModeUsed value on API " + sdk + ". This may result in unexpected behavior. Requested " + sensorPixelModes);
         }
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         configuration.getMaxSharedSurfaceCount();
      }

      return new OutputConfigurationWrapper(configuration);
   }

   /**
    * The base APK always comes first, followed by the split APKs in their platform order. For
    * example, with two splits the result has three paths and sourceDir is at index 0. A null or
    * empty splitSourceDirs gives a one-element array.
    */
   public static String[] getApkPaths(Context context) {
      ApplicationInfo appInfo = context.getApplicationInfo();
      String[] paths;
      if (appInfo.splitSourceDirs != null && appInfo.splitSourceDirs.length != 0) {
         String[] splitSourceDirs = appInfo.splitSourceDirs;

         paths = new String[splitSourceDirs.length + 1];
         paths[0] = appInfo.sourceDir;
         System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
      } else {
         paths = new String[1];
         paths[0] = appInfo.sourceDir;
      }

      return paths;
   }

   /**
    * APKs are searched in getApkPaths order, and ABIs in the order given, so the first match wins.
    * The returned NativeLibraryEntry keeps the ZipFile open, and the caller owns closing it. APKs without a match
    * are closed here.
    */
   public static NativeLibraryEntry findNativeLibrary(Context context, String[] abis, String libraryName, ReLinkerLogger logger) {
      // Each APK is opened and searched on its own, so a library found in the base APK hides any
      // copy of it in the splits.
      for (String apkPath : getApkPaths(context)) {
         ZipFile apkFile = null;
         // Opening the APK is retried up to five times
         for (int attempt = 0; attempt < 5; attempt++) {
            try {
               apkFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
            } catch (IOException e) {
               continue;
            }
            break;
         }

         // If all five open attempts fail, apkFile stays null and this APK is skipped without
         // logging.
         if (apkFile != null) {
            for (int attempt = 0; attempt < 5; attempt++) {
               for (String abi : abis) {
                  char separatorChar = File.separatorChar;
                  // The entry path uses the platform separator. On a '/' system with ABI arm64-v8a
                  // and name libfoo.so, it looks for lib/arm64-v8a/libfoo.so.
                  String entryPath = "lib" + separatorChar + abi + separatorChar + libraryName;
                  logger.log("Looking for %s in APK %s...", new Object[]{entryPath, apkPath});
                  ZipEntry entry = apkFile.getEntry(entryPath);
                  if (entry != null) {
                     // On a match the APK is not closed, because the returned entry carries the
                     // open ZipFile along with the ZipEntry.
                     NativeLibraryEntry found = new NativeLibraryEntry(5, false);
                     found.zipFile = apkFile;
                     found.entry = entry;
                     return found;
                  }
               }
            }

            // Reached only when no ABI matched in this APK. Errors while closing are ignored so
            // that the search can go on to the next path.
            try {
               apkFile.close();
            } catch (IOException ignored) {
            }
         }
      }

      return null;
   }

   public static String[] listNativeLibraryAbis(Context context, String nativeLibraryName) {
      char separatorChar = File.separatorChar;
      // The capture group accepts any run of characters without a separator. On a '/' system, the
      // entry lib/x86_64/libfoo.so yields x86_64 for the name libfoo.so.
      Pattern pattern = Pattern.compile("lib" + separatorChar + "([^\\" + separatorChar + "]*)" + separatorChar + nativeLibraryName);
      // A HashSet merges ABIs that appear in several APKs, so the order of the returned array is
      // unspecified.
      HashSet<String> abis = new HashSet<>();

      for (String apkPath : getApkPaths(context)) {
         ZipFile apkFile;
         try {
            // An APK that cannot be opened is skipped rather than retried, unlike in
            // findNativeLibrary.
            apkFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
         } catch (IOException e) {
            continue;
         }

         Enumeration<? extends ZipEntry> entries = apkFile.entries();
         while (entries.hasMoreElements()) {
            Matcher matcher = pattern.matcher(entries.nextElement().getName());
            if (matcher.matches()) {
               abis.add(matcher.group(1));
            }
         }

         closeQuietly(apkFile);
      }

      // The result is an empty array when no APK has the library.
      return abis.toArray(new String[abis.size()]);
   }

   /**
    * Every failure, checked or not, leaves this method through rethrowUnchecked without being
    * wrapped. A parse error therefore surfaces as CorruptionException and is not re-wrapped.
    */
   public static Preferences readPreferences(FileInputStream input) {
      try {
         PreferenceMap preferenceMap;
         try {
            // Only parse failures are turned into CorruptionException. I/O failures from the
            // stream go out unchanged through the outer catch.
            preferenceMap = PreferenceMap.parseFrom(input);
         } catch (PreferencesParseException exception) {
            throw new CorruptionException("Unable to parse preferences proto.", exception);
         }

         PreferencePair[] pairs = new PreferencePair[0];
         Preferences preferences = new Preferences(false);
         PreferencePair[] pairsCopy = Arrays.copyOf(pairs, 0);
         preferences.assertMutable();
         if (pairsCopy.length > 0) {
            throw null;
         }

         Map map = preferenceMap.getPreferences();
         for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String name = (String) entry.getKey();
            PreferenceValue value = (PreferenceValue) entry.getValue();
            int valueCase = value.getValueCase();
            // A value case of 0 maps to -1 before the table is read, so BRANCH_BY_CASE is indexed
            // only for non-zero cases.
            switch (valueCase == 0 ? -1 : PreferenceValueBranches.BRANCH_BY_CASE[Strings.ordinal(valueCase)]) {
               case -1:
                  throw new CorruptionException("Value case is null.", null);
               case 1:
                  preferences.setPreference(new PreferenceKey(name), value.getBoolean());
                  continue;
               case 2:
                  preferences.setPreference(new PreferenceKey(name), value.getFloat());
                  continue;
               case 3:
                  preferences.setPreference(new PreferenceKey(name), value.getDouble());
                  continue;
               case 4:
                  preferences.setPreference(new PreferenceKey(name), value.getInteger());
                  continue;
               case 5:
                  preferences.setPreference(new PreferenceKey(name), value.getLong());
                  continue;
               case 6:
                  preferences.setPreference(new PreferenceKey(name), value.getString());
                  continue;
               case 7: {
                  PreferenceKey key = new PreferenceKey(name);
                  // The stored string list is turned into a Set, so a repeated string in the proto
                  // appears only once in the result.
                  StoredStringList strings = value.getStringSet().getStrings();
                  preferences.setPreference(key, ListUtils.toSet(strings));
                  continue;
               }
               case 8: {
                  PreferenceKey key = new PreferenceKey(name);
                  PreferenceByteString byteString = value.getBytes();
                  int size = byteString.size();
                  byte[] bytes;
                  // Empty byte strings reuse the shared EmptyByteArrayHolder.EMPTY array instead of allocating a new
                  // one.
                  if (size == 0) {
                     bytes = EmptyByteArrayHolder.EMPTY;
                  } else {
                     bytes = new byte[size];
                     byteString.copyTo(bytes, size);
                  }
                  preferences.setPreference(key, bytes);
                  continue;
               }
               // Branch 9 is the proto's value-not-set case. Like case 0, it rejects the whole
               // file instead of skipping the entry.
               case 9:
                  throw new CorruptionException("Value not set.", null);
               default:
                  Unreachable.fail();
                  return null;
            }
         }

         // The result is built over a LinkedHashMap copy, so it does not share storage with the
         // Preferences built in this method.
         Map values = preferences.asMap();
         return new Preferences(new LinkedHashMap<>(values), true);
      } catch (Throwable thrown) {
         // The declared RuntimeException is never returned. rethrowUnchecked always throws, and
         // the throw keyword only tells the compiler that the method ends here.
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Returns the ids of reminders that were shown in this pass or that still have a future
    * trigger. It deletes stored reminders that have no trigger left and whose expiry has passed.
    * It also leaves exactly one alarm set for the earliest pending trigger, or none at all.
    */
   public static LinkedHashSet rescheduleExpiryNotifications(ReminderCodec codec, Context context) {
      // now is read once, so every due check, day count and deletion in this pass compares against
      // the same instant.
      long now = System.currentTimeMillis();
      ConnectBgStore store = new ConnectBgStore(context, 1);
      TimeZone zone = TimeZone.getDefault();
      LinkedHashSet activeIds = new LinkedHashSet<>();
      SharedPreferences prefs = store.prefs;
      Map<String, ?> all = prefs.getAll();

      // Reminders are stored under keys starting with "r:"
      LinkedHashMap reminderEntries = new LinkedHashMap<>();
      // The selected entries are copied into a LinkedHashMap first, so the later prefs edits in
      // the loop do not touch the map being iterated.
      for (Map.Entry<String, ?> entry : all.entrySet()) {
         String key = entry.getKey();
         if (key.startsWith("r:")) {
            reminderEntries.put(entry.getKey(), entry.getValue());
         }
      }

      ArrayList reminders = new ArrayList<>();
      for (Object stored : reminderEntries.values()) {
         // A non-string value is passed as null. Entries that parseReminder rejects are left out
         // of the pass and stay in the preferences untouched.
         Reminder reminder = store.parseReminder(stored instanceof String ? (String) stored : null);
         if (reminder != null) {
            reminders.add(reminder);
         }
      }

      // Long.MAX_VALUE means "no trigger found". It is turned into a null alarm time below.
      long nextTriggerTime = Long.MAX_VALUE;
      for (Object item : reminders) {
         Reminder reminder = (Reminder) item;
         long expiresAt = reminder.expiresAtMs;
         Set firedOffsets = reminder.shown;
         ReminderTrigger trigger = ReminderSchedule.nextTrigger(expiresAt, firedOffsets, now, zone);
         // A trigger counts as due if it falls no more than 60 s after now. For example, with now
         // = 1,000,000 a trigger at 1,050,000 is handled here, while one at 1,070,000 waits for
         // the alarm.
         if (trigger != null && trigger.time <= now + 60000L) {
            String id = reminder.id;
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // The offsets are marked as fired below even when this check fails. With notifications
            // disabled or the "subscription" flag off, a due reminder is consumed without being
            // shown.
            if (notificationManager != null && notificationManager.areNotificationsEnabled()
                  && ConfigReader.isFlagEnabled(context, "subscription")) {
               NotificationChannels.ensureSubscription(notificationManager);
               TimeZone localZone = TimeZone.getDefault();
               String title = reminder.title;
               String trimmedTitle;
               // A title that yields an empty string after KotlinTextOps.trim counts as absent.
               if (title == null || (trimmedTitle = KotlinTextOps.trim(title).toString()) == null || trimmedTitle.length() <= 0) {
                  trimmedTitle = null;
               }

               String subject;
               if (trimmedTitle != null) {
                  // The subject places the trimmed title between two fixed text fragments. The
                  // title-less subject is used when the title is null or blank.
                  subject = StringFormat.joinThree("\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u00ab", trimmedTitle, "\u00bb");
               } else {
                  subject = "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430";
               }

               Calendar expiry = Calendar.getInstance(localZone);
               expiry.setTimeInMillis(expiresAt);
               // The day count is the difference in local calendar days, not in elapsed time. An
               // expiry at 00:30 tomorrow gives 1 when checked at 23:50, even though only 40
               // minutes are left.
               int daysLeft = (int) (ReminderDates.dayNumber(expiresAt, localZone) - ReminderDates.dayNumber(now, localZone));
               String text;
               // On the expiry day itself the text shows the expiry time as HH:mm. Locale.ROOT
               // keeps ASCII digits whatever the device locale is.
               if (daysLeft <= 0) {
                  text = subject + " \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u0441\u044f \u0441\u0435\u0433\u043e\u0434\u043d\u044f \u0432 "
                        + String.format(Locale.ROOT, "%02d:%02d",
                        Integer.valueOf(expiry.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(expiry.get(Calendar.MINUTE)));
               } else {
                  String when;
                  if (daysLeft == 1) {
                     when = "\u0437\u0430\u0432\u0442\u0440\u0430";
                  } else {
                     // Russian plural form of the word "day"
                     int lastTwoDigits = Math.abs(daysLeft) % 100;
                     int lastDigit = Math.abs(daysLeft) % 10;
                     String dayWord = "\u0434\u043d\u0435\u0439";
                     // Last two digits from 11 to 14 keep the default word. Otherwise a last digit
                     // of 1 picks the first alternative and 2 to 4 picks the second. For example,
                     // 21 gives the first, 12 the default, 3 the second and 25 the default.
                     if (11 > lastTwoDigits || lastTwoDigits >= 15) {
                        if (lastDigit == 1) {
                           dayWord = "\u0434\u0435\u043d\u044c";
                        } else if (2 <= lastDigit && lastDigit < 5) {
                           dayWord = "\u0434\u043d\u044f";
                        }
                     }
                     when = "\u0447\u0435\u0440\u0435\u0437 " + daysLeft + " " + dayWord;
                  }
                  // Calendar.MONTH is zero-based, so monthNames must list the months from index 0.
                  text = subject + " \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u0441\u044f " + when + " ("
                        + expiry.get(Calendar.DAY_OF_MONTH) + " " + ReminderDates.monthNames[expiry.get(Calendar.MONTH)] + ")";
               }

               int sdk = Build.VERSION.SDK_INT;
               Notification.Builder builder;
               // From API 26 the builder is tied to the "subscription" channel that was ensured
               // above. Older APIs have no channels and set the priority on the builder instead.
               if (sdk >= Build.VERSION_CODES.O) {
                  builder = NotificationHelper.newBuilder(context, "subscription");
               } else {
                  builder = new Notification.Builder(context).setPriority(Notification.PRIORITY_DEFAULT);
               }

               Notification.Builder styledBuilder = builder.setSmallIcon(R.drawable.ic_tile)
                     .setColor(context.getColor(R.color.notification_accent));
               // This repeats the daysLeft calculation and picks one of three fixed titles: below
               // 1, exactly 1, or more.
               int titleDays = (int) (ReminderDates.dayNumber(expiresAt, localZone) - ReminderDates.dayNumber(now, localZone));
               Notification.Builder contentBuilder = styledBuilder.setContentTitle(titleDays < 1
                     ? "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u0441\u044f \u0441\u0435\u0433\u043e\u0434\u043d\u044f"
                     : titleDays == 1
                     ? "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u0441\u044f \u0437\u0430\u0432\u0442\u0440\u0430"
                     : "\u041f\u043e\u0434\u043f\u0438\u0441\u043a\u0430 \u0441\u043a\u043e\u0440\u043e \u0437\u0430\u043a\u043e\u043d\u0447\u0438\u0442\u0441\u044f")
                     .setContentText(text).setStyle(new Notification.BigTextStyle().bigText(text))
                     .setCategory(Notification.CATEGORY_REMINDER).setWhen(now).setShowWhen(true).setAutoCancel(true);
               Intent openIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               // Every reminder uses request code 7301 with the same intent, so they all share one
               // content PendingIntent, which FLAG_UPDATE_CURRENT refreshes each time.
               PendingIntent contentIntent = PendingIntent.getActivity(context, 7301, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
               contentBuilder.setContentIntent(contentIntent);
               if (sdk >= Build.VERSION_CODES.O) {
                  // The value passed to ChannelHelper.setTimeout is the time left until expiry, raised to at least 60
                  // 000 ms. For example, an expiry 20 s away gives 60 000.
                  long timeout = expiresAt - now;
                  if (timeout < 60000L) {
                     timeout = 60000L;
                  }
                  ChannelHelper.setTimeout(builder, timeout);
               }

               // The renew action is added only when the stored URL parses. Otherwise the
               // notification has just the content intent.
               Uri renewUri = UriParser.parse(reminder.renewUrl);
               PendingIntent renewIntent;
               if (renewUri == null) {
                  renewIntent = null;
               } else {
                  // Extras are not compared when PendingIntents are matched, but the data Uri is.
                  // The reminder: Uri carrying the id gives each reminder its own renew
                  // PendingIntent, even though all of them use request code 0.
                  Intent renewActivityIntent = new Intent(context, ReminderRenewActivity.class)
                        .setData(Uri.fromParts("reminder", id, null))
                        .putExtra("pro.dorsavo.dorsavo_app.extra.REMINDER_ID", id)
                        .putExtra("pro.dorsavo.dorsavo_app.extra.RENEW_URL", renewUri.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  renewIntent = PendingIntent.getActivity(context, 0, renewActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
               }

               if (renewIntent != null) {
                  builder.addAction(new Notification.Action.Builder(Icon.createWithResource(context,
                        R.drawable.ic_tile), "\u041f\u0440\u043e\u0434\u043b\u0438\u0442\u044c", renewIntent)
                        .build());
               }

               try {
                  // The tag "expiry:" plus the id, together with id 7301, gives each reminder
                  // exactly one notification slot, and clearReminders relies on that pair. A
                  // failing notify is swallowed so that the offsets are still recorded.
                  notificationManager.notify("expiry:" + id, 7301, builder.build());
               } catch (RuntimeException ignored) {
               }
            }

            // Mark every offset at or beyond the one just reached as fired
            int offset = trigger.offset;
            ArrayList reachedOffsets = new ArrayList<>();
            // The offsets are compared numerically. If the list held 1, 3 and 7 and the reached
            // offset were 3, both 3 and 7 would be marked, so a missed larger offset is never
            // shown late.
            for (Object candidate : ReminderSchedule.offsets) {
               if (((Number) candidate).intValue() >= offset) {
                  reachedOffsets.add(candidate);
               }
            }

            // The fired offsets are saved before nextTrigger runs again, so the recomputed trigger
            // skips the offset just handled and moves on to the next one.
            reminder = Reminder.copy(reminder, null, SetUtils.plus(firedOffsets, reachedOffsets), 15);
            store.saveReminder(reminder);
            activeIds.add(reminder.id);
            trigger = ReminderSchedule.nextTrigger(reminder.expiresAtMs, reminder.shown, now, zone);
         }

         String reminderId = reminder.id;
         if (trigger != null) {
            activeIds.add(reminderId);
            nextTriggerTime = Math.min(nextTriggerTime, trigger.time);
            continue;
         }

         // Reminders with no trigger left but a future expiry stay stored. They are not returned
         // as active, and no alarm is set for them.
         if (reminder.expiresAtMs <= now) {
            prefs.edit().remove("r:".concat(reminderId)).commit();
         }
      }

      Long nextAlarm = nextTriggerTime;
      if (nextTriggerTime == Long.MAX_VALUE) {
         nextAlarm = null;
      }

      AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
      if (alarmManager != null) {
         if (nextAlarm == null) {
            // FLAG_NO_CREATE returns the existing PendingIntent or null, so cancelling never
            // creates a new one. Both the alarm and the PendingIntent itself are cancelled.
            Intent intent = new Intent(context, ReminderAlarmReceiver.class)
                  .setAction("pro.dorsavo.dorsavo_app.action.EXPIRY_REMINDER");
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (broadcast != null) {
               alarmManager.cancel(broadcast);
               broadcast.cancel();
            }
         } else {
            Intent intent = new Intent(context, ReminderAlarmReceiver.class)
                  .setAction("pro.dorsavo.dorsavo_app.action.EXPIRY_REMINDER");
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (broadcast != null) {
               // AlarmManager.RTC_WAKEUP takes a wall-clock time. Reusing one PendingIntent
               // keeps a single alarm, which each call replaces.
               alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarm, broadcast);
            }
         }
      }

      return activeIds;
   }

   /**
    * Each supported value type maps to exactly one proto field. Any other type stops the write with
    * IllegalArgumentException.
    */
   public static Unit writePreferences(Object preferences, UncloseableOutputStream output) {
      Map prefs = ((Preferences) preferences).asMap();
      PreferencesProtoBuilder builder = PreferenceMap.newBuilder();

      for (Map.Entry pref : (Set<Map.Entry>) prefs.entrySet()) {
         PreferenceKey key = (PreferenceKey) pref.getKey();
         Object value = pref.getValue();
         String prefName = key.name;
         PreferencesProtoBuilder protoBuilder;
         PreferenceValue proto;
         // Each branch builds a new PreferenceValue and calls copyOnWrite before writing to the
         // builder's instance. The instanceof checks do not overlap, so their order does not
         // change which branch is taken.
         if (value instanceof Boolean) {
            protoBuilder = PreferenceValue.newBuilder();
            protoBuilder.copyOnWrite();
            PreferenceValue.setBoolean((PreferenceValue) protoBuilder.instance, (Boolean) value);
            proto = (PreferenceValue) protoBuilder.build();
         } else if (value instanceof Float) {
            protoBuilder = PreferenceValue.newBuilder();
            protoBuilder.copyOnWrite();
            PreferenceValue.setFloat((PreferenceValue) protoBuilder.instance, ((Number) value).floatValue());
            proto = (PreferenceValue) protoBuilder.build();
         } else if (value instanceof Double) {
            protoBuilder = PreferenceValue.newBuilder();
            protoBuilder.copyOnWrite();
            PreferenceValue.setDouble((PreferenceValue) protoBuilder.instance, ((Number) value).doubleValue());
            proto = (PreferenceValue) protoBuilder.build();
         } else if (value instanceof Integer) {
            protoBuilder = PreferenceValue.newBuilder();
            protoBuilder.copyOnWrite();
            PreferenceValue.setInteger((PreferenceValue) protoBuilder.instance, ((Number) value).intValue());
            proto = (PreferenceValue) protoBuilder.build();
         } else if (value instanceof Long) {
            protoBuilder = PreferenceValue.newBuilder();
            protoBuilder.copyOnWrite();
            PreferenceValue.setLong((PreferenceValue) protoBuilder.instance, ((Number) value).longValue());
            proto = (PreferenceValue) protoBuilder.build();
         } else if (value instanceof String) {
            protoBuilder = PreferenceValue.newBuilder();
            protoBuilder.copyOnWrite();
            PreferenceValue.setString((PreferenceValue) protoBuilder.instance, (String) value);
            proto = (PreferenceValue) protoBuilder.build();
         } else if (value instanceof Set) {
            protoBuilder = PreferenceValue.newBuilder();
            PreferencesProtoBuilder stringSet = PreferenceStringSet.newBuilder();
            stringSet.copyOnWrite();
            PreferenceStringSet.addAllStrings((PreferenceStringSet) stringSet.instance, (Set) value);
            protoBuilder.copyOnWrite();
            PreferenceValue.setStringSet((PreferenceValue) protoBuilder.instance, (PreferenceStringSet) stringSet.build());
            proto = (PreferenceValue) protoBuilder.build();
         } else {
            if (!(value instanceof byte[])) {
               ThrowHelper.fail("PreferencesSerializer does not support type: ".concat(value.getClass().getName()));
               return null;
            }

            protoBuilder = PreferenceValue.newBuilder();
            byte[] bytes = (byte[]) value;
            // The bytes are copied into the proto's byte string, so later changes to the stored
            // array do not reach the written output.
            PreferenceByteString byteString = PreferenceByteString.copyFrom(bytes, 0, bytes.length);
            protoBuilder.copyOnWrite();
            PreferenceValue.setBytes((PreferenceValue) protoBuilder.instance, byteString);
            proto = (PreferenceValue) protoBuilder.build();
         }
         // copyOnWrite runs again before each put, so every entry goes into the builder's current
         // instance.
         builder.copyOnWrite();
         PreferenceMap.mutablePreferences((PreferenceMap) builder.instance).put(prefName, proto);
      }

      PreferencesMessage preferenceMap = (PreferenceMap) builder.build();
      int serializeSize = preferenceMap.getSerializedSize(null);
      // The buffer is the smaller of the serialized size and 4096. A 100-byte message gets a
      // 100-byte buffer, while a 10,000-byte message is written through 4096 bytes.
      int bufferSize = 4096;
      if (serializeSize <= bufferSize) {
         bufferSize = serializeSize;
      }

      CodedOutputStream outputStream = new CodedOutputStream(output, bufferSize);
      preferenceMap.writeTo(outputStream);
      // A flush is needed only when bytes are still buffered. The stream itself is left open for
      // the caller.
      if (outputStream.position > 0) {
         outputStream.flush();
      }

      return Unit.INSTANCE;
   }

   @Override
   public ByteBuffer encodeMethodCall(MethodCall methodCall) {
      try {
         JSONObject object = new JSONObject();
         object.put("method", methodCall.method);
         object.put("args", JsonValues.wrap(methodCall.arguments));
         Object encoded = JsonValues.wrap(object);
         ByteBuffer encodedObject;
         // When wrapping yields a String, it is quoted so that the message is still valid JSON
         // text.
         if (encoded instanceof String) {
            encodedObject = StringCodec.encodeMessage(JSONObject.quote((String) encoded));
         } else {
            encodedObject = StringCodec.encodeMessage(encoded.toString());
         }

         return encodedObject;
      } catch (JSONException e) {
         throw new IllegalArgumentException("Invalid JSON", e);
      }
   }

   @Override
   public boolean ask() {
      return false;
   }

   @Override
   public Map valuesFor(ValueScope scope) {
      return EmptyMapHolder.EMPTY;
   }

   @Override
   public Object check(CheckRequest request, Continuation continuation) {
      return Boolean.FALSE;
   }

   @Override
   public ByteBuffer encodeSuccess(Object result) {
      // A success envelope is a one-element array, the form decodeEnvelope reads as a result.
      JSONArray response = new JSONArray().put(JsonValues.wrap(result));
      if (response == null) {
         return null;
      }

      Object wrapped = JsonValues.wrap(response);
      if (wrapped instanceof String) {
         return StringCodec.encodeMessage(JSONObject.quote((String) wrapped));
      }
      return StringCodec.encodeMessage(wrapped.toString());
   }

   @Override
   public ByteBuffer encodeErrorWithStacktrace(String errorMessage, String errorDetails) {
      // Produces a four-element array. decodeEnvelope in this class accepts only one or three
      // elements, so it rejects this shape as an invalid envelope.
      JSONArray response = new JSONArray().put("error").put(JsonValues.wrap(errorMessage)).put(JSONObject.NULL).put(JsonValues.wrap(errorDetails));
      if (response == null) {
         return null;
      }

      Object wrapped = JsonValues.wrap(response);
      if (wrapped instanceof String) {
         return StringCodec.encodeMessage(JSONObject.quote((String) wrapped));
      }
      return StringCodec.encodeMessage(wrapped.toString());
   }

   @Override
   public ByteBuffer encodeError(String code, String errorMessage, Object errorDetails) {
      // The three-element form [code, message, details] is the error shape that decodeEnvelope
      // turns into a FlutterException.
      JSONArray response = new JSONArray().put(code).put(JsonValues.wrap(errorMessage)).put(JsonValues.wrap(errorDetails));
      if (response == null) {
         return null;
      }

      Object wrapped = JsonValues.wrap(response);
      if (wrapped instanceof String) {
         return StringCodec.encodeMessage(JSONObject.quote((String) wrapped));
      }
      return StringCodec.encodeMessage(wrapped.toString());
   }

   @Override
   public void h() {
   }

   @Override
   public MethodCall decodeMethodCall(ByteBuffer bytes) {
      try {
         Object decoded;
         // A null buffer decodes to null and then fails below as "Invalid method call: null".
         if (bytes == null) {
            decoded = null;
         } else {
            JSONTokener tokener = new JSONTokener(StringCodec.decodeMessage(bytes));
            decoded = tokener.nextValue();
            // Text after the first JSON value is rejected, so only a single top-level value is
            // accepted.
            if (tokener.more()) {
               throw new IllegalArgumentException("Invalid JSON");
            }
         }

         if (decoded instanceof JSONObject) {
            // get throws JSONException when "method" is missing, and that surfaces as "Invalid
            // JSON". A missing "args" just gives null.
            Object method = ((JSONObject) decoded).get("method");
            Object arguments = ((JSONObject) decoded).opt("args");
            if (arguments == JSONObject.NULL) {
               arguments = null;
            }

            // A method value that is not a string, such as {"method": 5}, is rejected with the
            // decoded object in the message.
            if (method instanceof String) {
               return new MethodCall((String) method, arguments);
            }
         }

         throw new IllegalArgumentException("Invalid method call: " + decoded);
      } catch (JSONException e) {
         throw new IllegalArgumentException("Invalid JSON", e);
      }
   }

   @Override
   public void j(ListenerHandler handler) {
   }

   @Override
   public Object decodeEnvelope(ByteBuffer bytes) {
      try {
         JSONTokener tokener = new JSONTokener(StringCodec.decodeMessage(bytes));
         Object decoded = tokener.nextValue();
         if (tokener.more()) {
            throw new IllegalArgumentException("Invalid JSON");
         }

         if (decoded instanceof JSONArray) {
            JSONArray array = (JSONArray) decoded;
            // A one-element array is a success result. For example, [5] returns 5 and [null]
            // returns null.
            if (array.length() == 1) {
               Object output = array.opt(0);
               if (output == JSONObject.NULL) {
                  return null;
               }
               return output;
            }

            // For example, ["E1","boom",null] throws FlutterException with code E1, message boom
            // and null details. An array of any other length is an invalid envelope.
            if (array.length() == 3) {
               Object code = array.get(0);
               Object message = array.opt(1);
               if (message == JSONObject.NULL) {
                  message = null;
               }

               Object details = array.opt(2);
               if (details == JSONObject.NULL) {
                  details = null;
               }

               // The error is raised as FlutterException. The code must be a string, the message a string or
               // null, and the details may be anything.
               if (code instanceof String && (message == null || message instanceof String)) {
                  throw new FlutterException((String) code, (String) message, details);
               }
            }
         }

         throw new IllegalArgumentException("Invalid envelope: " + decoded);
      } catch (JSONException e) {
         throw new IllegalArgumentException("Invalid JSON", e);
      }
   }

   @Override
   public void l(int index, ListenerHandler handler, ListenerChannel channel) {
   }

   /**
    * Removes the stored reminder and its notification, then reschedules so that the alarm is
    * recalculated without this reminder.
    */
   public void cancelReminder(Context context, String reminderId) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("connect_expiry_reminders", Context.MODE_PRIVATE);
      KeyProvider.getKeyManager(context);
      sharedPreferences.edit().remove("r:".concat(reminderId)).commit();
      ExpiryNotifications.cancel(context, reminderId);
      rescheduleExpiryNotifications(this, context);
   }

   /**
    * clear removes every key in this preferences file, not only the "r:" reminder keys.
    */
   public void clearReminders(Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("connect_expiry_reminders", Context.MODE_PRIVATE);
      KeyProvider.getKeyManager(context);
      sharedPreferences.edit().clear().commit();
      NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
      if (notificationManager != null) {
         StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
         for (StatusBarNotification notification : activeNotifications) {
            // Only notifications with id 7301 and an "expiry:" tag are cancelled, so the app's
            // other notifications stay.
            if (notification.getId() == 7301) {
               String tag = notification.getTag();
               if (tag != null && tag.startsWith("expiry:")) {
                  notificationManager.cancel(notification.getTag(), notification.getId());
               }
            }
         }
      }
      // The rescheduling pass sets or cancels the alarm based on whatever reminders the store
      // still holds.
      rescheduleExpiryNotifications(this, context);
   }

   /**
    * A null or blank id returns false and changes nothing. A valid id with a missing or
    * non-positive expiry cancels any existing reminder and returns false. Otherwise the result is
    * whether the reminder is still scheduled, or fired, after rescheduling.
    */
   public boolean scheduleReminder(Context context, String reminderId, String title, Long expiresAt, String renewUrl) {
      if (reminderId != null && !KotlinTextOps.isBlank(reminderId)) {
         // The expiry is an epoch-millisecond time, and values of 0 or below are treated as a
         // request to cancel.
         if (expiresAt != null && expiresAt > 0L) {
            ConnectBgStore store = new ConnectBgStore(context, 1);
            String key = "r:".concat(reminderId);
            SharedPreferences prefs = store.prefs;
            Set firedOffsets = null;
            Reminder existing = store.parseReminder(prefs.getString(key, null));
            // Already fired offsets are kept only while the expiry time is unchanged
            if (existing != null && existing.expiresAtMs == expiresAt.longValue()) {
               firedOffsets = existing.shown;
            }

            // A changed expiry time resets the fired offsets to the empty set and removes the
            // notification already shown for the old time.
            if (existing != null && firedOffsets == null) {
               ExpiryNotifications.cancel(context, reminderId);
            }

            store.saveReminder(new Reminder(reminderId, title, expiresAt, renewUrl, firedOffsets == null ? EmptySetHolder.EMPTY : firedOffsets));
            // Rescheduling runs at once, so a reminder that is already due can be shown inside
            // this call.
            return rescheduleExpiryNotifications(this, context).contains(reminderId);
         }
         cancelReminder(context, reminderId);
      }
      return false;
   }

   /**
    * Only kind 17 reports false; every other kind, including kinds with no named constant, reports
    * true.
    */
   public boolean isSupported() {
      switch (this.kind) {
         case 17:
            return false;
         default:
            return true;
      }
   }

   /**
    * Generic erasure lets a checked Throwable leave without being declared or wrapped. The method
    * never returns, and its RuntimeException return type exists only so that callers can write
    * throw.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
