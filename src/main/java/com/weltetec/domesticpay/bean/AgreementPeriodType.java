package com.weltetec.domesticpay.bean;

/**
 * The unit of an automatic-renewal agreement's period: days or months.
 */
public enum AgreementPeriodType {
    DAY,
    MONTH
}
