/*
 * Shared string constants: preference keys for the version and guide checks, the ck action
 * address, and the start pages of four tabs. The first three tab addresses are plain server
 * actions, while the fourth is a complete link to outlink_loc.jsp with its query already built.
 */
package com.minolor.ygdc;

public class Constants {

	// version check, update
	final static public String VERSION_CHECK_INDENT = "version_check_indent";
	final static public String VERSION_CHECK_FIRST = "version_check_first";
	final static public String VERSION_CHECK_LAST = "version_check_last";
	final static public String GUIDE_CHECK_FIRST = "guide_check_first";
	

	final static public String action_url = "http://app.example/main/ck.action";
    final static public String tab_url1 = "http://app.example/main/main.action";
    final static public String tab_url2 = "http://app.example/csc/main.action";
    final static public String tab_url3 = "http://app.example/lzh/main.action";
    /**
     * Used as is, because the query is already percent-encoded and encoding it again would double
     * the escapes.
     */
    final static public String tab_url4 = "http://app.example/common/outlink_loc.jsp?title=%E5%91%A8%E8%BE%B9%E6%9F%A5%E8%AF%A2&url=http%3A%2F%2Fmo.amap.com%2Faround%2F%3Fkeywords%3D%25E6%2599%25AF%25E7%2582%25B9%252C%25E5%258E%2595%25E6%2589%2580%252C%25E5%2595%2586%25E5%259C%25BA%252C%25E5%2585%25AC%25E4%25BA%25A4%252C%25E5%2581%259C%25E8%25BD%25A6%26defaultIndex%3D3%26defaultView%3Dlist%26searchRadius%3D3000%26key%3DYOUR_AMAP_KEY%26locations%3D" ;
    
}
