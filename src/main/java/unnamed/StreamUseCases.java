/*
 * Maps stream use case values to the camera stream types allowed with them, and checks or applies
 * that value on a camera config. Both tables are filled only on API 33 and later, and every
 * support check returns false below that level. updateStreamUseCase writes the value under
 * STREAM_USE_CASE_KEY into a config built from the given one. isStreamUseCaseSupported looks the
 * value up in either the plain or the sharing table, and matchesModeOption tests two other config
 * options.
 */
package unnamed;

import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class StreamUseCases {
    public static final StoreKey STREAM_USE_CASE_KEY;
    public static final ComboMap USE_CASE_COMBOS;
    public static final ComboMap SHARING_USE_CASE_COMBOS;

    static {
        Long videoRecord = 3L;
        Long previewVideoStill = 4L;
        Class<Long> valueClass = long.class;
        valueClass.getClass();
        STREAM_USE_CASE_KEY = new StoreKey("camera2.streamSpec.streamUseCase", valueClass, null);
        ComboMap combos = ComboMaps.builder();
        int sdk = Build.VERSION.SDK_INT;
        StreamType videoCapture = StreamType.VIDEO_CAPTURE;
        StreamType imageCapture = StreamType.IMAGE_CAPTURE;
        StreamType preview = StreamType.PREVIEW;
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            StreamType[] previewUseCases = new StreamType[3];
            StreamType[] previewStillUseCases = new StreamType[3];
            previewStillUseCases[0] = preview;
            StreamType meteringRepeating = previewStillUseCases[1] = StreamType.METERING_REPEATING;
            StreamType imageAnalysis = previewStillUseCases[2] = StreamType.IMAGE_ANALYSIS;
            previewUseCases[0] = preview;
            previewUseCases[1] = meteringRepeating;
            previewUseCases[2] = imageAnalysis;
            // Values 1 and 4 both map to preview, metering repeating and image analysis. Value 2
            // maps to image capture alone and value 3 to video capture alone.
            combos.put(previewVideoStill, ArrayUtils.setOf(previewStillUseCases));
            combos.put(1L, ArrayUtils.setOf(previewUseCases));
            combos.put(2L, java.util.Collections.singleton(imageCapture));
            combos.put(videoRecord, java.util.Collections.singleton(videoCapture));
        }
        USE_CASE_COMBOS = combos.build();
        ComboMap sharingCombos = ComboMaps.builder();
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            // In the sharing table, value 4 allows preview, image capture and video capture
            // together, and value 3 allows preview and video capture. No other value is shared.
            sharingCombos.put(previewVideoStill, ArrayUtils.setOf(new StreamType[]{preview, imageCapture, videoCapture}));
            sharingCombos.put(videoRecord, ArrayUtils.setOf(new StreamType[]{preview, videoCapture}));
        }
        SHARING_USE_CASE_COMBOS = sharingCombos.build();
    }

    /**
     * Returns null when the option already holds an equal value; otherwise it returns a
     * StreamConfig over a mutable config built from the given one, with the new value inserted.
     */
    public static StreamConfig updateStreamUseCase(Config config, Long streamUseCase) {
        StoreKey key = StreamUseCases.STREAM_USE_CASE_KEY;
        if (config.containsOption(key) && CollectionUtils.areEqual(config.retrieveOption(key), streamUseCase)) {
            return null;
        }
        MutableConfig copy = MutableConfig.from(config);
        copy.insertOption(key, streamUseCase);
        return new StreamConfig(copy);
    }

    public static boolean isStreamUseCaseSupported(StreamType useCase, long streamUseCase, List useCases) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (useCase == StreamType.STREAM_SHARING) {
                // A shared stream must carry exactly the use cases allowed for this stream use case.
                ComboMap sharingCombos = StreamUseCases.SHARING_USE_CASE_COMBOS;
                if (!sharingCombos.containsKey(streamUseCase)) {
                    return false;
                }
                Object found = sharingCombos.get(streamUseCase);
                found.getClass();
                Set allowed = (Set) found;
                // The list must have the same size as the allowed set and every entry must be in
                // it. For value 3, [PREVIEW, VIDEO_CAPTURE] passes, [PREVIEW] fails on size and
                // [PREVIEW, IMAGE_CAPTURE] fails on membership.
                if (useCases.size() != allowed.size()) {
                    return false;
                }
                Iterator iterator = useCases.iterator();
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }
                } while (allowed.contains((StreamType) iterator.next()));
                return false;
            }
            // Other stream types only need to be in the plain table's set for the value. For
            // example, value 2 accepts IMAGE_CAPTURE and rejects PREVIEW.
            ComboMap combos = StreamUseCases.USE_CASE_COMBOS;
            if (!combos.containsKey(streamUseCase)) {
                return false;
            }
            Object found = combos.get(streamUseCase);
            found.getClass();
            if (!((Set) found).contains(useCase)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the flag option is false or missing, the mode option is present with
     * value 2, and the stream type has ordinal 0.
     */
    public static boolean matchesModeOption(Config config, StreamType useCase) {
        Object flag = config.retrieveOptionOrDefault(CaptureKeys.FLAG_OPTION, Boolean.FALSE);
        flag.getClass();
        if (!(Boolean) flag) {
            StoreKey modeKey = ConfigKeys.MODE_OPTION;
            if (config.containsOption(modeKey)) {
                Object mode = config.retrieveOption(modeKey);
                mode.getClass();
                int modeValue = ((Number) mode).intValue();
                if (useCase.ordinal() == 0 && modeValue == 2) {
                    return true;
                }
            }
        }
        return false;
    }
}
