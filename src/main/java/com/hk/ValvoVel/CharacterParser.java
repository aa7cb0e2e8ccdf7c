/*
 * Eager singleton: the only instance is built when the class loads, and the private constructor
 * blocks any other.
 */
package com.hk.ValvoVel;

/**
 * 汉字转拼音的单例; 城市选择界面只取得实例, 城市名的拼音由CityMap查出
 */
public class CharacterParser {

	private static final CharacterParser instance = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return instance;
	}
}
