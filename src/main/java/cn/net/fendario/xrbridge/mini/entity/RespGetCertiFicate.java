/*
 * Holds a certificate-list response extending RespRcodeMsg: a single list of RespPortalDynamic.Pic
 * entries, stored and returned as the same list object.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespGetCertiFicate extends RespRcodeMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<RespPortalDynamic.Pic> certificates;

	public ArrayList<RespPortalDynamic.Pic> getCertificates() {
		return certificates;
	}

	public void setCertificates(ArrayList<RespPortalDynamic.Pic> certificates) {
		this.certificates = certificates;
	}

}
