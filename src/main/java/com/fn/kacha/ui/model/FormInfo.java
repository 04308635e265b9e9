package com.fn.kacha.ui.model;

import com.fn.kacha.entities.OrderSetselmentBean;

/**
 * Reply of submitting the order form (Order/OrderAdd): content holds the order id, the amount to
 * pay (priceCount) and noPay ("1" when the order still has to be paid), the same reply as
 * {@link OrderSetselmentBean}.
 */
public class FormInfo extends OrderSetselmentBean {
}
