package app.net;

/**
 * Hears of a failed purchase from the pay helpers: the goods id and a negative result code.
 */
public interface PayListener {

    void notifyPurchaseFail(String msg, int resultCode);
}
