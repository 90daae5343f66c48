/*
 * Builds a string of the given length in which each character is, by a coin flip, a lowercase
 * letter or a digit.
 */
package com.tencent.tmgp.ygll.android.utils;

import java.util.Random;

public class RandomNumUtils {
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(2);
			switch (number) {
				case 0:
					// Math.round(r*25+97) falls in 97..122, that is 'a'..'z'. 'a' and 'z' come up
					// half as often as the other letters.
					sb.append(String.valueOf((char) Math.round(Math.random()
							* 25 + 97)));// 字母
					break;
				case 1:
					sb.append(String.valueOf(new Random().nextInt(10)));// 数字
					break;

				default:
					break;
			}

		}
		return sb.toString();
	}
}
