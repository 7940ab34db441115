package cn.net.fendario.xrbridge.mini.entity;

/**
 * The ginfo object of RespFriend; no member of it is read.
 */
public class RespFriendGinfo {
}
