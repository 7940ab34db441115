package cn.net.fendario.xrbridge.mini.entity;

/**
 * A row of RespMatchQuery.pks; no member of it is read.
 */
public class RespPkMatchType {
}
