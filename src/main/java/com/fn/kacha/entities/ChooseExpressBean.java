package com.fn.kacha.entities;

/**
 * Reply of choosing a delivery mode for an order: the new order price and price breakdown, the same
 * content as {@link CouponsBean} ({@code ChooseExpressBean.ContentBean} is {@link CouponsBean.ContentBean}).
 */
public class ChooseExpressBean extends CouponsBean {
}
