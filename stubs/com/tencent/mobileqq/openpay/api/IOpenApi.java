package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Stand-in for QQ wallet's pay API. QQ wallet is a billing service and is not rebuilt here.
 */
public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean execApi(PayApi api);
}
