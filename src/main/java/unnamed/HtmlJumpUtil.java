/*
 * Parses a caret-separated action string into a target id, a URL and a stock code, turns the id
 * into a numeric function number, and submits a matching request through AppFacade. parseAndJump
 * returns true only when a request was submitted; null, empty or unparseable input gives false.
 */
package unnamed;

public class HtmlJumpUtil {

	public static boolean parseAndJump(String actionFlag) {
		boolean rtn = false;
		if (actionFlag != null && !"".equals(actionFlag)) {
			// Each segment is matched by the key it contains, so a later segment with the same key
			// overwrites an earlier one; for example "webid=cjtj^url=x" gives jumpId "cjtj" and
			// jumpUrl "x".
			String[] stringArray = AppUtils.splitString(actionFlag, "^");
			if (stringArray != null) {
				// 跳转目标功能号
				String jumpId = null;
				// 跳转目标链接
				String jumpUrl = null;

				String stockcode = null;
				for (int i = 0; i < stringArray.length; i++) {
					String string = stringArray[i];
					if (string != null && !"".equals(string)) {
						// webid is tested before url, so a segment containing both words is read
						// as the id.
						if (string.toLowerCase().contains("webid")) {
							jumpId = extractParam("webid", string);
						} else if (string.toLowerCase().contains("url")) {
							jumpUrl = extractParam("url", string);
						} else if (string.toLowerCase().contains("stockcode")) {
							stockcode = extractParam("stockcode", string);
						}
					}

				}
				rtn = performJump(jumpId, jumpUrl, stockcode);
			}
		}

		return rtn;
	}

	private static boolean performJump(String jumpId, String jumpUrl,
			String stockcode) {
		boolean result = false;
		if (jumpId != null && !"".equals(jumpId)) {
			int webid = 0;
			// The named ids map to fixed function numbers. Any other id must be a decimal number,
			// or the jump is abandoned and false is returned.
			if (jumpId.equals("cjtj")) {
				webid = 1277;
			} else if (jumpId.equals("ldbxg")) {
				webid = 2294;
			} else if (jumpId.equals("grzx")) {
				webid = 2300;
			} else if (jumpId.equals("sdmm")) {
				webid = 2813;
			} else if (jumpId.equals("login")) {
				webid = 2018;
			} else {
				try {
					webid = Integer.parseInt(jumpId);
				} catch (NumberFormatException e) {
					AppLog.logToPage("ClientHtmlJumpjumpCompent -> NumberFormatException");
					return result;
				}
			}
			Request request;
			// 2300 gets an activity request carrying jumpUrl and 2018 one without it; every other
			// number gets a request whose payload carries a stock.
			if (webid == 2300) {
				request = new ActivityRequest(1, 1, false, jumpUrl);
			} else if (webid == 2018) {
				request = new ActivityRequest(1, 0, false);
			} else {
				SecurityInfo securityInfo;
				if (stockcode != null && !"".equals(stockcode)) {
					request = new ModeRequest(0, webid, (byte) 1);
					String stockNameByStockId = AppFacade.getStockName(stockcode);
					securityInfo = new SecurityInfo(stockNameByStockId, stockcode);
				} else {
					request = new TradeRequest(0, webid);
					// 获取最近看过的一只股票
					LookedStockRecord stockInfo = StockInfoLookup.getFirstStockInfo();
					if (stockInfo == null) {
						stockInfo = new LookedStockRecord("300033", "示例股票", "17", 1);
					}
					securityInfo = new SecurityInfo(stockInfo.name, stockInfo.code);
				}
				RequestParam requestParam = new RequestParam(1, securityInfo);
				requestParam.prepare();
				request.setPayload(requestParam);
			}
			AppFacade.submitTask(request);
			result = true;
		}
		return result;
	}

	private static String extractParam(String extra, String string) {
		// Skips the key and one separator character after it, so "stockcode=300033" yields
		// "300033".
		return string.substring(string.indexOf(extra) + extra.length() + 1);
	}

}
