package com.weltetec.domesticpay.bean;

/**
 * The Alipay automatic-renewal agreement of a pay record: its goods, the time of its next
 * execution and its period rules.
 */
public class Agreement {

    public PayGoodsInfo goods;
    public long gmtExecute;
    public PeriodRules periodRules;

    public static class PeriodRules {
        public AgreementPeriodType periodType;
        public int period;
    }

    @Override
    public String toString() {
        return "Agreement{" +
                "goodsId=" + (goods == null ? null : goods.goodsId) +
                ", gmtExecute=" + gmtExecute +
                '}';
    }
}
