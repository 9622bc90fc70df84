package com.tencent.mobileqq.openpay.data.pay;

/**
 * Stand-in for QQ wallet's pay request. QQ wallet is a billing service and is not rebuilt here.
 */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;
}
