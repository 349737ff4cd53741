/*
 * Maps each today's-main content kind, such as the daily deal or time sale, to the XML file name
 * that toString returns; for example CONTENTS_XML_QSALE gives "Contents_QSale.xml".
 */
package net.sytador.shopping.util;

/**
 * 
 * 오늘의 대표 정보 컨텐츠 xml 파일명
 */
public enum ContentsTodaysMainType {
    CONTENTS_XML_DAILY_DEAL("Contents_DailyDeal.xml"),    // 데일리딜
    CONTENTS_XML_DEAL_PLUS("Contents_DealPlus.xml"),
    CONTENTS_XML_GROUP_BUY("Contents_GroupBuy.xml"),
    CONTENTS_XML_TIME_SALE("Contents_TimeSale.xml"),
    CONTENTS_XML_TODAYS_SPECIAL("Contents_TodaysSpecial.xml"),
    CONTENTS_XML_QSALE("Contents_QSale.xml");

    private String typeName;
    
    ContentsTodaysMainType(String typeName) {
        this.typeName = typeName;
    }
    
    @Override
    public String toString() {
        return typeName;
    }
}
