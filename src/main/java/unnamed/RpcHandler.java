/*
 * Serves one channel call per invocation; the handler's kind picks which of six operations on
 * focus-request builders it runs. Each case unpacks its arguments from a List message by position,
 * runs the operation, and replies once with a list. On success the list is a single null, or the
 * built FocusRequest. On failure it is a three-element error list. Unpacking happens before the
 * try, so a null or wrongly typed argument throws out of accept and no reply is sent.
 */
package unnamed;

import android.util.Log;

import java.util.List;

public final class RpcHandler implements Consumer {
    /**
     * Kinds 0 and 1 register a new builder under an id. Kinds 2 and 3 add a point to a builder
     * passed in, and kind 4 zeroes its auto-cancel time. Any other value builds a FocusRequest.
     */
    public final int kind;
    public final ProxyService service;

    public RpcHandler(ProxyService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void accept(Object message, ReplyHandler resultCallback) {
        ProxyService proxyService = this.service;
        switch (this.kind) {
            case 0: {
                // Each getClass() call is a null check. A null throws NullPointerException here,
                // outside the try, so the caller gets no reply.
                message.getClass();
                List args = (List) message;
                Object idArg = args.get(0);
                idArg.getClass();
                // The id must arrive as a Long; any other boxed type fails this cast.
                long instanceId = ((Long) idArg).longValue();
                Object pointArg = args.get(1);
                pointArg.getClass();
                FocusPoint point = (FocusPoint) pointArg;
                List response;
                try {
                    // Registers a new builder under the caller's id, seeded with the point and the
                    // AF, AE and AWB flags combined.
                    proxyService.registrar.instanceManager.addInstance(instanceId, new FocusRequestBuilder(point, FocusRequestBuilder.FLAG_AF | FocusRequestBuilder.FLAG_AE | FocusRequestBuilder.FLAG_AWB));
                    // Success replies with a one-element list that holds null.
                    response = CollectionUtils.singletonListOf(null);
                } catch (Throwable e) {
                    // A ServiceException supplies its own code, message and details as the three
                    // error elements.
                    if (e instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) e;
                        response = ListUtils.listOf(serviceException.code, serviceException.message, serviceException.details);
                    } else {
                        // Any other throwable is described by its simple class name, its toString,
                        // and one string joining its cause and stack trace.
                        response = ListUtils.listOf(e.getClass().getSimpleName(), e.toString(), Strings.joinParts("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e)));
                    }
                }
                resultCallback.reply(response);
                return;
            }
            case 1: {
                message.getClass();
                List args = (List) message;
                Object idArg = args.get(0);
                idArg.getClass();
                long instanceId = ((Long) idArg).longValue();
                Object pointArg = args.get(1);
                pointArg.getClass();
                FocusPoint point = (FocusPoint) pointArg;
                Object modeArg = args.get(2);
                modeArg.getClass();
                // The third argument is an AutoMode; modeFlags turns it into the flag value given
                // to the builder.
                AutoMode autoMode = (AutoMode) modeArg;
                List response;
                try {
                    // Same registration as kind 0, but the flags come from the chosen mode instead
                    // of all three.
                    proxyService.registrar.instanceManager.addInstance(instanceId, new FocusRequestBuilder(point, ProxyService.modeFlags(autoMode)));
                    response = CollectionUtils.singletonListOf(null);
                } catch (Throwable e) {
                    if (e instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) e;
                        response = ListUtils.listOf(serviceException.code, serviceException.message, serviceException.details);
                    } else {
                        response = ListUtils.listOf(e.getClass().getSimpleName(), e.toString(), Strings.joinParts("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e)));
                    }
                }
                resultCallback.reply(response);
                return;
            }
            case 2: {
                message.getClass();
                List args = (List) message;
                Object builderArg = args.get(0);
                builderArg.getClass();
                // Here the first argument is the builder object itself, not an id.
                FocusRequestBuilder builder = (FocusRequestBuilder) builderArg;
                Object pointArg = args.get(1);
                pointArg.getClass();
                FocusPoint point = (FocusPoint) pointArg;
                List response;
                try {
                    // This null check of the service sits inside the try, so a null service
                    // produces an error reply instead of escaping.
                    proxyService.getClass();
                    // Adds another point, with the AF, AE and AWB flags combined, to the existing
                    // builder.
                    builder.addPoint(point, FocusRequestBuilder.FLAG_AF | FocusRequestBuilder.FLAG_AE | FocusRequestBuilder.FLAG_AWB);
                    response = CollectionUtils.singletonListOf(null);
                } catch (Throwable e) {
                    if (e instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) e;
                        response = ListUtils.listOf(serviceException.code, serviceException.message, serviceException.details);
                    } else {
                        response = ListUtils.listOf(e.getClass().getSimpleName(), e.toString(), Strings.joinParts("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e)));
                    }
                }
                resultCallback.reply(response);
                return;
            }
            case 3: {
                message.getClass();
                List args = (List) message;
                Object builderArg = args.get(0);
                builderArg.getClass();
                FocusRequestBuilder builder = (FocusRequestBuilder) builderArg;
                Object pointArg = args.get(1);
                pointArg.getClass();
                FocusPoint point = (FocusPoint) pointArg;
                Object modeArg = args.get(2);
                modeArg.getClass();
                AutoMode autoMode = (AutoMode) modeArg;
                List response;
                try {
                    proxyService.getClass();
                    // Adds a point with the flags modeFlags returns for the given mode.
                    builder.addPoint(point, ProxyService.modeFlags(autoMode));
                    response = CollectionUtils.singletonListOf(null);
                } catch (Throwable e) {
                    if (e instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) e;
                        response = ListUtils.listOf(serviceException.code, serviceException.message, serviceException.details);
                    } else {
                        response = ListUtils.listOf(e.getClass().getSimpleName(), e.toString(), Strings.joinParts("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e)));
                    }
                }
                resultCallback.reply(response);
                return;
            }
            case 4: {
                message.getClass();
                Object builderArg = ((List) message).get(0);
                builderArg.getClass();
                FocusRequestBuilder builder = (FocusRequestBuilder) builderArg;
                List response;
                try {
                    proxyService.getClass();
                    // Only the builder changes; nothing is registered or built.
                    builder.autoCancelMillis = 0L;
                    response = CollectionUtils.singletonListOf(null);
                } catch (Throwable e) {
                    if (e instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) e;
                        response = ListUtils.listOf(serviceException.code, serviceException.message, serviceException.details);
                    } else {
                        response = ListUtils.listOf(e.getClass().getSimpleName(), e.toString(), Strings.joinParts("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e)));
                    }
                }
                resultCallback.reply(response);
                return;
            }
            // Every kind not handled above lands here and builds a request.
            default: {
                message.getClass();
                Object builderArg = ((List) message).get(0);
                builderArg.getClass();
                FocusRequestBuilder builder = (FocusRequestBuilder) builderArg;
                List response;
                try {
                    proxyService.getClass();
                    // The FocusRequest is built from the builder and returned as the single reply
                    // element. An exception from its constructor becomes an error reply.
                    response = CollectionUtils.singletonListOf(new FocusRequest(builder));
                } catch (Throwable e) {
                    if (e instanceof ServiceException) {
                        ServiceException serviceException = (ServiceException) e;
                        response = ListUtils.listOf(serviceException.code, serviceException.message, serviceException.details);
                    } else {
                        response = ListUtils.listOf(e.getClass().getSimpleName(), e.toString(), Strings.joinParts("Cause: ", e.getCause(), ", Stacktrace: ", Log.getStackTraceString(e)));
                    }
                }
                resultCallback.reply(response);
                return;
            }
        }
    }
}
