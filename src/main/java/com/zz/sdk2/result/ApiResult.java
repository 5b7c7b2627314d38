/*
 * A server reply read just as FeedbackResult reads it.
 */
package com.zz.sdk2.result;

public class ApiResult extends FeedbackResult {
}
