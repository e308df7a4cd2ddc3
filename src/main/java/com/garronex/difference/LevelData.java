/*
 * Holds the difference coordinates as two static tables filled by init, one for normal pictures
 * and one for new-mode pictures, each mapping a picture number to its entry string.
 */
package com.garronex.difference;

import java.util.HashMap;

/**
 * The differences of each picture, by picture number, as comma-separated "name_x-y" entries that
 * GameScreen splits. Normal pictures (getLevelData, 201-433) give each patch's centre, y down;
 * new-mode pictures (getNewLevelData, 2-2131) give each patch's top-left corner on the 1602-wide
 * original. Only the pictures that ship with the game have rows.
 */
public class LevelData {
	/**
	 * Empty until init runs; the getters hand out this same map, so every caller shares it and can
	 * change it.
	 */
	static HashMap<Integer, String> levelData = new HashMap<Integer, String>();
	static HashMap<Integer, String> newLevelData = new HashMap<Integer, String>();

	/**
	 * Must run before the getters are read. Running it again puts the same keys with the same
	 * strings, so the maps end unchanged.
	 */
	public static void init() {
		// Entry "01_70-79" reads as name 01 at x 70, y 79; each normal picture here has nine
		// entries.
		levelData.put(301,"01_70-79,02_271-91,03_472-103,04_106-321,05_307-333,06_448-285,07_82-503,08_283-515,09_484-527");
		levelData.put(302,"01_82-115,02_283-127,03_484-79,04_118-297,05_259-309,06_460-321,07_94-539,08_295-491,09_496-503");
		levelData.put(303,"01_94-91,02_295-103,03_496-115,04_70-333,05_271-285,06_472-297,07_106-515,08_307-527,09_448-539");
		levelData.put(304,"01_106-127,02_307-79,03_448-91,04_82-309,05_283-321,06_484-333,07_118-491,08_259-503,09_460-515");
		levelData.put(305,"01_118-103,02_259-115,03_460-127,04_94-285,05_295-297,06_496-309,07_70-527,08_271-539,09_472-491");
		levelData.put(306,"01_70-79,02_271-91,03_472-103,04_106-321,05_307-333,06_448-285,07_82-503,08_283-515,09_484-527");
		levelData.put(307,"01_82-115,02_283-127,03_484-79,04_118-297,05_259-309,06_460-321,07_94-539,08_295-491,09_496-503");
		levelData.put(308,"01_94-91,02_295-103,03_496-115,04_70-333,05_271-285,06_472-297,07_106-515,08_307-527,09_448-539");
		levelData.put(309,"01_106-127,02_307-79,03_448-91,04_82-309,05_283-321,06_484-333,07_118-491,08_259-503,09_460-515");
		levelData.put(310,"01_118-103,02_259-115,03_460-127,04_94-285,05_295-297,06_496-309,07_70-527,08_271-539,09_472-491");
		// Each new-mode picture here has five entries named a to e, e.g. "a_71-142" for corner x
		// 71, y 142.
		newLevelData.put(152,"a_71-142,b_380-617,c_688-142,d_997-617,e_1305-142");
		newLevelData.put(153,"a_95-178,b_403-653,c_712-178,d_1021-653,e_1329-178");
		newLevelData.put(154,"a_119-214,b_427-688,c_736-214,d_1044-688,e_1353-214");
		newLevelData.put(155,"a_71-249,b_380-724,c_688-249,d_997-724,e_1305-249");
		newLevelData.put(156,"a_95-142,b_403-617,c_712-142,d_1021-617,e_1329-142");
		newLevelData.put(157,"a_119-178,b_427-653,c_736-178,d_1044-653,e_1353-178");
		newLevelData.put(158,"a_71-214,b_380-688,c_688-214,d_997-688,e_1305-214");
		newLevelData.put(159,"a_95-249,b_403-724,c_712-249,d_1021-724,e_1329-249");
		newLevelData.put(160,"a_119-142,b_427-617,c_736-142,d_1044-617,e_1353-142");
		newLevelData.put(161,"a_71-178,b_380-653,c_688-178,d_997-653,e_1305-178");
	}

	public static HashMap<Integer, String> getLevelData() {
		return levelData;
	}

	public static HashMap<Integer, String> getNewLevelData() {
		return newLevelData;
	}
}
