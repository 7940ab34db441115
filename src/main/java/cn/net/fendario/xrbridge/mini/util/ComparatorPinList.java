/*
 * Orders ChampionshipMatchPersonManager objects by pin, ignoring case. It uses a raw Comparator,
 * so passing any other type throws ClassCastException.
 */
package cn.net.fendario.xrbridge.mini.util;

import cn.net.fendario.xrbridge.mini.entity.ChampionshipMatchPersonManager;

import java.util.Comparator;

public class ComparatorPinList implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		ChampionshipMatchPersonManager person0=(ChampionshipMatchPersonManager)o1;
		ChampionshipMatchPersonManager person1=(ChampionshipMatchPersonManager)o2;
		// For example, "abc" against "ABD" compares "ABC" with "ABD" and returns a negative
		// number.
		return person0.getPin().toUpperCase().compareTo(person1.getPin().toUpperCase());
	}
}
