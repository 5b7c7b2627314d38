/*
 * A plain FeedbackResult; success means a result code of 0.
 */
package com.zz.sdk2.result;

public class ResultVerifyCode extends FeedbackResult {
}
