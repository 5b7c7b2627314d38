package com.zz.sdk2.result;

/**
 * Reply of an order query: the order's status on top of the result code.
 */
public class ResultQueryOrder extends ResultStatus {
}
