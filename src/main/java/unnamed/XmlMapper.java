/*
 * Parses XML into a DOM with external entities switched off, then chooses an output shape from the
 * document's structure. measureDepth gives the nesting depth, which may be at most 4, and records
 * a PathStep for each place where the same tag appears twice in a row among siblings. With no
 * paths the whole document becomes one flat row; one path gives a ListResult of rows; two paths
 * give a VectorResult of such lists, one per group. Both public entry points close the stream and
 * return null on failure.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * XML 映射。
 *
 */
public final class XmlMapper {
	
	/**
	 * Returns null for null input, a parse or configuration error, or a root element with no child
	 * nodes.
	 */
	public static JsonValue parseXml(Charset charset, InputStream input) {
		JsonValue jsonResult = null;
		if(input==null) {
			 if(input!= null) {
			try {
				input.close();
			} catch (IOException e) {
			}
			}
			return jsonResult;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 关闭外部实体解析，防止 XXE；不支持的解析器忽略
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (ParserConfigurationException e) {
			}
			try {
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document;
			if (charset != null) {
				document = builder.parse(input, charset.name());
			} else {
				document = builder.parse(input);
			}

			Element element = document.getDocumentElement();
			if (element != null && element.hasChildNodes()) {
				jsonResult = buildTree(element, document);
			}
		} catch (ParserConfigurationException e) {
			;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			
		// Closing in finally runs on success and on error alike.
		if(input!= null)
		try {
			input.close();
		} catch (IOException e) {
		}
		}
		return jsonResult;
	}

	public static JsonValue parseWith(InputStream input, TreeParser parser) {
		JsonValue jsonResult = null;

		if(input==null) {
			if(input!= null) {
			try {
				input.close();
			} catch (IOException e) {
			}
			}
			return jsonResult;
		}
		try {
			// Without a parser this falls back to parseXml with no charset. Any exception is
			// printed and yields null.
			jsonResult = parser != null ? parser.parse(input) : parseXml(null, input);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(input!= null)
			try {
				input.close();
			} catch (IOException e) {
			}
			}


		return jsonResult;
	}

	/**
	 * 按重复标签的路径把 xml 元素转成表格结构。
	 * @param element
	 * @param document
	 * @return
	 */
	private static JsonValue buildTree(Element element, Document document) {
		JsonValue value = null;
		Vector paths = new Vector(2);
		// Depth counts the root as 1; a branch deeper than 4 makes it -1, and the document is
		// rejected.
		int depth = measureDepth(element, 1, paths);
		if (depth <= 0 || depth > 4) {
		return null;
		}
		// With no repeated siblings but depth 3 or more, the first element one level above the
		// leaves that has at least two child nodes (text nodes included) becomes the single path.
		if (paths.size() == 0) {
			if (depth >= 3) {
				depth--;
				collectPaths(element, null, depth, paths);
			}
		}
		// Three or more paths fall through every case and leave the result null.
		switch (paths.size()) {
		// 无路径：键值直接在根节点下
		case 0:
			value = buildFlat(element, document);
			break;
		// 一条路径：单层行列表
		case 1:
			value = buildSeries(element, paths);
			break;
		// 两条路径：嵌套的行列表
		case 2:
			value = buildGroups(element, paths);
			}
		return value;
	}

	/**
	 * 向下 level 层，找到第一个含多个子节点的元素并记录其路径。
	 * 
	 * @param element
	 * @param parentTag
	 * @param level
	 * @param pathList
	 */
	private static void collectPaths(Element element, String parentTag, int level, Vector pathList) {
		if (element.hasChildNodes()) {
			// Stops at the first match found in document order; later siblings are not searched.
			if (level == 1 && element.hasChildNodes() && element.getChildNodes().getLength() >= 2) {
					pathList.addElement(new PathStep(element.getTagName(), parentTag));
			} else {
				NodeList children = element.getChildNodes();
				int childCount = children.getLength();
				int childLevel = level - 1;

				for (int i = 0; i < childCount; i++) {
					Node node = children.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						collectPaths((Element) node, element.getTagName(), childLevel, pathList);
						// 注意，vec.size() > 0 时就不继续找
						if (pathList.size() > 0) {
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 路径深度分析。遇到相邻的重复标签时记录路径，超过 4 层返回 -1。
	 * 
	 * @param element
	 * @param depth
	 * @param pathList
	 * @return
	 */
	private static int measureDepth(Element element, int depth, Vector pathList) {
		// An element at depth 5 returns -1, and every caller passes that up unchanged.
		if (depth > 4) {
			return -1;
		} else if (!element.hasChildNodes()) {
			return depth;
		} else {
			String parentTag = element.getTagName();
			String lastTag = null;
			int maxDepth = depth;
			NodeList children = element.getChildNodes();
			int childCount = children.getLength();

			for (int i = 0; i < childCount; i++) {
				Node node = children.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					element = (Element) node;
					String tag = element.getTagName();
					// Only adjacent element siblings are compared, since text nodes do not update
					// lastTag. For example, <r><a/><b/><b/></r> records (b, r) at the second b,
					// and the rest of r's children are not measured.
					if (tag.equals(lastTag)) {
						pathList.addElement(new PathStep(tag, parentTag));
						break;
					}
					lastTag = element.getNodeName();
					int childDepth = measureDepth(element, depth + 1, pathList);
					if (childDepth == -1) {
						return -1;
					}
					maxDepth = Math.max(maxDepth, childDepth);
				}
			}
			return maxDepth;
		}
	}

	/**
	 * Flattens every element below the root into one row: each attribute and each element's text
	 * goes under its own name as a one-element String[]. A later duplicate name overwrites an
	 * earlier one, and an element with nested children adds only its attributes.
	 */
	private static ListResult buildFlat(Element element, Document document) {
		ListResult listResult =null;

		// Document order, so item 0 is the root, which the loop skips.
		NodeList nodeList = document.getElementsByTagName("*");
		int len;
		if ((len = nodeList.getLength()) == 0) {
			return null;
		}
		listResult = new ListResult();
		Hashtable dict = new Hashtable(len);
		// i从1开始，跳过根元素
		for (int i = 1; i < len; i++) {
			Element value = (Element) nodeList.item(i);
			// dict:<标签名，标签值>
			if (value.hasAttributes()) {
				NamedNodeMap attributeList = value.getAttributes();
				int attrLen = attributeList.getLength();
				for (int keyPosition = 0; keyPosition < attrLen; keyPosition++) {
					Attr attr = (Attr) attributeList.item(keyPosition);
					dict.put(attr.getName(), new String[] { attr.getValue() });
				}
			}
			String valueStr = textOf(value);
			if (valueStr != null) {
				dict.put(value.getTagName(), new String[] { valueStr });
			}
		}

		// Root attributes go onto the result itself, not into the column table.
		copyAttributes(element, listResult);
		listResult.columns = dict;
		listResult.rowCount = 1;
		listResult.columnCount = dict.size();
		return listResult;
	}

	/**
	 * 一维行列表。
	 * 以最后一层的重复标签作为行，其余节点作为属性。
	 * @param element
	 * @param pathList
	 * @return
	 */
	private static ListResult buildSeries(Element element, Vector pathList) {
		// Rows are the elements named by the last path's tag; each one's attributes and
		// descendants become columns. Non-row child elements with text become fields of the
		// result.
		if (!element.hasChildNodes()) {
			return null;
		}
		ListResult listResult = null;
		PathStep step = (PathStep) pathList.lastElement();
		String seriesTag = step.tag;
		String seriesPathTag = step.parent;
		listResult = new ListResult();
		int skip;
		NodeList seriesNodes;
		// When the element is itself the container, rows are every matching descendant and all of
		// them are subtracted from the key count.
		if (seriesPathTag.equals(element.getTagName())) {
			seriesNodes = element.getElementsByTagName(seriesTag);
			skip = seriesNodes.getLength();
		} else {
			// Otherwise the first descendant with the container's tag holds the rows; its
			// attributes and the text of its other children are copied, and skip is 1 to leave
			// that container out of the count.
			Element seriesPath = (Element) element.getElementsByTagName(seriesPathTag).item(0);
			if (seriesPath == null) {
				return null;
			}
			seriesNodes = seriesPath.getElementsByTagName(seriesTag);
			skip = 1;
			copyAttributes(seriesPath, listResult);
			NodeList seriesPathKeyNodes = seriesPath.getChildNodes();
			// The element children, minus the row elements.
			int seriesPathKeyCount = countElements(seriesPathKeyNodes) - seriesNodes.getLength();

			if (seriesPathKeyCount > 0) {
				copyChildText(seriesPathKeyNodes, listResult, seriesTag, seriesPathKeyCount);
			}
		}

		// rowCount has to be set before fillColumns, which sizes every column array from it.
		listResult.rowCount = seriesNodes.getLength();
		for (int j = 0; j < listResult.rowCount; j++) {
			Element series = (Element) seriesNodes.item(j);
			fillColumns(series, listResult, j);
		}

		copyAttributes(element, listResult);

		NodeList keyNodes = element.getChildNodes();
		// Child elements left after the rows or container are taken out; copyChildText stops after
		// this many texts.
		int keyCount = countElements(keyNodes) - skip;
		if (keyCount > 0) {
			copyChildText(keyNodes, listResult, seriesPathTag, keyCount);
		}
		return listResult;
	}

	/**
	 * 多层嵌套结构
	 */
	// 最后一层路径的标签作为分组，每个分组再按下一层路径生成行列表
	private static VectorResult buildGroups(Element element, Vector pathList) {
		// Removing the last path changes the caller's vector, so buildSeries on each group uses
		// the inner path. For <root><group><row/><row/></group><group>…</group></root> the paths
		// are [(row, group), (group, root)]: each group becomes one list of rows.
		PathStep step = (PathStep) pathList.lastElement();
		pathList.removeElement(step);
		String seriesGroupTag = step.tag;
		
		VectorResult vectorResult = new VectorResult();
		NodeList seriesGroupNodeList = element.getElementsByTagName(seriesGroupTag);
		int seriesCount = seriesGroupNodeList.getLength();
		
		if (seriesCount > 0) {
			Vector seriesEntries = new Vector(seriesCount);
			for (int i = 0; i < seriesCount; i++) {
				// Groups that build no list are dropped, so the entry count can be lower than
				// seriesCount.
				ListResult series = (ListResult) buildSeries((Element) seriesGroupNodeList.item(i), pathList);
				if (series != null) {
					seriesEntries.addElement(series);
				}

			}

			vectorResult.entries = seriesEntries;
		}

		copyAttributes(element, vectorResult);
		NodeList seriesGroupKeyNodes = element.getChildNodes();
		// seriesCount counts matching descendants at any depth, not only direct children.
		int seriesGroupKeyCount = countElements(seriesGroupKeyNodes) - seriesCount;
		if (seriesGroupKeyCount > 0) {
			copyChildText(seriesGroupKeyNodes, vectorResult, seriesGroupTag, seriesGroupKeyCount);
		}

		return vectorResult;
	}

	private static int countElements(NodeList nodes) {
		int count = 0;
		for (int k = 0; k < nodes.getLength(); k++) {
			if (nodes.item(k).getNodeType() == Node.ELEMENT_NODE) {
				count++;
			}
		}
		return count;
	}

	private static void copyAttributes(Element element, JsonValue userObject) {
		if (element.hasAttributes()) {
			NamedNodeMap attrList = element.getAttributes();
			int attrLen = attrList.getLength();

			for (int i = 0; i < attrLen; i++) {
				Attr attr = (Attr) attrList.item(i);
				userObject.put(attr.getName(), attr.getValue());
			}
		}

	}

	/**
	 * Copies the text of child elements not named tag into dict, counting only elements whose text
	 * was found, until total have been copied. Node type 1 is ELEMENT_NODE.
	 */
	private static void copyChildText(NodeList nodeList, JsonValue dict, String tag, int total) {
		int count = 0;
		int length = nodeList.getLength();

		for (int i = 0; i < length; i++) {
			Node childNode = nodeList.item(i);
			if (childNode.getNodeType() == 1 && total > count) {
				if (!tag.equals(childNode.getNodeName())) {
					Element element = (Element) childNode;
					String text = textOf(element);
					if (text != null) {
						dict.put(element.getTagName(), text);
						count++;
					}
				}
			}
		}

	}

	/**
	 * 标签值。
	 * 
	 * @param element
	 * @return
	 */
	private static String textOf(Element element) {
		// Text is returned only when the element has one or two child nodes and the first is a
		// text or CDATA node with no children. So <a>5</a> gives "5", <a>x<b/></a> gives "x", and
		// <a><b/></a> gives null.
		String data = null;
		NodeList children = element.getChildNodes();
		Node first;
		switch (children.getLength()) {
			case 1:
			case 2:
				first = children.item(0);
				switch (!first.hasChildNodes() ? first.getNodeType() : -1) {
					case 3:
					case 4:
						data = ((Text) first).getData();
						break;
					default:
						break;
				}
			default:
				break;
		}
		if(data == null) {
			 System.out.println("debug");
			
		}
		return data;
	}

	/**
	 * Writes one row. Row 0 creates a String[rowCount] for each attribute and each descendant
	 * name. Later rows look these arrays up by name, so they may use only names that row 0 had.
	 */
	private static void fillColumns(Element element, ListResult listResult, int row) {
		NamedNodeMap attrList = element.getAttributes();
		// Descendants at every depth count as columns, not only direct children.
		NodeList elementList = element.getElementsByTagName("*");
		int attrLen = attrList.getLength();
		int elemLen = elementList.getLength();
		String[] keys = null;
		String[] data = null;

		// 第一行时建立列
		if (row == 0) {
			// The descendant list does not include the element itself.
			listResult.columnCount = attrLen + elemLen;
			listResult.columns = new Hashtable(listResult.columnCount);
			keys = new String[listResult.columnCount];
			data = new String[listResult.columnCount];
		}
		
		Hashtable columns = listResult.columns;
		int column = 0;
		for (int i = 0; i < attrLen; i++) {
			Attr attr = (Attr) attrList.item(i);
			String tag = attr.getName();
			String key = attr.getValue();
			if (keys != null) {
				keys[column] = tag;
				data[column] = key;
			} else {
				String[] cells= (String[]) columns.get(tag);
				cells[row] = key; 
			}
			column++;
		}
		for (int i = 0; i < elemLen; i++) {
			Element child = (Element) elementList.item(i);
			String text = textOf(child);
			String tagName = child.getTagName();
			if (keys != null) {
				keys[column] = tagName;
				data[column] = text;
			} else {
				String[] cells = (String[]) columns.get(tagName);
				cells[row] = text;
			}
			column++;
		}
		// A duplicate name in row 0 keeps only its last array, because put replaces the earlier
		// one.
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				String[] cells = new String[listResult.rowCount];
				cells[0] = data[i];
				columns.put(keys[i], cells);
			}
		}

	}

}
