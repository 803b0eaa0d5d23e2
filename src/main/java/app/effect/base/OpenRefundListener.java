package app.effect.base;

/**
 * Opens the refund form from the feedback chat.
 */
public interface OpenRefundListener {
    void onOpenRefund();
}
