package cn.net.fendario.xrbridge.mini.entity;

/**
 * A row of RespOrgScoreList.d; no member of it is read.
 */
public class OrgScoreList {
}
