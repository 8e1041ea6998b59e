/*
 * Reads idconvertor.xml from the file cache with an XML pull parser and fills lookup tables keyed
 * by integer id: technical-indicator lists, related and focus lists, a default stock per
 * indicator, request-id remaps and URLs, plus code-keyed lists from the cover section. load() must
 * run before the query methods, which read only the tables it filled and treat an absent table as
 * no match. matchesTech and getDefaultStock read the tech tables, and compareLevel ranks two
 * stocks or markets by the lengths of their cover lists.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ID映射关系
 */
public class StockIdConvertor {

	private static final String STOCK = "stock";// 股票player
	private static final String MARKET = "market";// 大盘player
	private static final String VIP = "vip";
	private static final String GROUP = "group";
	private static final String DEFAULTSTOCK = "defaultStock";

	private BaseModule owner;
	/**
	 * Item id to url attribute, from item tags inside a url section; created only when such a
	 * section appears.
	 */
	private ObjectHashMap urlMap;
	// 功能号ID映射，ID映射1->ID映射2
	private ObjectHashMap requestIdMap;
	/**
	 * One table per child tag kind. For tech, index 0 is stock, 1 market, 2 vip and 3
	 * defaultStock; related and focus use index 3 for group instead. A slot stays null until its
	 * tag is first seen.
	 */
	private ObjectHashMap[] techMaps;
	private ObjectHashMap[] relatedMaps;
	private ObjectHashMap[] focusMaps;
	/**
	 * Cover tables keyed by the code attribute string, with index 0 for stock and 1 for market,
	 * each value an int array.
	 */
	private Hashtable[] stockCodeMaps;

	/**
	 * 构造
	 */
	public StockIdConvertor(BaseModule baseModule) {
		this.owner = baseModule;
		// Array sizes match the slots the get*Map helpers index: four per tech, related and focus,
		// two for cover.
		techMaps = new ObjectHashMap[4];
		relatedMaps = new ObjectHashMap[4];
		focusMaps = new ObjectHashMap[4];
		stockCodeMaps = new Hashtable[2];

	}

	/**
	 * If the file cannot be opened nothing is parsed and every table stays null; parseXml closes
	 * the stream itself.
	 */
	public void load() {
		InputStream input = FileCacheUtil.openCacheInput(AppFacade.getActivity()
				.getActivity(), "idconvertor.xml");
		if (input != null) {
			parseXml(input);
		}
	}

