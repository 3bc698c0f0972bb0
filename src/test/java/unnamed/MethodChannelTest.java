/*
 * Sends one method call through MethodChannel over an in-memory messenger that hands each message
 * to the handler registered for its channel. It then checks that the method name, arguments of
 * many types and the echoed result all come back equal. LoopMessenger calls the handler on the
 * caller's thread, and the test reads the answer straight after invokeMethod, which relies on
 * that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A method call crosses the messenger as bytes and comes back out of the handler unchanged. */
public class MethodChannelTest {
    /** Delivers each message to the handler registered for its channel, as the engine would. */
    private static final class LoopMessenger implements BinaryMessenger {
        /**
         * Maps a channel name to its handler; registering again for a channel replaces the earlier
         * handler.
         */
        final Map<String, BinaryHandler> handlers = new HashMap<>();

        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, ReplyHandle callback) {
            // When no callback is given, a no-op reply lets the handler answer the same way either
            // way.
            ReplyHandle reply = callback != null ? callback : r -> { };
            BinaryHandler handler = handlers.get(channel);
            // With no handler for the channel, the reply is null at once.
            if (handler == null) {
                reply.reply(null);
            } else {
                handler.setData(message, reply);
            }
        }

        @Override
        public void setMessageHandler(String channel, BinaryHandler handler) {
            handlers.put(channel, handler);
        }
    }

    /** The one answer a call gets. */
    private static final class Answer implements Reply {
        /**
         * Fields stay null until an answer arrives; code is also set when the method is not
         * implemented.
         */
        Object result;
        String code;
        String message;
        Object details;

        @Override
        public void success(Object result) {
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
        }

        @Override
        public void notImplemented() {
            code = "notImplemented";
        }
    }

    @Test
    public void callAndResultKeepTheirValues() {
        MethodChannel channel = new MethodChannel(new LoopMessenger(), "dorsavo/core");
        List<MethodCall> received = new ArrayList<>();
        channel.setMethodCallHandler((call, result) -> {
            received.add(call);
            result.success(call.arguments);
        });
        Map<String, Object> args = new HashMap<>();
        // 300 Cyrillic characters, each two bytes in UTF-8, test a long multi-byte string.
        args.put("config", "{\"outbounds\":[]}" + new String(new char[300]).replace('\0', 'я'));
        args.put("timeoutMs", 5000);
        // The value is beyond int range, so it has to travel as a long.
        args.put("sinceMs", 1_700_000_000_000L);
        args.put("ratio", 0.5);
        args.put("warm", true);
        // A null value and a nested list of mixed types must survive as well.
        args.put("method", null);
        args.put("only", Arrays.asList("core", 7, Arrays.asList(false)));

        Answer answer = new Answer();
        channel.invokeMethod("measureDelay", args, answer);

        assertEquals("measureDelay", received.get(0).method);
        assertEquals(args, received.get(0).arguments);
        // 5000 comes back as an Integer and is not widened to a long.
        assertEquals(5000, received.get(0).argument("timeoutMs"));
        assertEquals(args, answer.result);
        assertNull(answer.code);
    }
}
