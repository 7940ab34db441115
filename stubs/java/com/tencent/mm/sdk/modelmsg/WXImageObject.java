package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's WXImageObject: an image to share, given by its file path.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imagePath;
}
