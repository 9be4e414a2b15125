package com.pridarel.game.pay;

/**
 * Alipay's result text: resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
	private static final String STATUS_PREFIX = "resultStatus={";

	private String resultStatus;

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// 字段以 ';' 分隔, 每个为 key={value}
		for (String field : rawResult.split(";")) {
			if (field.startsWith(STATUS_PREFIX) && field.endsWith("}")) {
				// Strips the prefix and the closing brace, so "resultStatus={9000}" gives "9000";
				// only the first matching field is used.
				resultStatus = field.substring(STATUS_PREFIX.length(), field.length() - 1);
				break;
			}
		}
	}

	// e.g. "9000" 成功, "8000" 处理中; null when the text has no resultStatus
	public String getResultStatus() {
		return resultStatus;
	}
}
