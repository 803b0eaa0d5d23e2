/*
 * Inserts a ServerErrorHandler at the head of a host's response and downstream handler chains so
 * that a callback fires after server errors. Each handle method first delegates to the handler it
 * displaced and uses that result to decide whether to call the callback. Callback IOExceptions are
 * logged rather than propagated.
 */
package app.net2;

import http.DownstreamHandler;
import http.HandlerHost;
import http.Response;
import http.ResponseHandler;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ServerErrorHandler implements ResponseHandler, DownstreamHandler {

    public static final Logger logger = Logger.getLogger(ServerErrorHandler.class.getName());

    public final ErrorCallback callback;
    public final DownstreamHandler downstream;
    public final ResponseHandler next;

    /**
     * The displaced chain heads are saved before the host fields are repointed; otherwise next and
     * downstream would refer to this instance, and every call would recurse into itself.
     */
    public ServerErrorHandler(ErrorCallback callback, HandlerHost host) {
        this.callback = callback;
        this.downstream = host.downstream;
        this.next = host.next;
        host.downstream = this;
        host.next = this;
    }

    @Override
    public final boolean handle(HandlerHost host, Response res, boolean consumed) throws IOException {
        ResponseHandler nextUpstream = this.next;
        // A missing successor counts as not consumed, so the callback cannot fire.
        boolean consumedFlag = nextUpstream != null && nextUpstream.handle(host, res, consumed);

        if (consumedFlag && consumed) {
            // Integer division keeps only the hundreds digit: 503 / 100 gives 5 and triggers the
            // callback, while 404 / 100 gives 4 and does not.
            if (res.statusCode / 100 == 5) {
                try {
                    callback.onServerError();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "exception thrown while calling server callback", e);
                }
            }
        }

        return consumedFlag;
    }

    @Override
    public final boolean handleDownstream(HandlerHost host, boolean consumed) throws IOException {
        DownstreamHandler nextDownstream = this.downstream;
        boolean consumedFlag = nextDownstream != null && nextDownstream.handleDownstream(host, consumed);

        // No status check applies here: any downstream call that reports itself consumed triggers
        // the callback.
        if (consumedFlag) {
            try {
                callback.onServerError();
            } catch (IOException e) {
                logger.log(Level.WARNING, "exception thrown while calling server callback", e);
            }
        }

        return consumedFlag;
    }
}
