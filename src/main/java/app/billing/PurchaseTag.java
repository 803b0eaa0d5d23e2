package app.billing;

/**
 * 购买标签类，保存标签类型、文本和关联的数值。
 */
public final class PurchaseTag {

    /** 标签类型标识 */
    public final int kind;

    /** 标签文本 */
    public final String label;
    
    /** 标签关联的数值 */
    public int count;

    /**
     * 构造函数（用于指定标签类型）。
     * 
     * @param tagKind 标签类型标识
     * @param tagLabel 标签文本
     */
    public PurchaseTag(int tagKind, String tagLabel) {
        // This constructor leaves count at 0.
        kind = tagKind;
        label = tagLabel;
    }

    /**
     * 构造函数，标签类型固定为 TYPE_OFFER。
     * 
     * @param discountRate 标签文本
     * @param productId 关联的数值
     */
    public PurchaseTag(String discountRate, int productId) {
        this(TYPE_OFFER, discountRate);
        // The int argument is stored only in count; kind is always TYPE_OFFER, which is 2.
        count = productId;
    }

    /** 第二个构造函数使用的标签类型 */
    final static int TYPE_OFFER = 2;
}
