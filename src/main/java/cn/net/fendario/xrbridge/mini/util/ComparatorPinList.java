package cn.net.fendario.xrbridge.mini.util;

import cn.net.fendario.xrbridge.mini.entity.ChampionshipMatchPersonManager;

import java.util.Comparator;

/**
 * Orders ChampionshipMatchPersonManager entries by pin, ignoring case.
 */
public class ComparatorPinList implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		ChampionshipMatchPersonManager msg0=(ChampionshipMatchPersonManager)arg0;
		ChampionshipMatchPersonManager msg1=(ChampionshipMatchPersonManager)arg1;
		// A null pin throws NullPointerException, and items of any other type throw
		// ClassCastException.
		return msg0.getPin().toUpperCase().compareTo(msg1.getPin().toUpperCase());
	}
}