	private void parseXml(InputStream fs) {
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(fs, "UTF-8");// 为Pull解释器设置要解析的XML数据
			int event;
			// Each flag is set by its section's start tag and cleared by its end tag, so a child
			// tag is read only inside its section. When sections overlap, the first matching flag
			// in the order tech, cover, related, focus, request, url wins.
			boolean isTech = false;
			boolean isCover = false;
			boolean isRelated = false;
			boolean isFocus = false;
			boolean isRequest = false;
			boolean isUrl = false;
			event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					if ("root".equals(name)) {
						AppLog.logDebug("KOP", "CurveCoverTech START_DOCUMENT");
					}
					break;
				case XmlPullParser.START_TAG:
					// Section names are tested before child names, so a tag with a section's name
					// always opens that section.
					if ("tech".equals(name)) {
						isTech = true;
					} else if ("cover".equals(name)) {
						isCover = true;
					} else if ("related".equals(name)) {
						isRelated = true;
					} else if ("focus".equals(name)) {
						isFocus = true;
					} else if ("request".equals(name)) {// ID映射
						if (requestIdMap == null)
							requestIdMap = new ObjectHashMap();
						isRequest = true;
					} else if ("url".equals(name)) {// url
						if (urlMap == null) {
							urlMap = new ObjectHashMap();
						}
						isUrl = true;
					} else if (isTech
							&& (STOCK.equals(name) || MARKET.equals(name)
									|| VIP.equals(name) || DEFAULTSTOCK
										.equals(name))) {
						if (isTech) {
							ObjectHashMap techMap = getTechMap(name);
							if (techMap == null) {
								// break leaves only the switch, not the loop, so an unknown kind
								// or bad id skips this tag and parsing goes on with the next
								// event.
								break;
							}
							int tech;
							Object attributeValue;
							try {
								String techStr = pullParser.getAttributeValue(
										null, "tech");
								tech = Integer.parseInt(techStr);
							} catch (NumberFormatException e) {
								AppLog.logError("EQIDConvertor",
										"serializeTech method happend parseInt exception:"
												+ pullParser.getAttributeValue(
														null, "tech"));
								break;
							}
							// defaultStock keeps its stock attribute as one string. Lists stay as
							// strings for stock and become int arrays for market and vip; for
							// example list "1,2" on market becomes {1, 2}.
							if (DEFAULTSTOCK.equals(name)) {
								attributeValue = pullParser
										.getAttributeValue(null, "stock");
							} else {
								attributeValue = AppUtils.splitString(
										pullParser.getAttributeValue(null,
												"list"), ",");
								if (!STOCK.equals(name)) {
									attributeValue = toIntArray((String[]) attributeValue);
								}
							}
							// A null value, from a missing list or a number that fails to parse,
							// leaves the id out instead of storing null.
							if (attributeValue != null) {
								techMap.put(tech, attributeValue);
							}
						}
					} else if (isCover && (STOCK.equals(name) || MARKET.equals(name))) {
						if (isCover) {
							Hashtable stockCodeMap = getStockCodeMap(name);
							if (stockCodeMap == null) {
								break;
							}
							String code = pullParser.getAttributeValue(null,
									"code");
							int[] valuesNum = toIntArray(AppUtils.splitString(
									pullParser.getAttributeValue(null, "list"), ","));
							if (valuesNum != null) {
								stockCodeMap.put(code, valuesNum);
							}
						}
					} else if (isRelated
							&& (STOCK.equals(name) || MARKET.equals(name)
									|| VIP.equals(name) || GROUP.equals(name))) {
						if (isRelated) {
							ObjectHashMap relatedMap = getRelatedMap(name);
							if (relatedMap == null) {
								break;
							}
							int tech;
							try {
								String techStr = pullParser.getAttributeValue(
										null, "id");
								tech = Integer.parseInt(techStr);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								break;
							}
							Object attributeValue;
							// group stores its reverseId attribute unparsed; the other kinds
							// follow the tech rule of strings for stock and int arrays otherwise.
							if (GROUP.equals(name)) {
								attributeValue = pullParser.getAttributeValue(
										null, "reverseId");
							} else {
								attributeValue = AppUtils.splitString(
										pullParser.getAttributeValue(null,
												"list"), ",");
								if (!STOCK.equals(name)) {
									attributeValue = toIntArray((String[]) attributeValue);
								}
							}
							if (attributeValue != null) {
								relatedMap.put(tech, attributeValue);
							}
						}
					} else if (isFocus
							&& (STOCK.equals(name) || MARKET.equals(name)
									|| VIP.equals(name) || GROUP.equals(name))) {
						if (isFocus) {
							ObjectHashMap focusMap = getFocusMap(name);
							if (focusMap == null) {
								break;
							}
							int tech;
							try {
								String techStr = pullParser.getAttributeValue(
										null, "id");
								tech = Integer.parseInt(techStr);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								break;
							}

							// Focus has no group special case, so a group list becomes an int
							// array like market and vip.
							Object attributeValue = AppUtils.splitString(
									pullParser.getAttributeValue(null, "list"),
									",");
							if (!STOCK.equals(name)) {
								attributeValue = toIntArray((String[]) attributeValue);
							}
							if (attributeValue != null) {
								focusMap.put(tech, attributeValue);
							}
						}
					} else if (isRequest && "id".equals(name)) {// ID映射
						if (isRequest) {
							String oldId = pullParser.getAttributeValue(null,
									"src");
							String newId = pullParser.getAttributeValue(null,
									"dest");
							int oId, nId;
							try {
								oId = Integer.parseInt(oldId);
								nId = Integer.parseInt(newId);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								break;
							}
							// Maps the src id to the dest id; for example src "100" and dest "200"
							// store 100 -> 200, and an unparseable value on either side skips the
							// entry.
							requestIdMap.put(oId, new Integer(nId));
						}
					} else if (isUrl && "item".equals(name)) {// url
						if (isUrl) {
							String id = pullParser.getAttributeValue(null, "id");
							int iIntId;
							try {
								iIntId = Integer.parseInt(id);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								break;
							}
							String url = pullParser.getAttributeValue(null, "url");
							// Stores the url attribute under the numeric id; a non-numeric id
							// skips the item.
							urlMap.put(iIntId, url);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("tech".equals(name)) {
						isTech = false;
					} else if ("cover".equals(name)) {
						isCover = false;
					} else if ("related".equals(name)) {
						isRelated = false;
					} else if ("focus".equals(name)) {
						isFocus = false;
					} else if ("request".equals(name)) {// ID映射
						isRequest = false;
					} else if ("url".equals(name)) {// url
						isUrl = false;
					}
				}
				// Reached after every handled event, including those ended early by break.
				event = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			AppLog.logErrorWithException("EQIDConvertor", "parserFileListFromXml", e);
		} catch (IOException e) {
			AppLog.logErrorWithException("EQIDConvertor", "parserFileListFromXml", e);
		} catch (Exception e) {
			AppLog.logErrorWithException("EQIDConvertor", "parserFileListFromXml", e);
			e.printStackTrace();
		} finally {
			try {
				fs.close();
			} catch (IOException e) {
				AppLog.logErrorWithException("EQIDConvertor", "close InputStream Exception", e);
			}
		}
	}

