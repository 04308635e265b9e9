/*
 * Screen callbacks: the server's msg on success, error text on failure.
 */
package com.fn.kacha.ui.packagedoc.DrawInvoice;

public interface IDrawInvoiceView {

	public void DrawRequestSuccess(String msg);
	public void DrawRequestFailed(String e);
}
