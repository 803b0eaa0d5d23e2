package login;

import java.util.List;

/**
 * Posted on the app's event bus when a WeChat login ends: result 0 when it succeeded, with the
 * payment method and the account's open ids, 1 when it failed.
 */
public final class WxLoginEvent {
    public final int result;
    public final int payMethod;
    public final List<String> openIds;

    public WxLoginEvent() {
        this.result = 1;
        this.payMethod = 0;
        this.openIds = null;
    }

    public WxLoginEvent(int payMethod, List<String> openIds) {
        this.result = 0;
        this.payMethod = payMethod;
        this.openIds = openIds;
    }
}
