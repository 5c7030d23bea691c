/*
 * Keeps one stored value under a fixed key in a private preferences file. Saving overwrites it,
 * checking hashes the drawn pattern the same way and compares the strings, and clearing removes
 * the key so savedPatternExists turns false.
 */
package com.dorrono.hybird.gesturepwd;

import android.content.Context;
import android.content.SharedPreferences;

import com.galhttprequest.MD5;

import java.util.List;

/**
 * 手势密码的保存、校验和清除。图案只以 MD5 摘要存入应用私有的 SharedPreferences。
 */
public class LockPatternUtils {

	private static final String PREFS_NAME = "gesture_pwd";
	private static final String KEY_PATTERN = "pattern";

	private final SharedPreferences mPrefs;

	public LockPatternUtils(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 保存图案（替换原有的） */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		mPrefs.edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	/** 图案与保存的一致时为 true；没有保存的图案时为 false */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = mPrefs.getString(KEY_PATTERN, null);
		return saved != null && saved.equals(patternToHash(pattern));
	}

	public boolean savedPatternExists() {
		return mPrefs.contains(KEY_PATTERN);
	}

	/** 清除保存的图案 */
	public void clearLock() {
		mPrefs.edit().remove(KEY_PATTERN).commit();
	}

	/** Each cell becomes its digit (row * 3 + column) in drawing order; the MD5 of those digits is stored. */
	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		// Cells (0,0), (0,1), (1,1), (2,2) give the digits 0, 1, 4, 8, so "0148" is hashed; each
		// index is a single digit, so the drawing order is kept exactly.
		StringBuilder seq = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			seq.append(cell.getRow() * 3 + cell.getColumn());
		}
		return MD5.encodeMD5String(seq.toString());
	}
}
