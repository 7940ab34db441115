package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * A row of a match message's datas2 list; no member of it is read.
 */
public class Datas2 implements Serializable {
}
