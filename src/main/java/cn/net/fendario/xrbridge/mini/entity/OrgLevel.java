package cn.net.fendario.xrbridge.mini.entity;

/**
 * A level of RespOrgCreateteaminput.level; no member of it is read.
 */
public class OrgLevel {
}
