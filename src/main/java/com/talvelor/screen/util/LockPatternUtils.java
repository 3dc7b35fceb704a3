package com.talvelor.screen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvelor.screen.view.LockPatternView.Cell;

import java.util.List;

/**
 * Saves the unlock pattern in the application's private storage and checks drawn patterns
 * against it.
 */
public class LockPatternUtils {
	private static final String PREFS_NAME = "lock_pattern";
	private static final String LOCK_PATTERN = "lock_pattern";

	private final SharedPreferences mSharedPreferences;

	public LockPatternUtils(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each cell becomes one digit from 1 (top left) to 9 (bottom right), in the order drawn.
	 */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder result = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			result.append(cell.getRow() * 3 + cell.getColumn() + 1);
		}
		return result.toString();
	}

	public void saveLockPattern(List<Cell> pattern) {
		mSharedPreferences.edit().putString(LOCK_PATTERN, patternToString(pattern)).commit();
	}

	/**
	 * @return 1 when the pattern equals the saved one, 0 when it differs, -1 when none is saved
	 */
	public int checkPattern(List<Cell> pattern) {
		String savedPattern = mSharedPreferences.getString(LOCK_PATTERN, null);
		if (savedPattern == null) {
			return -1;
		}
		return savedPattern.equals(patternToString(pattern)) ? 1 : 0;
	}
}
