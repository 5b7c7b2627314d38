/*
 * A reply with only FeedbackResult's result, desc and forbid fields.
 */
package com.zz.sdk2.result;

public class ResultDeviceRegister extends FeedbackResult {
}
