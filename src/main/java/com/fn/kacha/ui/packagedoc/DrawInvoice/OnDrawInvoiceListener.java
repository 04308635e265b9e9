package com.fn.kacha.ui.packagedoc.DrawInvoice;

public interface OnDrawInvoiceListener {

	public void DrawInvoiceSuccess(String akaterialInfo);
	public void DrawInvoiceFailed(String e);
}
