package com.fn.kacha.ui.packagedoc.DrawInvoice;

public interface IDrawInvoiceView {

	public void DrawRequestSuccess(String akaterialInfo);
	public void DrawRequestFailed(String e);
}