	/**
	 * Lazily creates and returns the slot for a child tag name; any other name returns null, which
	 * makes the caller skip the tag.
	 */
	private ObjectHashMap getTechMap(String name) {
		ObjectHashMap techMap = null;
		if (STOCK.equals(name)) {
			if (techMaps[0] == null)
				techMaps[0] = new ObjectHashMap();
			techMap = techMaps[0];
		} else if (MARKET.equals(name)) {
			if (techMaps[1] == null)
				techMaps[1] = new ObjectHashMap();
			techMap = techMaps[1];
		} else if (VIP.equals(name)) {
			if (techMaps[2] == null)
				techMaps[2] = new ObjectHashMap();
			techMap = techMaps[2];
		} else if (DEFAULTSTOCK.equals(name)) {
			if (techMaps[3] == null)
				techMaps[3] = new ObjectHashMap();
			techMap = techMaps[3];
		}
		return techMap;
	}

	/**
	 * Same slot layout as getTechMap, except index 3 is group.
	 */
	private ObjectHashMap getRelatedMap(String name) {
		ObjectHashMap relatedMap = null;
		if (STOCK.equals(name)) {
			if (relatedMaps[0] == null)
				relatedMaps[0] = new ObjectHashMap();
			relatedMap = relatedMaps[0];
		} else if (MARKET.equals(name)) {
			if (relatedMaps[1] == null)
				relatedMaps[1] = new ObjectHashMap();
			relatedMap = relatedMaps[1];
		} else if (VIP.equals(name)) {
			if (relatedMaps[2] == null)
				relatedMaps[2] = new ObjectHashMap();
			relatedMap = relatedMaps[2];
		} else if (GROUP.equals(name)) {
			if (relatedMaps[3] == null)
				relatedMaps[3] = new ObjectHashMap();
			relatedMap = relatedMaps[3];
		}
		return relatedMap;
	}

	/**
	 * Same layout as getRelatedMap, backed by the focus tables.
	 */
	private ObjectHashMap getFocusMap(String name) {
		ObjectHashMap focusMap = null;
		if (STOCK.equals(name)) {
			if (focusMaps[0] == null)
				focusMaps[0] = new ObjectHashMap();
			focusMap = focusMaps[0];
		} else if (MARKET.equals(name)) {
			if (focusMaps[1] == null)
				focusMaps[1] = new ObjectHashMap();
			focusMap = focusMaps[1];
		} else if (VIP.equals(name)) {
			if (focusMaps[2] == null)
				focusMaps[2] = new ObjectHashMap();
			focusMap = focusMaps[2];
		} else if (GROUP.equals(name)) {
			if (focusMaps[3] == null)
				focusMaps[3] = new ObjectHashMap();
			focusMap = focusMaps[3];
		}
		return focusMap;
	}

