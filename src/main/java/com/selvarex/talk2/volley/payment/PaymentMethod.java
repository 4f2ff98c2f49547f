/*
 * Lists the two payment kinds a top-up request can encode.
 */
package com.selvarex.talk2.volley.payment;

public enum PaymentMethod {
    PAYPAL,
    VOUCHER
}
