/*
 * A FeedbackResult with no fields or checks of its own.
 */
package com.zz.sdk2.result;

public class ResultResetPassword extends FeedbackResult {
}
