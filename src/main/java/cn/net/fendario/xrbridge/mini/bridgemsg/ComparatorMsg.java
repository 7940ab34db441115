/*
 * Sorts MsgCreater objects by getSameDate in descending order, newest first, by comparing the
 * second argument's date against the first's.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import cn.net.fendario.xrbridge.mini.entity.MsgCreater;

import java.util.Comparator;

public class ComparatorMsg implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        MsgCreater a1=(MsgCreater)o1;
        MsgCreater a2=(MsgCreater)o2;
       return a2.getSameDate().compareTo(a1.getSameDate());
    }
}
