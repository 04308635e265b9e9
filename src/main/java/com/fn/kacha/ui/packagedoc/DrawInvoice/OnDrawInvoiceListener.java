/*
 * Carries the raw reply text or the error text from model to presenter.
 */
package com.fn.kacha.ui.packagedoc.DrawInvoice;

public interface OnDrawInvoiceListener {

	public void DrawInvoiceSuccess(String response);
	public void DrawInvoiceFailed(String e);
}
