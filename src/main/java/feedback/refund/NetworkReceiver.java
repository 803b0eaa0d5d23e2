/*
 * Reads the active network from ConnectivityManager each time a broadcast arrives and reduces it
 * to an int for the listener. The receiver does not register itself; the code that creates it has
 * to register it for connectivity broadcasts.
 */
package feedback.refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener the network state on each connectivity broadcast: 1 connected, 0 not.
 */
public final class NetworkReceiver extends BroadcastReceiver {
    public final Context context;
    public final Listener listener;

    public NetworkReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the context passed to onReceive, not the stored one. A missing service or no active
        // network counts as 0, the same as a network that is not connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (listener != null) {
            listener.onNetworkStateChanged(info != null && info.isConnected() ? 1 : 0);
        }
    }

    public interface Listener {
        void onNetworkStateChanged(int netWorkState);
    }
}
