package com.renrorio.klddc.beans;

/**
 * 下单的商品
 */
public class MakeOrder {
}
