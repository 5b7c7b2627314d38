/*
 * One shared pseudo-random generator, kept in a public static field.
 */
package com.zz.sdk2.login;

import java.util.Random;

public class RandomUtil {
	public static final Random RANDOM = new Random();
}