	/**
	 * Only stock and market have cover tables; any other name returns null.
	 */
	private Hashtable getStockCodeMap(String name) {
		Hashtable stockCodeMap = null;
		if (STOCK.equals(name)) {
			if (stockCodeMaps[0] == null) {
				stockCodeMaps[0] = new Hashtable();
			}
			stockCodeMap = stockCodeMaps[0];
		} else if (MARKET.equals(name)) {
			if (stockCodeMaps[1] == null) {
				stockCodeMaps[1] = new Hashtable();
			}
			stockCodeMap = stockCodeMaps[1];
		}
		return stockCodeMap;
	}

	/**
	 * 比较两个功能列表的层级
	 */
	public int compareLevel(String codeA, int marketA, String codeB, int marketB) {
		// Returns 1, 2 or 3. When codeB is in the stock cover table, level is 1 if codeA is there
		// too and codeB's list is at least as long, otherwise 2; for example lists of length 2 for
		// B and 3 for A give 2. Failing that, the same test runs on the market table, and 3 means
		// neither table knows B.
		int level;

		Hashtable stockCodeMap = stockCodeMaps[0];
		if (stockCodeMap != null && codeB != null && stockCodeMap.containsKey(codeB)) {
			if (codeA != null && stockCodeMap.containsKey(codeA)) {
				int[] fromArray = (int[]) stockCodeMap.get(codeA);
				int[] formArray = (int[]) stockCodeMap.get(codeB);
				level = formArray.length >= fromArray.length ? 1 : 2;
			} else {
				level = 2;
			}
		} else if ((stockCodeMap = stockCodeMaps[1]) != null && stockCodeMap.containsKey("" + marketB)) {
			if (stockCodeMap.containsKey("" + marketA)) {
				int[] fromArray = (int[]) stockCodeMap.get("" + marketA);
				int[] formArray = (int[]) stockCodeMap.get("" + marketB);
				level = formArray.length >= fromArray.length ? 1 : 2;
			} else {
				level = 2;
			}
		} else {
			level = 3;
		}
		return level;
	}

	/**
	 * 此技术指标ID是否属于此股票或市场
	 */
	public boolean matchesTech(int techId, int marketId, String stockCode) {
		// The stock list for techId is checked first, and the market list only when the stock code
		// was not found there; with no entry in either, the result is false.
		boolean handle = false;
		ObjectHashMap stockMap = techMaps[0];
		ObjectHashMap marketMap = techMaps[1];
		if (stockMap != null && stockMap.containsKey(techId)) {
			String[] stringArray = (String[]) stockMap.get(techId);
			handle = containsString(stringArray, stockCode);
		}
		if (!handle && marketMap != null && marketMap.containsKey(techId)) {
			int[] intArray = (int[]) marketMap.get(techId);
			handle = containsInt(intArray, marketId);
		}
		return handle;
	}

	/**
	 * 获取技术指标对应的默认股票
	 */
	public String getDefaultStock(int techId) {
		// Slot 3 holds defaultStock values, which are always strings, so an unknown techId or an
		// unloaded table gives null.
		if (techMaps[3] != null) {
			Object object = techMaps[3].get(techId);
			if (object instanceof String) {
				return (String) object;
			}
		}
		return null;
	}

	/**
	 * A linear scan; a null array or null itemId counts as not found.
	 */
	private boolean containsString(String array[], String itemId) {
		boolean handle = false;
		if (array != null && itemId != null) {
			for (int i = 0; i < array.length; i++) {
				String anArray = array[i];
				if (itemId.equals(anArray)) {
					handle = true;
					break;
				}
			}
		}
		return handle;
	}

	/**
	 * A linear scan; a null array counts as not found.
	 */
	private boolean containsInt(int array[], int itemId) {
		boolean handle = false;
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				int anArray = array[i];
				if (itemId == anArray) {
					handle = true;
					break;
				}
			}
		}
		return handle;
	}

	/**
	 * Null or empty input gives null. Blank entries stay 0, so "1,,3" becomes {1, 0, 3}, and any
	 * non-numeric entry makes the whole result null.
	 */
	private int[] toIntArray(String[] array) {
		if (array == null || array.length == 0) {
			return null;
		}
		int[] intArray = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			try {
				if (array[i] != null && !"".equals(array[i])) {
					intArray[i] = Integer.parseInt(array[i]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return null;
			}
		}
		return intArray;
	}

}
