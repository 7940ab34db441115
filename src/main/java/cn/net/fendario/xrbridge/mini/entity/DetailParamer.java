/*
 * Serializable wrapper that carries one list of Datas1 entries, set and read through a single
 * getter and setter pair.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 怎能成绩接口的参数列表
 *
 */
public class DetailParamer implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Serializing this object also serializes the list and each element in it.
     */
    private ArrayList<Datas1> detailList;

    public ArrayList<Datas1> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<Datas1> detailList) {
        this.detailList = detailList;
    }
}
