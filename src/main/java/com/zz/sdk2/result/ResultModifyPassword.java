/*
 * Adds nothing to FeedbackResult; it parses the same three fields.
 */
package com.zz.sdk2.result;

public class ResultModifyPassword extends FeedbackResult {
}
