/*
 * Groups a list of PayItem records with an Agreement; toString concatenates both, so null fields
 * print as "null".
 */
package com.weltetec.domesticpay.bean;

import java.util.List;

public class PayRecordResponse {

    public List<PayItem> record;

    public Agreement aliAgreement;

    @Override
    public String toString() {
        return "PayRecordResponse{" +
                "record=" + record +
                ", aliAgreement=" + aliAgreement +
                '}';
    }
}
