package cn.net.fendario.xrbridge.mini.entity;

/**
 * A WeChat pay order handed to the pay result screen; no member of it is read.
 */
public class RespWxGetOrderNum extends RespRcodeMsg {
}
