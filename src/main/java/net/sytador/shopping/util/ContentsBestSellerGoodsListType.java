/*
 * Maps each best-seller goods list entry to the XML file name that toString returns, e.g.
 * CONTENTS_XML_10 gives "Contents_10.xml". The constants cover 0 to 5, 10 and two large numbers,
 * with none in between.
 */
package net.sytador.shopping.util;

/**
 * 
 * Best Seller 상품 리스트 컨텐츠 xml 파일명
 */
public enum ContentsBestSellerGoodsListType {
    CONTENTS_XML_0("Contents_0.xml"),
    CONTENTS_XML_1("Contents_1.xml"),
    CONTENTS_XML_2("Contents_2.xml"),
    CONTENTS_XML_3("Contents_3.xml"),
    CONTENTS_XML_4("Contents_4.xml"),
    CONTENTS_XML_5("Contents_5.xml"),
    CONTENTS_XML_10("Contents_10.xml"),
    CONTENTS_XML_100000001("Contents_100000001.xml"),	

    CONTENTS_XML_100000002("Contents_100000002.xml");

    private String typeName;
    
    ContentsBestSellerGoodsListType(String typeName) {
        this.typeName = typeName;
    }
    
    @Override
    public String toString() {
        return typeName;
    }
}
