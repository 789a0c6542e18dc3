package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** Stand-in of the Wechat SDK (not served): Wechat's reply to a request. */
public class ShareResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public static final int ERR_SENT_FAILED = -3;
	static final String ERR_CODE = "wx_errcode";

	public final int errCode;
	public final String errStr;
	/** 所回复的请求的标识 */
	public final String transaction;

	public ShareResp(int errCode, String errStr, String transaction) {
		this.errCode = errCode;
		this.errStr = errStr;
		this.transaction = transaction;
	}

	ShareResp(Bundle b) {
		this(b.getInt(ERR_CODE), b.getString("wx_errstr"), b.getString(ShareReq.TRANSACTION));
	}

	/** 回复在 Intent 里的样子 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putInt(ERR_CODE, errCode);
		b.putString("wx_errstr", errStr);
		b.putString(ShareReq.TRANSACTION, transaction);
		return b;
	}
}
