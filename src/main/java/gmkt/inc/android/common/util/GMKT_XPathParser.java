package gmkt.inc.android.common.util;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM Document를 XPath로 검색/파싱하는 클래스
 */
public class GMKT_XPathParser {

	/**
	 * rootNode 이름의 모든 node를 찾아, node 하나를 HashMap 하나(Row)로 만든다.
	 * Row의 key는 각 자식 element의 이름, value는 그 element의 text 이다.
	 * 
	 * eg) rootNode = "Item" : &lt;Items&gt;&lt;Item&gt;&lt;a&gt;1&lt;/a&gt;&lt;b&gt;2&lt;/b&gt;&lt;/Item&gt;&lt;/Items&gt; → [{a=1, b=2}]
	 * 
	 * @param document 파싱할 Document
	 * @param rootNode Row가 되는 node의 이름
	 * @return Row 리스트, 찾은 node가 없으면 빈 리스트
	 */
	public static ArrayList<HashMap<String, String>> parse(Document document, String rootNode) throws XPathExpressionException {
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		NodeList rootNodeList = searchNodeList("//" + rootNode, document);

		for (int i = 0; i < rootNodeList.getLength(); i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			NodeList childNodeList = rootNodeList.item(i).getChildNodes();
			for (int j = 0; j < childNodeList.getLength(); j++) {
				Node childNode = childNodeList.item(j);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					row.put(childNode.getNodeName(), childNode.getTextContent());
				}
			}
			resultList.add(row);
		}
		return resultList;
	}

	/**
	 * rootNode 이름의 node들의 자식 element 하나하나를 HashMap 하나(Row)로 만든다.
	 * Row는 key 하나: 자식 element의 이름, value: 그 element의 text.
	 * 
	 * eg) rootNode = "ResultList" : &lt;ResultList&gt;&lt;string&gt;a&lt;/string&gt;&lt;string&gt;b&lt;/string&gt;&lt;/ResultList&gt; → [{string=a}, {string=b}]
	 * 
	 * @param document 파싱할 Document
	 * @param rootNode 문자열 배열을 가진 node의 이름
	 * @return Row 리스트, 찾은 node가 없으면 빈 리스트
	 */
	public static ArrayList<HashMap<String, String>> parseReturnArrString(Document document, String rootNode) throws XPathExpressionException {
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		NodeList rootNodeList = searchNodeList("//" + rootNode, document);

		for (int i = 0; i < rootNodeList.getLength(); i++) {
			NodeList childNodeList = rootNodeList.item(i).getChildNodes();
			for (int j = 0; j < childNodeList.getLength(); j++) {
				Node childNode = childNodeList.item(j);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					HashMap<String, String> row = new HashMap<String, String>();
					row.put(childNode.getNodeName(), childNode.getTextContent());
					resultList.add(row);
				}
			}
		}
		return resultList;
	}

	/**
	 * XPath 식의 결과를 문자열로 반환. 찾은 node가 없으면 빈 문자열.
	 * 
	 * @param xpath XPath 식, eg) "//Result" 또는 문서의 root element 이름
	 * @param document 검색할 Document
	 */
	public static String searchStringValue(String xpath, Document document) throws XPathExpressionException {
		XPath xPath = XPathFactory.newInstance().newXPath();
		return (String) xPath.evaluate(xpath, document, XPathConstants.STRING);
	}

	/**
	 * XPath 식에 맞는 node 리스트를 반환
	 * 
	 * @param xpath XPath 식, eg) "//Item"
	 * @param document 검색할 Document
	 */
	public static NodeList searchNodeList(String xpath, Document document) throws XPathExpressionException {
		XPath xPath = XPathFactory.newInstance().newXPath();
		return (NodeList) xPath.evaluate(xpath, document, XPathConstants.NODESET);
	}
}
