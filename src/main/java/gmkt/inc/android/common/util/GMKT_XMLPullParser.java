package gmkt.inc.android.common.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XmlPullParser로 XML stream을 파싱하는 클래스 (DOM을 만들지 않아 큰 응답에 사용)
 */
public class GMKT_XMLPullParser {

	/**
	 * documentNode 안의 rootNode 하나를 HashMap 하나(Row)로 만든다.
	 * Row의 key는 rootNode의 자식 element 이름, value는 그 element의 text 이다.
	 * documentNode가 null이거나 빈 문자열이면 문서 전체에서 rootNode를 찾는다. stream은 닫힌다.
	 * 
	 * eg) documentNode = "Items", rootNode = "Item" : &lt;Items&gt;&lt;Item&gt;&lt;a&gt;1&lt;/a&gt;&lt;/Item&gt;&lt;/Items&gt; → [{a=1}]
	 * 
	 * @param inputStream XML stream (UTF-8)
	 * @param documentNode Row들을 가진 node의 이름
	 * @param rootNode Row가 되는 node의 이름
	 * @return Row 리스트
	 */
	public static ArrayList<HashMap<String, String>> parse(InputStream inputStream, String documentNode, String rootNode) throws XmlPullParserException, IOException {
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		boolean anyDocumentNode = (documentNode == null || documentNode.length() == 0);

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			// documentNode 안에 있는 깊이 (0 : 밖)
			int documentDepth = 0;
			HashMap<String, String> row = null;
			int rowDepth = 0;
			String fieldName = null;
			StringBuilder fieldText = new StringBuilder();

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (!anyDocumentNode && documentDepth == 0 && name.equals(documentNode)) {
						documentDepth = parser.getDepth();
					} else if (row == null && (anyDocumentNode || documentDepth > 0) && name.equals(rootNode)) {
						row = new HashMap<String, String>();
						rowDepth = parser.getDepth();
					} else if (row != null && parser.getDepth() == rowDepth + 1) {
						fieldName = name;
						fieldText.setLength(0);
					}
					break;
				case XmlPullParser.TEXT:
					if (fieldName != null) {
						fieldText.append(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (row != null && fieldName != null && parser.getDepth() == rowDepth + 1) {
						row.put(fieldName, fieldText.toString());
						fieldName = null;
					} else if (row != null && parser.getDepth() == rowDepth && name.equals(rootNode)) {
						resultList.add(row);
						row = null;
					} else if (documentDepth > 0 && parser.getDepth() == documentDepth && name.equals(documentNode)) {
						documentDepth = 0;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} finally {
			inputStream.close();
		}
		return resultList;
	}
}
