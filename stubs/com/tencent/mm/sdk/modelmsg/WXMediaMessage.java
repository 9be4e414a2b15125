// Stand-in for the WeChat SDK: the WeChat app's sign-in, sharing and payment can't be had here.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;
    public String messageExt;

    public interface IMediaObject {
    }
}
