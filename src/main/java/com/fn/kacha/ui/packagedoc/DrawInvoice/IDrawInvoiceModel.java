/*
 * Contract for posting an invoice request and reporting back via OnDrawInvoiceListener.
 */
package com.fn.kacha.ui.packagedoc.DrawInvoice;

import java.util.Map;

public interface IDrawInvoiceModel {
    public void setSubmitDrawInfo(String url,Map<String,String> params,String tag,OnDrawInvoiceListener invoiceListener);
}
