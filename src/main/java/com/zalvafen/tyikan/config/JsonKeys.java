/*
 * Gives one spelling to each JSON field name that the app reads or writes, as public static
 * strings. Code then refers to a field by its constant and not by a literal.
 */
package com.zalvafen.tyikan.config;

/**
 * The fields are not final, so any code could reassign a key at run time.
 */
public class JsonKeys {

	public static String executeJsKey = "executeJs";
	
	public static String helpUrlKey = "HelpUrl";
	
	public static String aboutUrlKey = "AboutUrl";
	
	public static String widgetContentListRespKey = "widgetContentListResp";
	
	public static String notifyContentListRespKey = "notifyContentListResp";
	
	public static String periodKey = "period";
	
	public static String contentListKey = "contentList";
	
	public static String contentKey = "content";

	public static String nameKey = "name";
	
	public static String descKey = "desc";
	
	public static String urlKey = "url";
	
	/**
	 * Keys match case-sensitively as written: "Type", "JSname", "HelpUrl", "AboutUrl", "rID" and
	 * the "ID" endings differ in case from the camel-case keys, so the JSON must use exactly these
	 * spellings.
	 */
	public static String typeKey = "Type";
	
	public static String jsNameKey = "JSname";
	
	public static String parametersKey = "parameters";
	
	public static String questionListRespKey = "questionListResp";
	
	public static String validTimeKey = "validTime";
	
	public static String refreshTimeKey = "refreshTime";
	
	public static String rIdKey = "rID";
	
	public static String winnerListKey = "winnerList";
	
	public static String winnerKey = "winner";
	
	public static String questionListKey = "questionList";

	public static String questionKey = "question";

	public static String questionIdKey = "questionID";
	
	public static String questionContentKey = "questionContent";
	
	public static String optionListKey = "optionList";
	
	public static String optionKey = "option";
	
	public static String answerIdKey = "answerID";
	
	public static String answerContentKey = "answerContent";
	
	public static String answerRespKey = "answerResp";
	
	public static String resultCodeKey = "resultCode";
	
	public static String resultDescKey = "resultDesc";
	
}
