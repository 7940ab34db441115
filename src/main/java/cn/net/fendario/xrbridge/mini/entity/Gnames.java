package cn.net.fendario.xrbridge.mini.entity;

/**
 * A row of RespGnames.gnames; no member of it is read.
 */
public class Gnames {
}
