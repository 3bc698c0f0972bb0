package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import pro.dorsavo.dorsavo_app.MainActivity;

/**
 * Sends one ICMP echo with the system ping tool and answers the round trip in ms (a Double), or
 * null when the host is empty, does not answer in time or ping cannot run. The reply is sent on
 * the UI thread.
 */
public final class PingTask implements Producer {
    private static final Pattern TIME = Pattern.compile("time[=<]\\s*([0-9]+(?:\\.[0-9]+)?)\\s*ms");

    public final int kind;
    public final PingRequest request;
    public final MainActivity activity;
    public final ChannelReply reply;

    public PingTask(PingRequest request, MainActivity activity, ChannelReply reply, int kind) {
        this.kind = kind;
        this.request = request;
        this.activity = activity;
        this.reply = reply;
    }

    @Override
    public Object invoke() {
        final Double ms = ping(request.host, request.timeoutMs);
        activity.runOnUiThread(() -> reply.success(ms));
        return Unit.INSTANCE;
    }

    /** Round trip in ms, or null. A host starting with '-' would be read as an option and is refused. */
    public static Double ping(String host, int timeoutMs) {
        if (host == null || host.trim().isEmpty() || host.trim().startsWith("-")) {
            return null;
        }
        int waitSeconds = Math.max(1, (timeoutMs + 999) / 1000);
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "1", "-W", String.valueOf(waitSeconds), host.trim())
                    .redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null && output.length() < 8192) {
                    output.append(line).append('\n');
                }
            }
            if (!process.waitFor(timeoutMs + 1000L, TimeUnit.MILLISECONDS) || process.exitValue() != 0) {
                return null;
            }
            Matcher matcher = TIME.matcher(output);
            return matcher.find() ? Double.valueOf(matcher.group(1)) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
