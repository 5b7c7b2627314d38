// Stand-in for the AdWords conversion reporter: sends nothing, records each report for tests.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
	/** Each report as {conversionId, label, value, repeatable}. */
	public static final List<String[]> reports = new ArrayList<String[]>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean repeatable) {
		synchronized (reports) {
			reports.add(new String[] { conversionId, label, value, String.valueOf(repeatable) });
		}
	}
}
