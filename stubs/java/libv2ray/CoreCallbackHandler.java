// Stand-in for the native core library libv2ray: the callback the core reports to.
// The stand-in core calls startup() once its loop is marked running and shutdown() once it stops.
package libv2ray;

public interface CoreCallbackHandler {
    long startup();

    long shutdown();
}
