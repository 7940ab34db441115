package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * A row of a match message's datas1 list; no member of it is read.
 */
public class Datas1 implements Serializable {
}
