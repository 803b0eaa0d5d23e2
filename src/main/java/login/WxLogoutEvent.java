package login;

/**
 * Posted on the app's event bus when a WeChat logout ends: result 0 when it succeeded, 1 when
 * it failed.
 */
public final class WxLogoutEvent {
    public final int result;

    public WxLogoutEvent(int result) {
        this.result = result;
    }
}
