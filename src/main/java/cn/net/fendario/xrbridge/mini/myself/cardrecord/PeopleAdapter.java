package cn.net.fendario.xrbridge.mini.myself.cardrecord;

import android.widget.BaseAdapter;

/**
 * Type of MyCardCollectActivity's field for the friendly-match tab, which this version no longer
 * shows; nothing makes one.
 */
public abstract class PeopleAdapter extends BaseAdapter {
}
